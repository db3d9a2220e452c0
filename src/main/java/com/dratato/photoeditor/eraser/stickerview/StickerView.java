/*
 * Draws a white 3-pixel outline around the image only while edit mode is on. setInEdit changes the
 * flag and asks for a redraw, and onDraw adds the frame on top of the normal image.
 */
package com.dratato.photoeditor.eraser.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A sticker image that shows a frame around itself while it is being edited.
 */
public class StickerView extends ImageView {

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inEdit;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inEdit) {
            // Insetting by one pixel keeps nearly all of the stroke inside the view, since the
            // stroke is centred on the rectangle edge; a 100x50 view gets a frame from (1,1) to
            // (99,49).
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, framePaint);
        }
    }
}
