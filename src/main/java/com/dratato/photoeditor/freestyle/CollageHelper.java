package com.dratato.photoeditor.freestyle;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dratato.photoeditor.freestyle.gallerylib.GalleryFragment;

/**
 * Opens the freestyle collage gallery.
 */
public class CollageHelper {

    /**
     * Adds a GalleryFragment to the container, with the given arguments when not null, on the back
     * stack under tag when addToBackStack is true, and returns it.
     */
    public static GalleryFragment addGalleryFragment(FragmentActivity activity, int containerId, Bundle args,
                                                     boolean addToBackStack, String tag) {
        GalleryFragment fragment = new GalleryFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction().add(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
        return fragment;
    }
}
