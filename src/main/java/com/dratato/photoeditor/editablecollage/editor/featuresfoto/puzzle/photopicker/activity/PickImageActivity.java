/*
 * Lets the user pick photos with the system picker and turns them into an editable collage. The
 * picker opens only on first creation. Its result is gathered from ClipData for multiple picks or
 * from getData for a single one. Too few photos show a toast and reopen the picker; too many are
 * cut down to limitMax. collageIntent then chooses a grid by the number of photos and starts the
 * collage editor.
 */
package com.dratato.photoeditor.editablecollage.editor.featuresfoto.puzzle.photopicker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.collage.ActivityCollageMain;
import com.dratato.photoeditor.freestyle.CollageActivity;
import com.dratato.photoeditor.util.Global;

import java.util.ArrayList;

/**
 * Picks between KEY_LIMIT_MIN_IMAGE and KEY_LIMIT_MAX_IMAGE photos with the system image picker
 * and makes an editable collage of them.
 */
public class PickImageActivity extends Activity {

    /**
     * When the extra is missing, the limits default to 9 for the maximum and 2 for the minimum.
     */
    public static final String KEY_LIMIT_MAX_IMAGE = "KEY_LIMIT_MAX_IMAGE";
    public static final String KEY_LIMIT_MIN_IMAGE = "KEY_LIMIT_MIN_IMAGE";
    private static final int REQUEST_PICK = 42;

    private int limitMax;
    private int limitMin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limitMax = getIntent().getIntExtra(KEY_LIMIT_MAX_IMAGE, 9);
        limitMin = getIntent().getIntExtra(KEY_LIMIT_MIN_IMAGE, 2);
        // On recreation the picker result is still pending, so opening the picker again would show
        // a second one.
        if (savedInstanceState == null) {
            openPicker();
        }
    }

    private void openPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_a_picture)), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // Cancelling the picker ends this screen, and no collage is made.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // Multiple picks arrive in ClipData and a single pick in getData, so both are checked.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // The screen stays open and the picker opens again, so the user picks again until there
        // are enough photos or they cancel.
        if (uris.size() < limitMin) {
            Toast.makeText(this, "Please pick at least " + limitMin + " photos", Toast.LENGTH_SHORT).show();
            openPicker();
            return;
        }
        if (uris.size() > limitMax) {
            Toast.makeText(this, R.string.max_photo_count, Toast.LENGTH_SHORT).show();
            // Keeps the first limitMax photos: 12 picked with a limit of 9 leaves 9.
            uris.subList(limitMax, uris.size()).clear();
        }
        makeCollage(uris);
    }

    /**
     * Opens the editable collage of the picked photos.
     */
    private void makeCollage(ArrayList<Uri> uris) {
        startActivity(collageIntent(this, uris));
        finish();
    }

    /**
     * Opens the classic collage editor on the first grid of the chooser with a cell for each of
     * the 1 to 9 photos, the photos in its cells.
     */
    public static Intent collageIntent(Context context, ArrayList<Uri> uris) {
        // Indexed by the photo count minus one: 1 photo uses grid 0 and 9 photos use grid 68. The
        // list must therefore hold 1 to 9 photos.
        final int[] gridForCount = {0, 1, 3, 4, 18, 23, 30, 62, 68};
        Global.setChosenApplication(16);
        Intent intent = new Intent(context, ActivityCollageMain.class);
        intent.putExtra("grid_item_no", gridForCount[uris.size() - 1]);
        intent.putParcelableArrayListExtra(CollageActivity.EXTRA_IMAGE_URIS, uris);
        return intent;
    }
}
