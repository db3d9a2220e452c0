package com.dratato.photoeditor.collage.custom_elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * One cell of a collage. It draws the photos loaded into it; one finger drags the touched photo,
 * two fingers zoom and rotate it. The touched photo is selected and drawn with a frame until
 * deseletAllImages() clears the selection. The photo editor's and the stickers' views extend it.
 */
public class PhotoSortrView extends View {

    protected static class Img {
        public final Bitmap bitmap;
        public float x, y, scale, angle;
        public int alpha = 255;

        Img(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        Matrix matrix() {
            Matrix m = new Matrix();
            m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            m.postScale(scale, scale);
            m.postRotate(angle);
            m.postTranslate(x, y);
            return m;
        }

        boolean contains(float px, float py) {
            Matrix inverse = new Matrix();
            matrix().invert(inverse);
            float[] p = {px, py};
            inverse.mapPoints(p);
            return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
        }
    }

    protected final ArrayList<Img> images = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Img selected;
    /** Frame width on screen; whether a loaded photo becomes the selected one. */
    protected float frameWidth = 3f;
    protected boolean selectLoaded;
    /** Whether photos are laid over a background (the freestyle editor) rather than covering the cell. */
    public boolean spread;
    private float lastX, lastY, lastDistance, lastAngle;

    public PhotoSortrView(Context context) {
        this(context, null);
    }

    public PhotoSortrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Adds the photo where fit() places it, selected where selectLoaded. A null bitmap adds nothing.
     */
    public void loadImages(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Img img = new Img(bitmap);
        fit(img);
        images.add(img);
        if (selectLoaded) {
            selected = img;
        }
        invalidate();
    }

    /**
     * Places a new photo: here centred and scaled to cover the cell. Spread, it fits half the cell,
     * the first at the top left quarter and each further one a quarter further down and right.
     */
    protected void fit(Img img) {
        if (spread) {
            int n = (images.contains(img) ? images.indexOf(img) : images.size()) % 3 + 1;
            img.x = getWidth() * n / 4f;
            img.y = getHeight() * n / 4f;
            img.scale = Math.min(getWidth() / 2f / img.bitmap.getWidth(), getHeight() / 2f / img.bitmap.getHeight());
            return;
        }
        img.x = getWidth() / 2f;
        img.y = getHeight() / 2f;
        img.scale = Math.max((float) getWidth() / img.bitmap.getWidth(), (float) getHeight() / img.bitmap.getHeight());
    }

    /**
     * Photos loaded before the cell had its size are fitted once it has one.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (Img img : images) {
            if (img.scale <= 0) {
                fit(img);
            }
        }
    }

    public void removeAllImages() {
        images.clear();
        selected = null;
        invalidate();
    }

    public void deseletAllImages() {
        selected = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Img img : images) {
            Matrix m = img.matrix();
            paint.setAlpha(img.alpha);
            canvas.drawBitmap(img.bitmap, m, paint);
            if (img == selected) {
                canvas.save();
                canvas.concat(m);
                framePaint.setStrokeWidth(frameWidth / img.scale);
                canvas.drawRect(0, 0, img.bitmap.getWidth(), img.bitmap.getHeight(), framePaint);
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
                if (selected == null) {
                    return false;
                }
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    float a = angle(event);
                    if (lastDistance > 0) {
                        selected.scale *= d / lastDistance;
                    }
                    selected.angle += a - lastAngle;
                    lastDistance = d;
                    lastAngle = a;
                } else {
                    selected.x += event.getX() - lastX;
                    selected.y += event.getY() - lastY;
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes the drag origin.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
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
