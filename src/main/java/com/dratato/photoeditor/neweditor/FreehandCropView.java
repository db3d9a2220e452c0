package com.dratato.photoeditor.neweditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture on which the user traces a line with one finger; cropImage() closes the line and
 * makes everything outside it transparent. The drawing cache is on, so getDrawingCache() gives
 * what the view shows.
 */
public class FreehandCropView extends ImageView {
    private Bitmap bitmap;
    private final Path path = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean tracing;

    public FreehandCropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5f);
        linePaint.setColor(Color.WHITE);
        setDrawingCacheEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(event.getX(), event.getY());
                tracing = true;
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                path.close();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tracing) {
            canvas.drawPath(path, linePaint);
        }
    }

    /**
     * Keeps the picture inside the traced line only. With no line traced, the picture stays whole.
     */
    public void cropImage() {
        if (!tracing) {
            return;
        }
        path.close();
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        Path bitmapPath = new Path();
        path.transform(toBitmap, bitmapPath);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(bitmapPath, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        bitmap = result;
        tracing = false;
        path.reset();
        setImageBitmap(result);
    }
}
