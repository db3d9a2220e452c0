/*
 * Holds one selected image's Uri, set once in the constructor and read through a getter.
 */
package com.dratato.photoeditor.adapters;

import android.net.Uri;

public class ImageSelected {

    private Uri image_selected;
    public ImageSelected(Uri image_selected) {
        this.image_selected = image_selected;
    }

    public Uri getImage_selected() {
        return image_selected;
    }
}
