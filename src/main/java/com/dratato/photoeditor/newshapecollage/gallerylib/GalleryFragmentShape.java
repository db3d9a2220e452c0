package com.dratato.photoeditor.newshapecollage.gallerylib;

import android.net.Uri;

import com.dratato.photoeditor.freestyle.gallerylib.GalleryFragment;

import java.util.ArrayList;

/**
 * The gallery of the shape collage: it picks photos as the freestyle gallery does and hands them
 * on to the shape collage.
 */
public class GalleryFragmentShape extends GalleryFragment {

    @Override
    protected void onImagesPicked(ArrayList<Uri> uris) {
        throw new UnsupportedOperationException("issue 11: collage");
    }
}
