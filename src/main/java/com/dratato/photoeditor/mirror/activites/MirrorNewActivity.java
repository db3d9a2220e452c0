/*
 * Loads the picked photo within a largest side and shows a mirrored copy, and each tap on the
 * mirror button moves to the next of four modes. onCreate decodes the path from the intent.
 * showMirror then rebuilds the mirrored bitmap from the untouched source each time the mode
 * changes, so the modes never stack. Save passes on the mirrored bitmap currently shown. Back
 * returns to the start or choose screen, depending on the global mirror form.
 */
package com.dratato.photoeditor.mirror.activites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.mirror.bitmap.BitmapResizer;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.Utils;

import java.io.File;

/**
 * Mirrors one half of the photo onto the other. Each tap on the mirror button takes the next
 * half: left, right, top, bottom. Done hands the result on to ChooseActivity.
 */
public class MirrorNewActivity extends AppCompatActivity {
    private Bitmap source;
    private Bitmap mirrored;
    private int mode;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror_new);
        imageView = findViewById(R.id.iv_1);
        String path = getIntent().getStringExtra("selectedImagePath");
        // When the intent has no MAX_SIZE extra, the longer side is limited to 1500 px.
        int maxSize = getIntent().getIntExtra("MAX_SIZE", 1500);
        if (path != null) {
            source = BitmapResizer.decodeFile(new File(path.replace("file://", "")), maxSize);
        }
        // Decoding gives nothing when there is no path or the file is unreadable, so the screen
        // closes rather than show an empty view.
        if (source == null) {
            finish();
            return;
        }
        showMirror();
        findViewById(R.id.switch_btn).setOnClickListener(v -> {
            // The mode runs 0, 1, 2, 3 and then back to 0.
            mode = (mode + 1) % 4;
            showMirror();
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> done());
        findViewById(R.id.btn_more).setOnClickListener(v -> onBackPressed());
    }

    private void showMirror() {
        mirrored = mirror(source, mode);
        imageView.setImageBitmap(mirrored);
    }

    /**
     * Mode 0 keeps the left half and shows it mirrored on the right, 1 keeps the right half,
     * 2 the top half and 3 the bottom half.
     */
    static Bitmap mirror(Bitmap src, int mode) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The whole source is drawn first, and only the target half is drawn over after that.
        canvas.drawBitmap(src, 0, 0, null);
        Rect target;
        switch (mode) {
            case 0:
                target = new Rect(w / 2, 0, w, h);
                break;
            case 1:
                target = new Rect(0, 0, w / 2, h);
                break;
            case 2:
                target = new Rect(0, h / 2, w, h);
                break;
            default:
                target = new Rect(0, 0, w, h / 2);
                break;
        }
        // The clip limits the flipped drawing to the half being replaced. For example, with w =
        // 100 in mode 0 the target is x 50..100, and flipping about x = 50 maps source x 0..50
        // onto 100..50, so the right half shows the left half mirrored.
        canvas.clipRect(target);
        if (mode < 2) {
            // Modes 0 and 1 flip horizontally about the centre, and modes 2 and 3 flip vertically.
            canvas.scale(-1, 1, w / 2f, h / 2f);
        } else {
            canvas.scale(1, -1, w / 2f, h / 2f);
        }
        canvas.drawBitmap(src, 0, 0, null);
        return out;
    }

    private void done() {
        Utils.handOnToChooseActivity(this, mirrored);
    }

    @Override
    public void onBackPressed() {
        // The global mirror form chooses which screen back returns to.
        if (Global.getMirrorForm() == Global.MirrorForm.START) {
            startActivity(new Intent(this, StartActivity.class));
        } else {
            startActivity(new Intent(this, ChooseActivity.class));
        }
        finish();
    }
}
