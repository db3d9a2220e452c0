/*
 * Turns touches into stroke paths in the picture's own pixel space and paints them into an ARGB
 * layer bitmap of the picture's size. Undo and redo move stroke and paint pairs between the drawn
 * and undone lists, and undo, redo and each handled touch repaint the whole layer from the strokes
 * left. onDraw draws that layer through the picture ImageView's image matrix, so strokes stay on
 * the same picture pixels at any fit or zoom. setSize must give the picture size before any touch
 * is taken.
 */
package com.dratato.photoeditor.neweditor.view;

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
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The brush layer of PhotoEditorView: strokes drawn with a finger over the picture, kept in the
 * picture's pixels, with undo and redo. It takes touches only while brush drawing is on.
 */
public class BrushDrawingView extends View {
    private final ImageView picture;
    private final ArrayList<Path> paths = new ArrayList<>();
    /**
     * Parallel to paths: paints.get(i) draws paths.get(i), and both lists always change together.
     */
    private final ArrayList<Paint> paints = new ArrayList<>();
    private final ArrayList<Path> undonePaths = new ArrayList<>();
    private final ArrayList<Paint> undonePaints = new ArrayList<>();
    private Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap layer;
    /**
     * The stroke under the finger from DOWN to UP; null otherwise, so a MOVE or UP with no DOWN
     * before it is refused.
     */
    private Path current;
    private boolean brushDrawingMode;

    BrushDrawingView(Context context, ImageView picture) {
        super(context);
        this.picture = picture;
        brushPaint.setColor(Color.BLACK);
        brushPaint.setStrokeWidth(25f);
    }

    /**
     * A new picture size starts an empty layer; the same size keeps the strokes.
     */
    void setSize(int width, int height) {
        if (layer != null && layer.getWidth() == width && layer.getHeight() == height) return;
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
        // A size of 0 in either direction leaves no layer, which turns off both touch handling and
        // drawing.
        layer = width > 0 && height > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
        invalidate();
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        this.brushDrawingMode = brushDrawingMode;
    }

    public boolean getBrushDrawingMode() {
        return brushDrawingMode;
    }

    /**
     * The paint the next strokes take (colour, width, alpha, shader, filters); it is copied.
     */
    public void setBrushPaint(Paint paint) {
        brushPaint = new Paint(paint);
    }

    /**
     * The next strokes rub out what the brush drew.
     */
    public void brushEraser() {
        // The eraser copies the brush, so it keeps the current width; shader and mask filter are
        // dropped since only where the stroke covers matters.
        Paint eraser = new Paint(brushPaint);
        eraser.setShader(null);
        eraser.setMaskFilter(null);
        // CLEAR makes covered pixels transparent, and since strokes are drawn only into the layer,
        // it rubs out brush strokes and leaves the picture beneath untouched.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        brushPaint = eraser;
    }

    public boolean undo() {
        if (paths.isEmpty()) return false;
        undonePaths.add(paths.remove(paths.size() - 1));
        undonePaints.add(paints.remove(paints.size() - 1));
        redraw();
        // Returns whether another undo is possible, not whether this one happened; an empty
        // history also returns false.
        return !paths.isEmpty();
    }

    public boolean redo() {
        if (undonePaths.isEmpty()) return false;
        paths.add(undonePaths.remove(undonePaths.size() - 1));
        paints.add(undonePaints.remove(undonePaints.size() - 1));
        redraw();
        // Returns whether another redo is possible; a new stroke empties the redo lists, after
        // which this returns false.
        return !undonePaths.isEmpty();
    }

    /**
     * The strokes at the picture's size (transparent elsewhere), or null before a picture is set.
     */
    public Bitmap getLayer() {
        return layer;
    }

    private void redraw() {
        if (layer == null) return;
        // The layer is rebuilt from scratch, so undoing an eraser stroke brings back the strokes
        // it rubbed out.
        layer.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(layer);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go on to the views beneath.
        if (!brushDrawingMode || layer == null) return false;
        Matrix toPicture = new Matrix();
        // The image matrix maps picture pixels to view space after padding, and its inverse takes
        // the touch back; with scale 0.25 and no offset, a touch 100 pixels past the left padding
        // lands at picture x 400.
        picture.getImageMatrix().invert(toPicture);
        float[] point = {event.getX() - picture.getPaddingLeft(), event.getY() - picture.getPaddingTop()};
        toPicture.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(point[0], point[1]);
                paths.add(current);
                // Each stroke keeps its own copy of brushPaint, so later colour or eraser changes
                // leave strokes already drawn as they are; stroke style with round caps and joins
                // is forced.
                Paint paint = new Paint(brushPaint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paints.add(paint);
                // Starting a new stroke drops the redo history.
                undonePaths.clear();
                undonePaints.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (current == null) return false;
                current.lineTo(point[0], point[1]);
                // UP adds the last point and ends the stroke.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) current = null;
                break;
            default:
                // Other actions are consumed and leave the layer unchanged.
                return true;
        }
        redraw();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer == null) return;
        canvas.save();
        // The same transform as the picture, padding and then the image matrix, so layer pixel 0,0
        // falls on the picture's top-left corner.
        canvas.translate(picture.getPaddingLeft(), picture.getPaddingTop());
        canvas.concat(picture.getImageMatrix());
        canvas.drawBitmap(layer, 0, 0, null);
        canvas.restore();
    }
}
