package com.dratato.photoeditor.newshapecollage.collagelib;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dratato.photoeditor.newshapecollage.gallerylib.GalleryFragmentShape;

/**
 * Opens the shape collage gallery.
 */
public class CollageHelperShape {

    /**
     * Adds a GalleryFragmentShape to the container, with the given arguments when not null, and
     * returns it.
     */
    public static GalleryFragmentShape addGalleryFragment(FragmentActivity activity, int containerId, Bundle args) {
        GalleryFragmentShape fragment = new GalleryFragmentShape();
        if (args != null) {
            fragment.setArguments(args);
        }
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        return fragment;
    }
}
