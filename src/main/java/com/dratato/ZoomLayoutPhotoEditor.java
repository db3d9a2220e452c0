/*
 * Zooms and pans its first child for the photo editor, and all of it can be turned off through
 * MySingleton.zoomOffPhotoEditor. Pinches go through this class as the ScaleGestureDetector
 * listener, and single-finger drags pan only when zoomed in. Both paths call apply(), which clamps
 * the offsets and writes scale and translation to the child. The panning flag starts with a fresh
 * touch and ends when a second finger lands or the gesture ends.
 */
package com.dratato;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pinch-zooms and pans its first child: scale goes to scaleX/Y, dx/dy to translationX/Y. Gestures
 * are ignored while MySingleton.zoomOffPhotoEditor is true (a tool is open).
 */
public class ZoomLayoutPhotoEditor extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 4.0f;

    public float scale = 1.0f;
    public float dx = 0f;
    public float dy = 0f;

    private float lastX, lastY;
    private boolean panning;
    private ScaleGestureDetector scaleDetector;

    public ZoomLayoutPhotoEditor(Context context) {
        super(context);
        init(context);
    }

    public ZoomLayoutPhotoEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomLayoutPhotoEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only multi-finger gestures are taken from children; single taps and drags still reach
        // them.
        return !MySingleton.zoomOffPhotoEditor && event.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the rest of that gesture is not delivered here. The
        // child-count check also guards apply(), which uses getChildAt(0) without a null check.
        if (MySingleton.zoomOffPhotoEditor || getChildCount() == 0) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                panning = true;
                break;
            // A second finger stops panning for the rest of the gesture, so the finger left after
            // a pinch does not pan until the next ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_DOWN:
                panning = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // At scale 1 the clamp would force the offsets to 0 anyway, so panning is skipped
                // there.
                if (panning && scale > MIN_ZOOM && event.getPointerCount() == 1) {
                    dx += event.getX() - lastX;
                    dy += event.getY() - lastY;
                    apply();
                }
                // The last position updates even when no pan happens, so a later pan starts from
                // the current finger position.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                panning = false;
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Example: scale 3.5 with a factor of 1.5 gives 5.25, which is clamped to MAX_ZOOM, 4.
        scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale * detector.getScaleFactor()));
        apply();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true is what makes the detector go on to deliver onScale calls for this
        // gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Keeps the child within reach: the offset is at most the overhang that the zoom creates.
     */
    private void apply() {
        View child = getChildAt(0);
        // Scaling pivots on the child's centre, so each side overhangs by half the extra size.
        // Example: at scale 2, a child 800 high gives maxDy 400; at scale 1 both limits are 0.
        float maxDx = (scale - 1) * child.getWidth() / 2f;
        float maxDy = (scale - 1) * child.getHeight() / 2f;
        dx = Math.max(-maxDx, Math.min(maxDx, dx));
        dy = Math.max(-maxDy, Math.min(maxDy, dy));
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setTranslationX(dx);
        child.setTranslationY(dy);
    }
}
