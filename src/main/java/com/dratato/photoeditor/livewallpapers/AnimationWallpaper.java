package com.dratato.photoeditor.livewallpapers;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper service whose engines redraw in a frame loop while they are visible.
 */
public abstract class AnimationWallpaper extends WallpaperService {

    /**
     * Each frame calls iteration(), which advances the scene and schedules the next frame, then
     * drawFrame(). The loop runs on the main looper, where preference changes also arrive.
     */
    protected abstract class AnimationEngine extends Engine {
        private static final long FRAME_DELAY_MS = 30;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean visible;

        private final Runnable frameRunnable = new Runnable() {
            public void run() {
                iteration();
                drawFrame();
            }
        };

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            handler.removeCallbacks(frameRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                iteration();
                drawFrame();
            } else {
                handler.removeCallbacks(frameRunnable);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            iteration();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(frameRunnable);
        }

        protected abstract void drawFrame();

        /**
         * Schedules the next frame while the engine is visible; subclasses advance their scene
         * and then call this.
         */
        protected void iteration() {
            handler.removeCallbacks(frameRunnable);
            if (visible) {
                handler.postDelayed(frameRunnable, FRAME_DELAY_MS);
            }
        }
    }
}
