package com.dratato.photoeditor.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The freestyle collage's canvas. Its background is painted with the pattern colour that the
 * colour picker sets.
 */
public class CollageView extends View {

    private final Paint patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        patternPaint.setColor(0xFFFFFFFF);
    }

    public void setPatternPaintColor(int color) {
        patternPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), patternPaint);
        super.onDraw(canvas);
    }
}
