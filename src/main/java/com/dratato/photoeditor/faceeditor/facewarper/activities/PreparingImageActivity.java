/*
 * Decodes the photo named by the Uri inside the IMAGE_DATA intent into a mutable ARGB_8888 bitmap,
 * shows it, and then edits that same bitmap in place as touch events arrive. Each touch point is
 * mapped from view to bitmap coordinates by toBitmap. Every move event calls warp with the
 * previous and current points, so lastX and lastY carry state from one event to the next. Save
 * passes the edited bitmap to a shared helper, while the more button and back both return to the
 * screen recorded in Global.
 */
package com.dratato.photoeditor.faceeditor.facewarper.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.Utils;
import com.zenrefen.photoeditor.faceeditor.facewarper.adapters.ExamplesAdapter;

import java.io.InputStream;
import java.util.Arrays;

import static com.dratato.photoeditor.faceeditor.facewarper.utils.Utils.IMAGE_DATA;

/**
 * Loads the photo from the IMAGE_DATA intent's Uri and warps it where the user drags: the pixels
 * round the finger follow it, the more the nearer they are. A tutorial list of examples covers
 * the photo first; its OK button shows once the last example is reached. Done hands the result
 * on to ChooseActivity.
 */
public class PreparingImageActivity extends AppCompatActivity {
    /**
     * Cap used by load's halving loop; the decoded longest side ends below twice this value.
     */
    private static final int MAX_SIZE = 1200;
    private ImageView imageView;
    private Bitmap picture;
    /**
     * Previous touch point in bitmap coordinates; every event updates it, so each move warps from
     * where the last event was.
     */
    private float lastX, lastY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparing_image);
        imageView = findViewById(R.id.iv_1);
        Intent imageData = getIntent().getParcelableExtra(IMAGE_DATA);
        if (imageData != null && imageData.getData() != null) {
            // The Uri is stored in Global before decoding, so it is recorded even when load later
            // fails.
            Global.setFaceWarperImageUri(imageData.getData());
            picture = load(imageData.getData());
        }
        // Covers a missing extra, a missing Uri and a failed decode alike; the activity closes
        // before any listener is wired up.
        if (picture == null) {
            finish();
            return;
        }
        imageView.setImageBitmap(picture);
        ImageView okBtn = findViewById(R.id.ok_btn);
        RecyclerView examples = findViewById(R.id.examples_list);
        examples.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        examples.setAdapter(new ExamplesAdapter(this, Arrays.asList(
                R.drawable.warp_example_1, R.drawable.warp_example_2, R.drawable.warp_example_3), okBtn));
        okBtn.setOnClickListener(v -> findViewById(R.id.tutorial_layout).setVisibility(View.GONE));
        imageView.setOnTouchListener((v, event) -> {
            float[] point = toBitmap(event.getX(), event.getY());
            // A down event only records the start point; each move then warps from the last point
            // to the new one and redraws the view, since the bitmap is changed in place.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                warp(lastX, lastY, point[0], point[1]);
                imageView.invalidate();
            }
            lastX = point[0];
            lastY = point[1];
            return true;
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> done());
        findViewById(R.id.btn_more).setOnClickListener(v -> onBackPressed());
    }

    private Bitmap load(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass reads only the size; the stream is reopened for the real decode
            // because this one has been consumed.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size while halving once more would still leave the longest side
            // at or above MAX_SIZE. For a 4000x3000 photo, 4000/2 = 2000 ≥ 1200 gives 2, then
            // 4000/4 = 1000 < 1200 stops, so it decodes at 2000x1500.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inMutable = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                // The copy gives a mutable ARGB_8888 bitmap whatever config the decoder picked,
                // which warp's setPixels needs.
                return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Inverting the image matrix maps a touch point, taken relative to the padded content
        // area, back into bitmap pixels, whatever scaling and offset the ImageView applies.
        imageView.getImageMatrix().invert(inverse);
        float[] point = {x - imageView.getPaddingLeft(), y - imageView.getPaddingTop()};
        inverse.mapPoints(point);
        return point;
    }

    /**
     * Moves the pixels within a radius of the finger by the finger's step, weighted by
     * (1 - d²/r²)², so the middle follows fully and the edge not at all.
     */
    void warp(float fromX, float fromY, float toX, float toY) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        // The radius is a sixth of the shorter side, at least 8 px; a 1200x900 bitmap gets r =
        // 150.
        int r = Math.max(8, Math.min(w, h) / 6);
        int left = Math.max(0, (int) toX - r), right = Math.min(w - 1, (int) toX + r);
        int top = Math.max(0, (int) toY - r), bottom = Math.min(h - 1, (int) toY + r);
        // When the finger is more than r outside the bitmap the clamped box is empty and nothing
        // changes.
        if (left > right || top > bottom) return;
        int[] src = new int[w * h];
        picture.getPixels(src, 0, w, 0, 0, w, h);
        // Reads come from the untouched copy, so pixels already moved in this pass are not moved
        // again.
        int[] dst = src.clone();
        float moveX = toX - fromX, moveY = toY - fromY;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                float d2 = (x - toX) * (x - toX) + (y - toY) * (y - toY);
                if (d2 >= r * r) continue;
                float k = 1 - d2 / (r * r);
                k *= k;
                // Backward mapping: each pixel takes its colour from the point behind it along the
                // move. With r = 150, a pixel 75 px from the finger has k = (1 - 0.25)² = 0.5625,
                // so a 10 px move to the right makes it read from about 6 px to its left. Sources
                // are clamped to the bitmap edges.
                int sx = Math.min(w - 1, Math.max(0, Math.round(x - moveX * k)));
                int sy = Math.min(h - 1, Math.max(0, Math.round(y - moveY * k)));
                dst[y * w + x] = src[sy * w + sx];
            }
        }
        picture.setPixels(dst, 0, w, 0, 0, w, h);
    }

    private void done() {
        Utils.handOnToChooseActivity(this, picture);
    }

    @Override
    public void onBackPressed() {
        // Returns to the screen the face warper was opened from, then closes this one.
        if (Global.getFaceWarperFrom() == Global.FaceWarperFrom.START) {
            startActivity(new Intent(this, StartActivity.class));
        } else {
            startActivity(new Intent(this, ChooseActivity.class));
        }
        finish();
    }
}
