/*
 * Opens the system picker as soon as the screen is created and hands the picked image to
 * ImageLoader. The loader's listener then starts EditImageActivity with the image path. A
 * cancelled pick, an empty result or a loading error all go to onBackPressed, which returns to
 * StartActivity.
 */
package com.dratato.photoeditor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.mirror.imagesavelib.ImageLoader;
import com.dratato.photoeditor.neweditor.main.activity.EditImageActivity;

/**
 * The photo editor's way in from the home screen: the user picks a photo, which opens the editor.
 * Without a pick it goes back to the home screen.
 */
public class ChooseEditorActivity extends AppCompatActivity {
    private static final int PICK_PHOTO = 1;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(this);
        // Called once the loader has the image; its selectedImagePath becomes the editor's
        // "SELECTED_PHOTOS" extra.
        imageLoader.setListener(() -> {
            Intent intent = new Intent(this, EditImageActivity.class);
            intent.putExtra("SELECTED_PHOTOS", imageLoader.selectedImagePath);
            startActivity(intent);
            finish();
        });
        // The picker opens only on first creation, so a recreated activity does not open a second
        // picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The return skips onBackPressed below; the editor opens later from the loader's
                // listener.
                imageLoader.getImageFromIntent(data, this);
                return;
            } catch (Exception e) {
                Toast.makeText(this, R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        // Reached on cancel, on a missing Uri, or after the error toast.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back always starts StartActivity instead of returning to whatever was below this screen.
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
