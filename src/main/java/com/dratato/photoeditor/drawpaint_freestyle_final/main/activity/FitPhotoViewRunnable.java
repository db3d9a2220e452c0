/*
 * Sizes the photo editor view to the aspect ratio of its render viewport inside the container,
 * then hides the loading indicator. The views must already be laid out so that the container
 * height and the viewport size are real. The view either spans the full width with its height
 * wrapped, or fills the container height with a width scaled to match; it is centred in both
 * cases.
 */
package com.dratato.photoeditor.drawpaint_freestyle_final.main.activity;

import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

class FitPhotoViewRunnable implements Runnable {
    final EditDrawFreestyleImageActivity activity;

    FitPhotoViewRunnable(EditDrawFreestyleImageActivity mainActivity) {
        activity = mainActivity;
    }

    public void run() {
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int Bitmapwidth = size.x;
            int StageWidth = activity.wrapPhotoView.getHeight();
            int bitmapWidth = activity.mPhotoEditorView.getGLSurfaceView().getRenderViewport().width;
            int bitmapHeight = activity.mPhotoEditorView.getGLSurfaceView().getRenderViewport().height;
            // Bitmapwidth holds the display width and StageWidth the container height. This value
            // is the height the image needs at full display width: a 1080 px display and a
            // 1000x2000 viewport give 1080*2000/1000 = 2160.
            int scaleImageWith = (int) (((float) (Bitmapwidth * bitmapHeight)) / ((float) bitmapWidth));
            int scaleImageHeight;
            RelativeLayout.LayoutParams layoutParams;
            if (scaleImageWith <= StageWidth) {
                layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                // 13 is RelativeLayout.CENTER_IN_PARENT, and -1/-2 are MATCH_PARENT/WRAP_CONTENT.
                layoutParams.addRule(13);
                activity.mPhotoEditorView.setLayoutParams(layoutParams);
                activity.mPhotoEditorView.setVisibility(View.VISIBLE);
            } else {
                // In the too-tall case the width comes from the container height: a 1500 px
                // container with the viewport above gives 1500*1000/2000 = 750.
                scaleImageHeight = (int) (((float) (StageWidth * bitmapWidth)) / ((float) bitmapHeight));
                layoutParams = new RelativeLayout.LayoutParams(scaleImageHeight, -1);
                layoutParams.addRule(13);
                activity.mPhotoEditorView.setLayoutParams(layoutParams);
                activity.mPhotoEditorView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        // This sits outside the try block, so loading is hidden even if sizing throws.
        activity.showLoading(false);
    }
}
