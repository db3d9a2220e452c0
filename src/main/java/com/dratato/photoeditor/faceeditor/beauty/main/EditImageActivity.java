/*
 * Loads the chosen photo, builds a blurred copy of it once, and then redraws a result bitmap from
 * the untouched pixels each time the slider moves. onCreate fills both pixel arrays, and smooth
 * reads them and writes into the mutable result bitmap that the image view shows. Save passes the
 * result to Utils.handOnToChooseActivity. Back returns to the start or choose screen, depending on
 * where Global says the editor was opened from.
 */
package com.dratato.photoeditor.faceeditor.beauty.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.mirror.bitmap.BitmapResizer;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.Utils;

import java.io.File;

/**
 * The beauty editor: smooths the skin of the photo in "SELECTED_PHOTOS". The slider sets how far
 * each skin-coloured pixel moves towards a blurred copy of the photo; other pixels stay sharp.
 */
public class EditImageActivity extends AppCompatActivity {
    private static final int MAX_SIZE = 1500;
    private ImageView imageView;
    private int width, height;
    private int[] original, blurred;
    private Bitmap result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_edit_image);
        imageView = findViewById(R.id.iv_1);
        String path = getIntent().getStringExtra("SELECTED_PHOTOS");
        Bitmap picture = path == null ? null : BitmapResizer.decodeFile(new File(path.replace("file://", "")), MAX_SIZE);
        if (picture == null) {
            finish();
            return;
        }
        width = picture.getWidth();
        height = picture.getHeight();
        original = new int[width * height];
        picture.getPixels(original, 0, width, 0, 0, width, height);
        // The blur comes from shrinking to a twelfth and scaling back up with filtering: a
        // 1200x900 photo passes through 100x75. The floor of 1 keeps photos narrower than 12
        // pixels valid.
        Bitmap small = Bitmap.createScaledBitmap(picture, Math.max(1, width / 12), Math.max(1, height / 12), true);
        Bitmap blur = Bitmap.createScaledBitmap(small, width, height, true);
        blurred = new int[width * height];
        blur.getPixels(blurred, 0, width, 0, 0, width, height);
        // A mutable copy is needed for the setPixels call in smooth.
        result = picture.copy(Bitmap.Config.ARGB_8888, true);
        imageView.setImageBitmap(result);

        SeekBar seekBar = findViewById(R.id.seekBar);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                smooth(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> done());
        findViewById(R.id.btn_more).setOnClickListener(v -> onBackPressed());
    }

    void smooth(float strength) {
        // Each call starts from original, so strengths do not stack: 0 gives back the photo, and 1
        // puts the blurred colour on every skin pixel.
        int[] out = new int[original.length];
        for (int i = 0; i < original.length; i++) {
            int c = original[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            // Example: (200,150,120) passes, since red leads and exceeds blue by 80; blended at
            // 0.5 with blurred (180,140,130) it becomes (190,145,125), with its alpha kept.
            boolean skin = r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15;
            if (!skin) {
                out[i] = c;
                continue;
            }
            int s = blurred[i];
            out[i] = Color.argb(Color.alpha(c),
                    Math.round(r + (Color.red(s) - r) * strength),
                    Math.round(g + (Color.green(s) - g) * strength),
                    Math.round(b + (Color.blue(s) - b) * strength));
        }
        result.setPixels(out, 0, width, 0, 0, width, height);
        // The bitmap was changed in place, so the view is told to redraw.
        imageView.invalidate();
    }

    private void done() {
        Utils.handOnToChooseActivity(this, result);
    }

    @Override
    public void onBackPressed() {
        if (Global.getBeautyFrom() == Global.BeautyFrom.START) {
            startActivity(new Intent(this, StartActivity.class));
        } else {
            startActivity(new Intent(this, ChooseActivity.class));
        }
        finish();
    }
}
