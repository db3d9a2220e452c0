package com.dratato.photoeditor.editablecollage.editor.featuresfoto.puzzle.photopicker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dratato.photoeditor.R;

import java.util.ArrayList;

/**
 * Picks between KEY_LIMIT_MIN_IMAGE and KEY_LIMIT_MAX_IMAGE photos with the system image picker
 * and makes an editable collage of them.
 */
public class PickImageActivity extends Activity {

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
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.size() < limitMin) {
            Toast.makeText(this, "Please pick at least " + limitMin + " photos", Toast.LENGTH_SHORT).show();
            openPicker();
            return;
        }
        if (uris.size() > limitMax) {
            Toast.makeText(this, R.string.max_photo_count, Toast.LENGTH_SHORT).show();
            uris.subList(limitMax, uris.size()).clear();
        }
        makeCollage(uris);
    }

    /**
     * Opens the editable collage of the picked photos.
     */
    private void makeCollage(ArrayList<Uri> uris) {
        throw new UnsupportedOperationException("issue 11: collage");
    }
}
