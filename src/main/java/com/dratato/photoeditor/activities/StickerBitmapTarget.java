/*
 * Picasso target that passes a loaded bitmap, with the sticker activity's context, to the
 * activity's sticker view through loadImages; load failures and the placeholder stage do nothing.
 * Picasso keeps targets only weakly, so the caller has to hold this object until loading ends.
 */
package com.dratato.photoeditor.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class StickerBitmapTarget implements Target {
    final StickerActivity activity;

    StickerBitmapTarget(StickerActivity stickerActivity) {
        this.activity = stickerActivity;
    }

    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        this.activity.pStickerView.loadImages(this.activity.context, bitmap);
    }

    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
