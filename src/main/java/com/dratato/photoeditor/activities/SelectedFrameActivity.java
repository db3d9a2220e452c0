/*
 * Shows a picture under the frame drawable in MySingleton.customDrawable, inside captureLayout.
 * After layout, captureLayout is resized to the frame's aspect ratio. The picture comes from the
 * hub's bitmap, from the stored selected path, or later from the picker through ImageLoader. Next
 * renders captureLayout to a bitmap and passes it on through Utils.handOnToChooseActivity. Back
 * returns to FrameActivity.
 */
package com.dratato.photoeditor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.mirror.bitmap.BitmapResizer;
import com.dratato.photoeditor.mirror.imagesavelib.ImageLoader;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.Utils;

import java.io.File;

/**
 * Puts the selected picture (the one the hub shows, when the hub led here) under the chosen frame
 * (MySingleton.customDrawable). The framed area takes the frame's own proportions. A tap on the
 * picture picks another one; Next hands the framed picture on to ChooseActivity.
 */
public class SelectedFrameActivity extends AppCompatActivity {
    private static final int PICK_PHOTO = 1;
    private FrameLayout captureLayout;
    private ImageView picture;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_frame);
        captureLayout = findViewById(R.id.captureLayout);
        picture = findViewById(R.id.iv_1);
        ImageView frame = findViewById(R.id.frameImage);
        Drawable frameDrawable = MySingleton.customDrawable;
        frame.setImageDrawable(frameDrawable);
        // Skips resizing when there is no frame or it reports no intrinsic width, which also
        // prevents a division by zero below.
        if (frameDrawable != null && frameDrawable.getIntrinsicWidth() > 0) {
            float ratio = frameDrawable.getIntrinsicHeight() / (float) frameDrawable.getIntrinsicWidth();
            // Posted because the parent's size is only known after layout.
            captureLayout.post(() -> {
                View parent = (View) captureLayout.getParent();
                int width = parent.getWidth();
                // The area takes the parent's full width unless that makes it too tall. Example:
                // parent 1080x1500 with a frame of 1000x2000 gives ratio 2 and height 2160, which
                // exceeds 1500. So the height becomes 1500 and the width 750.
                int height = Math.round(width * ratio);
                if (height > parent.getHeight()) {
                    height = parent.getHeight();
                    width = Math.round(height / ratio);
                }
                captureLayout.getLayoutParams().width = width;
                captureLayout.getLayoutParams().height = height;
                captureLayout.requestLayout();
            });
        }
        Global global = (Global) getApplicationContext();
        String path = global.getSelectedPicturePath();
        // The hub's bitmap wins when the hub led here; otherwise the stored path is decoded, and
        // with neither the picture stays empty.
        if (fromChooseActivity() && global.getSelectedPicture() != null) {
            picture.setImageBitmap(global.getSelectedPicture());
        } else if (path != null && !path.isEmpty()) {
            showPicture(path);
        }
        imageLoader = new ImageLoader(this);
        // Each later pick replaces the shown picture through this listener.
        imageLoader.setListener(() -> showPicture(imageLoader.selectedImagePath));
        picture.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO));
        findViewById(R.id.btn_save).setOnClickListener(v -> done());
        findViewById(R.id.btn_more).setOnClickListener(v -> onBackPressed());
    }

    /**
     * True when the hub's Frames, Borders or Montages button led here: the hub hands on the picture
     * it shows (after an undo, not the newest one) as the selected picture.
     */
    private static boolean fromChooseActivity() {
        switch (Global.getChosenApplication()) {
            case 12:
                return Global.getFramesFrom() == Global.FramesFrom.CHOOSE_ACTIVITY;
            case 13:
                return Global.getBordersFrom() == Global.BordersFrom.CHOOSE_ACTIVITY;
            case 14:
                return Global.getMontagesFrom() == Global.MontagesFrom.CHOOSE_ACTIVITY;
            default:
                return false;
        }
    }

    private void showPicture(String path) {
        Bitmap bitmap = BitmapResizer.decodeFile(new File(path.replace("file://", "")), 1500);
        // A failed decode keeps whatever picture was shown before.
        if (bitmap != null) {
            picture.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Errors only raise a toast; the current picture stays.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                imageLoader.getImageFromIntent(data, this);
            } catch (Exception e) {
                Toast.makeText(this, R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void done() {
        // Captures the frame and picture together at captureLayout's laid-out size, including the
        // ratio resize above.
        Bitmap result = Utils.loadBitmapFromView(captureLayout, captureLayout.getWidth(), captureLayout.getHeight());
        Utils.handOnToChooseActivity(this, result);
    }

    @Override
    public void onBackPressed() {
        // Back always starts FrameActivity instead of returning to the screen below this one.
        startActivity(new Intent(this, FrameActivity.class));
        finish();
    }
}
