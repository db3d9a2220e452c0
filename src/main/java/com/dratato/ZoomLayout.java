/*
 * Zooms and pans its first child from touch input. A ScaleGestureDetector updates scale,
 * single-finger moves update dx and dy, and every touch event ends in apply(). apply() clamps the
 * offsets to the zoom's overhang and writes all three to the child. While zoomed in, the layout
 * claims drags and stops its parent from intercepting them.
 */
package com.dratato;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pinch-zooms and pans its first child. scale, dx and dy hold the current state and are applied
 * to the child as scaleX/Y and translationX/Y.
 */
public class ZoomLayout extends FrameLayout {

    /**
     * The upper bound of scale; the lower bound is 1, so the child is never shown smaller than
     * laid out.
     */
    private static final float MAX_SCALE = 4f;

    public float scale = 1f;
    public float dx;
    public float dy;

    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale only changes here; the child is updated once onTouchEvent reaches apply().
                // Example: scale 3 with a factor of 1.5 gives 4.5, which is clamped to 4.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Gestures with two fingers, or any drag while zoomed in, belong to this layout.
        return ev.getPointerCount() > 1 || scale > 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees every event first, so isInProgress() below already reflects this
        // event.
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a single finger outside a pinch pans, so the moving focus of a pinch does
                // not also drag the child.
                if (ev.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    dx += ev.getX() - lastX;
                    dy += ev.getY() - lastY;
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to another pointer so the next move does not
                // jump. If pointer 0 lifted, pointer 1 is used, otherwise pointer 0.
                int index = ev.getActionIndex() == 0 ? 1 : 0;
                lastX = ev.getX(index);
                lastY = ev.getY(index);
                break;
        }
        // While zoomed in, a pager around this layout must not take the drag.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Runs for every event, not only moves, so a zoom back to 1 also snaps dx and dy to 0
        // through the clamp.
        apply();
        return true;
    }

    private void apply() {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        // Scaling pivots on the child's centre, so each side overhangs by half the extra size.
        // Example: width 1000 at scale 2 gives maxDx 500; at scale 1 it gives 0.
        float maxDx = child.getWidth() * (scale - 1f) / 2f;
        float maxDy = child.getHeight() * (scale - 1f) / 2f;
        dx = Math.max(-maxDx, Math.min(maxDx, dx));
        dy = Math.max(-maxDy, Math.min(maxDy, dy));
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setTranslationX(dx);
        child.setTranslationY(dy);
    }
}
