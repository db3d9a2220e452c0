package com.dratato.photoeditor.newshapecollage.gallerylib;

import android.net.Uri;

import com.dratato.photoeditor.editablecollage.editor.featuresfoto.puzzle.photopicker.activity.PickImageActivity;
import com.dratato.photoeditor.freestyle.gallerylib.GalleryFragment;

import java.util.ArrayList;

/**
 * The gallery of the shape collage: it picks photos as the freestyle gallery does and hands them
 * on to the shape collage: a grid with a cell for each photo.
 */
public class GalleryFragmentShape extends GalleryFragment {

    @Override
    protected void onImagesPicked(ArrayList<Uri> uris) {
        startActivity(PickImageActivity.collageIntent(getActivity(), uris));
    }
}
