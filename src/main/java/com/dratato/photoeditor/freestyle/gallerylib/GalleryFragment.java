/*
 * Runs as a short-lived fragment that launches the system picker and routes its result. Its mode
 * flags must be set through the setters before onCreate runs, because onCreate fires the picker on
 * first creation. On recreation the flags come back from the saved bundle instead, and the picker
 * is not reopened. onActivityResult gathers Uris from ClipData or from the single data Uri, trims
 * them to the limit, and hands any that remain to onImagesPicked. Once a pick result arrives, the
 * fragment removes itself.
 */
package com.dratato.photoeditor.freestyle.gallerylib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.editablecollage.editor.featuresfoto.puzzle.photopicker.activity.PickImageActivity;
import com.dratato.photoeditor.freestyle.CollageActivity;

import java.util.ArrayList;

/**
 * Picks the photos of a collage from the device gallery. It opens the system image picker when it
 * is added, keeps at most limitMax of the picked photos (one in single mode) and hands them on:
 * in scrapbook mode to the freestyle collage editor, else to a grid collage of them.
 */
public class GalleryFragment extends Fragment {

    /**
     * Default photo limit, used unless setLimitMax changes it.
     */
    public static final int MAX_COLLAGE = 9;
    /**
     * Request code that onActivityResult checks; results with other codes are left alone.
     */
    private static final int REQUEST_PICK = 41;
    private static final String STATE_SINGLE_MODE = "collageSingleMode";
    private static final String STATE_SCRAPBOOK = "isScrapbook";
    private static final String STATE_SHAPE = "isShape";
    private static final String STATE_LIMIT_MAX = "limitMax";

    private boolean collageSingleMode;
    private boolean isScrapbook;
    private boolean isShape;
    private int limitMax = MAX_COLLAGE;

    public void setCollageSingleMode(boolean collageSingleMode) {
        this.collageSingleMode = collageSingleMode;
    }

    public void setIsScrapbook(boolean isScrapbook) {
        this.isScrapbook = isScrapbook;
    }

    public void setIsShape(boolean isShape) {
        this.isShape = isShape;
    }

    public void setLimitMax(int limitMax) {
        this.limitMax = limitMax;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setters run right after the fragment is added and before this, so the picker opens
        // with the chosen mode.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Multiple selection is only requested outside single mode; the picker may still
            // return several, which the limit below trims.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !collageSingleMode);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_a_picture)), REQUEST_PICK);
        } else {
            // Each stored value falls back to the field's current value when its key is absent.
            collageSingleMode = savedInstanceState.getBoolean(STATE_SINGLE_MODE, collageSingleMode);
            isScrapbook = savedInstanceState.getBoolean(STATE_SCRAPBOOK, isScrapbook);
            isShape = savedInstanceState.getBoolean(STATE_SHAPE, isShape);
            limitMax = savedInstanceState.getInt(STATE_LIMIT_MAX, limitMax);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SINGLE_MODE, collageSingleMode);
        outState.putBoolean(STATE_SCRAPBOOK, isScrapbook);
        outState.putBoolean(STATE_SHAPE, isShape);
        outState.putInt(STATE_LIMIT_MAX, limitMax);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // A cancelled pick or missing data leaves the list empty, so nothing opens, but the
        // fragment is still removed.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A multi-selection arrives as ClipData; a single pick may come only through getData.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // Example: with limitMax 9, picking 12 shows a toast and keeps the first 9; single mode
        // keeps only the first.
        int max = collageSingleMode ? 1 : limitMax;
        if (uris.size() > max) {
            Toast.makeText(getActivity(), R.string.max_photo_count, Toast.LENGTH_SHORT).show();
            uris.subList(max, uris.size()).clear();
        }
        if (!uris.isEmpty()) {
            onImagesPicked(uris);
        }
        backtrace();
    }

    /**
     * Hands the picked photos on to the editor of this gallery's collage.
     */
    protected void onImagesPicked(ArrayList<Uri> uris) {
        // Only scrapbook mode without shape goes to the freestyle editor; every other combination
        // opens the grid collage with the Uris.
        if (!isScrapbook || isShape) {
            startActivity(PickImageActivity.collageIntent(getActivity(), uris));
            return;
        }
        Intent intent = new Intent(getActivity(), CollageActivity.class);
        intent.putParcelableArrayListExtra(CollageActivity.EXTRA_IMAGE_URIS, uris);
        startActivity(intent);
    }

    /**
     * Closes the gallery.
     */
    public void backtrace() {
        // commitAllowingStateLoss lets the removal run even when the result arrives after the
        // activity saved its state, where a plain commit would throw.
        if (isAdded() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
