/*
 * Turns raw touches into translation, uniform scale and rotation of the touched view. Every event
 * is first mapped into parent coordinates; one finger tracks its own point, and two fingers track
 * their midpoint, spacing and angle. The fields carry these values from one event to the next.
 * moved starts false on each new touch and, once set by passing the touch slop or by a second
 * finger, stays set, so only a still single touch ends in performClick.
 */
package com.dratato.photoeditor.eraser.view.background;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves the touched view with one finger, and zooms and rotates it with two. A short touch that
 * does not move counts as a tap and runs the view's click listener.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * Anchor point, finger spacing and finger angle from the previous event; each move applies
     * only the change since then.
     */
    private float lastX, lastY, lastDistance, lastAngle;
    private float downX, downY;
    private boolean moved;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Points in the parent's coordinates, so they do not change as the view moves.
        float[] p = toParent(view, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = p[0];
                downY = lastY = p[1];
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch, and a two-finger gesture never counts as
                // a tap.
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(p);
                    lastAngle = angle(p);
                    lastX = (p[0] + p[2]) / 2;
                    lastY = (p[1] + p[3]) / 2;
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = p[0];
                float y = p[1];
                if (event.getPointerCount() >= 2) {
                    x = (p[0] + p[2]) / 2;
                    y = (p[1] + p[3]) / 2;
                    float d = distance(p);
                    float a = angle(p);
                    if (lastDistance > 0) {
                        // The scale follows the spacing ratio: fingers going from 100 to 150
                        // pixels apart take a scale of 1 to 1.5. It never drops below 0.1, and a
                        // zero starting spacing skips scaling.
                        float scale = Math.max(0.1f, view.getScaleX() * d / lastDistance);
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    view.setRotation(view.getRotation() + a - lastAngle);
                    lastDistance = d;
                    lastAngle = a;
                } else if (Math.hypot(x - downX, y - downY) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                if (moved) {
                    view.setTranslationX(view.getTranslationX() + x - lastX);
                    view.setTranslationY(view.getTranslationY() + y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes the drag origin.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                // Without this, the next one-finger move would jump from the old midpoint to the
                // remaining finger.
                lastX = p[2 * stay];
                lastY = p[2 * stay + 1];
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    view.performClick();
                }
                break;
        }
        // Consuming every event keeps the whole gesture coming to this listener.
        return true;
    }

    /**
     * The first two pointers mapped from the view's own coordinates to its parent's.
     */
    static float[] toParent(View view, MotionEvent event) {
        // Only two pointers are read. With one pointer, the second slot holds the mapped view
        // origin, which the one-finger paths never read.
        int n = Math.min(2, event.getPointerCount());
        float[] p = new float[4];
        for (int i = 0; i < n; i++) {
            p[2 * i] = event.getX(i);
            p[2 * i + 1] = event.getY(i);
        }
        // getMatrix holds the view's translation, scale and rotation, so once left and top are
        // added the points stay fixed while the view itself moves.
        Matrix matrix = view.getMatrix();
        matrix.mapPoints(p);
        for (int i = 0; i < 4; i += 2) {
            p[i] += view.getLeft();
            p[i + 1] += view.getTop();
        }
        return p;
    }

    static float distance(float[] p) {
        return (float) Math.hypot(p[0] - p[2], p[1] - p[3]);
    }

    static float angle(float[] p) {
        // Degrees of the line from the first finger to the second, between -180 and 180.
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
