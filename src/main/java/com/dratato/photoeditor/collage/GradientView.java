/*
 * Two instances work as a pair: the hue strip holds the brightness strip and pushes each new hue
 * into it, so the brightness strip redraws from black to that hue. Saturation is never changed, so
 * every reported colour is fully saturated. Each change redraws the strip and reports
 * Color.HSVToColor of its own hsv to its listener.
 */
package com.dratato.photoeditor.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour strip. A view that was given a brightness view with
 * setBrightnessGradientView picks the hue, and the brightness view follows it; the brightness view
 * picks how dark that hue is. A touch picks the colour under the finger and reports it to the
 * listener.
 */
public class GradientView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(GradientView view, int color);
    }

    /**
     * Hue in degrees, saturation, value; only hue and value are ever written.
     */
    private final float[] hsv = {0f, 1f, 1f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GradientView brightnessView;
    private OnColorChangedListener listener;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4f);
        markPaint.setColor(Color.WHITE);
    }

    public void setBrightnessGradientView(GradientView view) {
        brightnessView = view;
        // Gives the brightness strip the hue this strip already has, so the pair agrees from the
        // start.
        brightnessView.setHue(hsv[0]);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * A hue view takes the hue of the colour; a brightness view takes its hue and brightness.
     */
    public void setColor(int color) {
        float[] picked = new float[3];
        Color.colorToHSV(color, picked);
        if (brightnessView != null) {
            setHue(picked[0]);
        } else {
            hsv[0] = picked[0];
            hsv[2] = picked[2];
            changed();
        }
    }

    private void setHue(float hue) {
        hsv[0] = hue;
        // The brightness strip's changed() runs too, so its listener hears the new colour without
        // a touch on that strip.
        if (brightnessView != null) {
            brightnessView.setHue(hue);
        }
        changed();
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onColorChanged(this, Color.HSVToColor(hsv));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float mark;
        if (brightnessView != null) {
            // Seven stops at 0, 60 … 360 degrees run red to red across the width; the mark sits at
            // hue/360 of it, so hue 180 on a 600 px strip is at 300.
            int[] hues = new int[7];
            for (int i = 0; i < hues.length; i++) {
                hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
            }
            paint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
            mark = hsv[0] / 360f * w;
        } else {
            paint.setShader(new LinearGradient(0, 0, w, 0, Color.BLACK,
                    Color.HSVToColor(new float[]{hsv[0], 1f, 1f}), Shader.TileMode.CLAMP));
            // Value 0 is the black left end, 1 the right end.
            mark = hsv[2] * w;
        }
        canvas.drawRect(0, 0, w, h, paint);
        canvas.drawRect(mark - 3, 2, mark + 3, h - 2, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Math.max(1, width) avoids dividing by zero before layout; the clamp keeps a drag past
        // either end at that end. On a 600 px strip, x = 150 gives 0.25.
        float f = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
        if (brightnessView != null) {
            // Scaling by 359.9 keeps the hue just below 360 even at the right end; 0.25 gives
            // about 90.
            setHue(f * 359.9f);
        } else {
            hsv[2] = f;
            changed();
        }
        return true;
    }
}
