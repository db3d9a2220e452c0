package com.dratato.photoeditor.stickers;

import android.content.Context;
import android.util.AttributeSet;

import com.dratato.photoeditor.Values;

/**
 * Stickers drawn over the picture. One finger moves the touched sticker; two fingers scale and
 * rotate it. The selected sticker has a frame until deseletAllImages(). Dragging, drawing and
 * selection are the collage view's.
 */
public class PhotoSortrView extends com.dratato.photoeditor.collage.custom_elements.PhotoSortrView {

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectLoaded = true;
    }

    /**
     * A new sticker goes in the middle, a third of the view's smaller side across.
     */
    @Override
    protected void fit(Img img) {
        img.x = getWidth() / 2f;
        img.y = getHeight() / 2f;
        int side = Math.min(getWidth(), getHeight());
        img.scale = side > 0 ? side / 3f / Math.max(img.bitmap.getWidth(), img.bitmap.getHeight()) : 1;
    }

    /**
     * Removes the selected sticker, or the last one added when none is selected.
     */
    public void unloadImages() {
        if (images.isEmpty()) return;
        images.remove(selected != null ? selected : images.get(images.size() - 1));
        selected = images.isEmpty() ? null : images.get(images.size() - 1);
        invalidate();
    }

    /**
     * Gives the selected sticker the opacity in Values.seekBarValue (0..255).
     */
    public void flipSelectedImage() {
        if (selected != null) {
            selected.alpha = Values.seekBarValue;
            invalidate();
        }
    }
}
