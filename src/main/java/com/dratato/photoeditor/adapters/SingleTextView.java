/*
 * Moves by changing its translation, so the parent's layout of it stays as placed and the offset
 * is only what the user dragged.
 */
package com.dratato.photoeditor.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text editor's text: one line of text that the user drags to its place on the photo.
 */
public class SingleTextView extends AppCompatTextView {
    private float lastX, lastY;

    public SingleTextView(Context context) {
        super(context);
        // A single-argument setTextSize takes scaled pixels.
        setTextSize(32);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own coordinates shift as it
                // moves; returning true on down is what makes the move events arrive.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                setTranslationY(getTranslationY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
