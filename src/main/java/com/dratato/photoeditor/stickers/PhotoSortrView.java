package com.dratato.photoeditor.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratato.photoeditor.Values;

import java.util.ArrayList;

/**
 * Stickers drawn over the picture. One finger moves the touched sticker; two fingers scale and
 * rotate it. The selected sticker has a frame until deseletAllImages().
 */
public class PhotoSortrView extends View {
    private final ArrayList<Item> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Item selected;
    private float lastX, lastY, startDistance, startAngle, startScale, startItemAngle;

    private static class Item {
        Bitmap bitmap;
        float centerX, centerY, scale = 1, angle;
        int alpha = 255;

        boolean contains(float x, float y) {
            double radians = Math.toRadians(-angle);
            float dx = x - centerX;
            float dy = y - centerY;
            float rx = (float) (dx * Math.cos(radians) - dy * Math.sin(radians)) / scale;
            float ry = (float) (dx * Math.sin(radians) + dy * Math.cos(radians)) / scale;
            return Math.abs(rx) <= bitmap.getWidth() / 2f && Math.abs(ry) <= bitmap.getHeight() / 2f;
        }
    }

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
    }

    /**
     * Adds the bitmap as a new selected sticker in the middle, a third of the view's smaller side
     * across.
     */
    public void loadImages(Context context, Bitmap bitmap) {
        Item item = new Item();
        item.bitmap = bitmap;
        item.centerX = getWidth() / 2f;
        item.centerY = getHeight() / 2f;
        int side = Math.min(getWidth(), getHeight());
        if (side > 0) {
            item.scale = side / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        }
        items.add(item);
        selected = item;
        invalidate();
    }

    /**
     * Removes the selected sticker, or the last one added when none is selected.
     */
    public void unloadImages() {
        if (items.isEmpty()) return;
        items.remove(selected != null ? selected : items.get(items.size() - 1));
        selected = items.isEmpty() ? null : items.get(items.size() - 1);
        invalidate();
    }

    public void deseletAllImages() {
        selected = null;
        invalidate();
    }

    /**
     * Gives the selected sticker the opacity in Values.seekBarValue (0..255).
     */
    public void flipSelectedImage() {
        if (selected != null) {
            selected.alpha = Values.seekBarValue;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Item item : items) {
            float halfW = item.bitmap.getWidth() / 2f;
            float halfH = item.bitmap.getHeight() / 2f;
            canvas.save();
            canvas.translate(item.centerX, item.centerY);
            canvas.rotate(item.angle);
            canvas.scale(item.scale, item.scale);
            paint.setAlpha(item.alpha);
            canvas.drawBitmap(item.bitmap, -halfW, -halfH, paint);
            if (item == selected) {
                framePaint.setStrokeWidth(3 / item.scale);
                canvas.drawRect(-halfW, -halfH, halfW, halfH, framePaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (items.get(i).contains(event.getX(), event.getY())) {
                        selected = items.get(i);
                        break;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return selected != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selected != null && event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startAngle = angle(event);
                    startScale = selected.scale;
                    startItemAngle = selected.angle;
                    lastX = (event.getX(0) + event.getX(1)) / 2;
                    lastY = (event.getY(0) + event.getY(1)) / 2;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) return false;
                float x = event.getX();
                float y = event.getY();
                if (event.getPointerCount() >= 2) {
                    x = (event.getX(0) + event.getX(1)) / 2;
                    y = (event.getY(0) + event.getY(1)) / 2;
                    if (startDistance > 0) {
                        selected.scale = startScale * distance(event) / startDistance;
                    }
                    selected.angle = startItemAngle + angle(event) - startAngle;
                }
                selected.centerX += x - lastX;
                selected.centerY += y - lastY;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            default:
                return selected != null;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
