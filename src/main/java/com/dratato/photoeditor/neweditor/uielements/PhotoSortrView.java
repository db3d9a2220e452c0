package com.dratato.photoeditor.neweditor.uielements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos placed over the picture: one finger drags the touched photo, two fingers scale and turn
 * it. The selected photo has a frame.
 */
public class PhotoSortrView extends View {

    private static class Img {
        Bitmap bitmap;
        float cx, cy, scale, angle;

        Matrix matrix() {
            Matrix m = new Matrix();
            m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            m.postScale(scale, scale);
            m.postRotate(angle);
            m.postTranslate(cx, cy);
            return m;
        }

        boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            matrix().invert(inverse);
            float[] p = {x, y};
            inverse.mapPoints(p);
            return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
        }
    }

    private final List<Img> images = new ArrayList<>();
    private Img selected;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY, lastDistance, lastAngle;

    public PhotoSortrView(Context context) {
        this(context, null);
    }

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Adds bitmap in the middle, at most half the view's size, and selects it.
     */
    public void loadImages(Context context, Bitmap bitmap) {
        Img img = new Img();
        img.bitmap = bitmap;
        int w = getWidth() > 0 ? getWidth() : bitmap.getWidth();
        int h = getHeight() > 0 ? getHeight() : bitmap.getHeight();
        img.cx = w / 2f;
        img.cy = h / 2f;
        img.scale = Math.min(1f, Math.min(w / 2f / bitmap.getWidth(), h / 2f / bitmap.getHeight()));
        images.add(img);
        selected = img;
        invalidate();
    }

    public void deseletAllImages() {
        selected = null;
        invalidate();
    }

    /**
     * Removes the photo added last.
     */
    public void unloadImages() {
        if (images.isEmpty()) return;
        Img removed = images.remove(images.size() - 1);
        if (removed == selected) selected = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Img img : images) {
            Matrix m = img.matrix();
            canvas.drawBitmap(img.bitmap, m, paint);
            if (img == selected) {
                RectF frame = new RectF(0, 0, img.bitmap.getWidth(), img.bitmap.getHeight());
                canvas.save();
                canvas.concat(m);
                framePaint.setStrokeWidth(4f / img.scale);
                canvas.drawRect(frame, framePaint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                for (int i = images.size() - 1; i >= 0; i--) {
                    if (images.get(i).contains(event.getX(), event.getY())) {
                        selected = images.get(i);
                        break;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return selected != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) return false;
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    float a = angle(event);
                    if (lastDistance > 0) selected.scale *= d / lastDistance;
                    selected.angle += a - lastAngle;
                    lastDistance = d;
                    lastAngle = a;
                } else {
                    selected.cx += event.getX() - lastX;
                    selected.cy += event.getY() - lastY;
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            default:
                return true;
        }
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
