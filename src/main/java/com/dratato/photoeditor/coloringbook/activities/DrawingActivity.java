/*
 * Loads the outline image from the path FrameActivity left in the chosen_frame file, or from
 * MySingleton's drawable, and paints on a mutable copy shown in the page view. Touches are mapped
 * from view to bitmap pixels: fill floods the tapped region on lift, pencil and eraser draw
 * segments between successive points. The eraser paints with the untouched outline as its shader,
 * which puts the blank page back under the stroke. Save renders captureLayout, records the path in
 * Global and opens the gallery.
 */
package com.dratato.photoeditor.coloringbook.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.FrameActivity;
import com.dratato.photoeditor.activities.GalleryActivity;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * A coloring page: the outline of the chosen page (file chosen_frame) with its transparent partner
 * (chosen_trans_frame) laid on top, so the lines stay sharp. Fill colours the closed region
 * tapped, the pencil draws, the eraser brings the blank page back; Save keeps the picture in My
 * work.
 */
public class DrawingActivity extends AppCompatActivity {
    private static final int FILL = 0, PENCIL = 1, ERASER = 2;
    private ImageView pageView;
    private FrameLayout captureLayout;
    /**
     * outline stays as loaded and feeds the eraser; page is the copy all painting goes into.
     */
    private Bitmap outline, page;
    private Canvas pageCanvas;
    private final Paint pencilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = FILL;
    private int color = Color.RED;
    /**
     * Last touch point in bitmap pixels, the start of the next line segment.
     */
    private float lastX, lastY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        captureLayout = findViewById(R.id.captureLayout);
        pageView = findViewById(R.id.iv_1);
        outline = BitmapFactory.decodeFile(readChosen("chosen_frame"));
        if (outline == null && MySingleton.customDrawable instanceof BitmapDrawable) {
            outline = ((BitmapDrawable) MySingleton.customDrawable).getBitmap();
        }
        // No decodable file and no bitmap drawable leave nothing to colour, so the screen closes
        // at once.
        if (outline == null) {
            finish();
            return;
        }
        // A copy is needed because BitmapFactory returns an immutable bitmap, and the outline must
        // stay unchanged for the eraser.
        page = outline.copy(Bitmap.Config.ARGB_8888, true);
        pageCanvas = new Canvas(page);
        pageView.setImageBitmap(page);
        ((ImageView) findViewById(R.id.frameImage)).setImageBitmap(BitmapFactory.decodeFile(readChosen("chosen_trans_frame")));

        for (Paint paint : new Paint[]{pencilPaint, eraserPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Stroke width grows with the page, width/80 but at least 4 pixels: an 800 px page
            // gets 10, a 240 px page 4; the eraser is three times as wide.
            paint.setStrokeWidth(Math.max(4, page.getWidth() / 80f));
        }
        eraserPaint.setStrokeWidth(pencilPaint.getStrokeWidth() * 3);
        // page and outline have the same size, so the shader samples the outline at the very
        // pixels the stroke covers and erasing restores them.
        eraserPaint.setShader(new BitmapShader(outline, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        pencilPaint.setColor(color);

        pageView.setOnTouchListener((v, event) -> onPageTouch(event));
        findViewById(R.id.fill).setOnClickListener(v -> mode = FILL);
        findViewById(R.id.draw).setOnClickListener(v -> mode = PENCIL);
        findViewById(R.id.erase).setOnClickListener(v -> mode = ERASER);
        findViewById(R.id.color_picker).setOnClickListener(v -> new AmbilWarnaDialog(this, color,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int chosen) {
                        color = chosen;
                        pencilPaint.setColor(chosen);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                }).show());
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
        findViewById(R.id.btn_more).setOnClickListener(v -> onBackPressed());
    }

    /**
     * The path that FrameActivity stored in the internal file of that name, or null.
     */
    private String readChosen(String name) {
        try {
            // The stored path is trimmed of surrounding whitespace such as a trailing newline; any
            // read error, a missing file included, gives null.
            return new String(Files.readAllBytes(new File(getFilesDir(), name).toPath()), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean onPageTouch(MotionEvent event) {
        Matrix inverse = new Matrix();
        pageView.getImageMatrix().invert(inverse);
        // The image matrix maps bitmap pixels into the content area inside the padding, so padding
        // is taken off first and the inverse matrix then gives bitmap coordinates.
        float[] point = {event.getX() - pageView.getPaddingLeft(), event.getY() - pageView.getPaddingTop()};
        inverse.mapPoints(point);
        int action = event.getActionMasked();
        if (mode == FILL) {
            // Filling happens once, on lift; fill mode still returns true for the down event so
            // that the lift is delivered.
            if (action == MotionEvent.ACTION_UP) {
                floodFill(page, (int) point[0], (int) point[1], color);
                Global.PlayFillSound();
                pageView.invalidate();
            }
            return true;
        }
        Paint paint = mode == PENCIL ? pencilPaint : eraserPaint;
        if (action == MotionEvent.ACTION_DOWN) {
            if (mode == PENCIL) Global.PlayStrokeSound();
            else Global.PlayEraseSound();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Joins the previous point to this one; on the first move the previous point is the
            // one from the down event.
            pageCanvas.drawLine(lastX, lastY, point[0], point[1], paint);
            pageView.invalidate();
        } else if (action == MotionEvent.ACTION_UP && mode == PENCIL) {
            Global.StopStrokeSound();
        }
        lastX = point[0];
        lastY = point[1];
        return true;
    }

    /**
     * Colours the region of like-coloured pixels round (x, y); dark outlines bound it.
     */
    static void floodFill(Bitmap bitmap, int x, int y, int newColor) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A touch beyond the image's edges maps outside the bitmap and changes nothing.
        if (x < 0 || y < 0 || x >= w || y >= h) return;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int target = pixels[y * w + x];
        // Breadth-first from the tapped pixel over its four neighbours; a pixel is marked when
        // queued so none enters twice, which also ends the loop when the new colour resembles the
        // old.
        boolean[] seen = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(y * w + x);
        seen[y * w + x] = true;
        while (!queue.isEmpty()) {
            int index = queue.poll();
            pixels[index] = newColor;
            int px = index % w;
            int py = index / w;
            // -1 stands for a neighbour beyond the edge; the px tests keep index-1 and index+1
            // from wrapping onto the next row.
            int[] neighbours = {px > 0 ? index - 1 : -1, px < w - 1 ? index + 1 : -1, py > 0 ? index - w : -1, py < h - 1 ? index + w : -1};
            for (int n : neighbours) {
                if (n >= 0 && !seen[n] && similar(pixels[n], target)) {
                    seen[n] = true;
                    queue.add(n);
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static boolean similar(int a, int b) {
        // Sum of the absolute differences of the four channels below 96: against opaque white, an
        // opaque grey of 230 (75 off) joins the region and one of 200 (165 off) does not, so dark
        // outline pixels bound it.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) + Math.abs(Color.alpha(a) - Color.alpha(b)) < 96;
    }

    private void save() {
        Bitmap result = Utils.loadBitmapFromView(captureLayout, captureLayout.getWidth(), captureLayout.getHeight());
        String path = Utils.saveBitmapChoose(result, this);
        Global global = (Global) getApplicationContext();
        global.setFinishedPicturePath(path);
        global.setGalleryPicturePath(path);
        // Asks the media scanner to index the new file so the system media store lists it.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        startActivity(new Intent(this, GalleryActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, FrameActivity.class));
        finish();
    }
}
