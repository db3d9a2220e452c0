/*
 * Picasso target that sets a loaded bitmap as the background of the collage screen's background
 * layout; failures and the placeholder callback leave the background unchanged.
 */
package com.dratato.photoeditor.collage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class BackgroundBitmapTarget implements Target {
    final ActivityCollageMain outer;

    BackgroundBitmapTarget(ActivityCollageMain collageMain) {
        this.outer = collageMain;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // Reaches the layout through a static getter, so the stored outer reference is not used
        // here.
        ActivityCollageMain.getLlBackground().setBackground(new BitmapDrawable(bitmap));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable drawable) {
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }
}
