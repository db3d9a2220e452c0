package com.dratato.photoeditor.adapters;

import android.net.Uri;

/**
 * Holds one image Uri offered by the multi-image picker, set once with no setter.
 */
public class ImageChooser {

    private Uri image_uri;

    public ImageChooser(Uri image_uri) {
        this.image_uri = image_uri;
    }

    public Uri getImage_uri() {
        return image_uri;
    }
}
