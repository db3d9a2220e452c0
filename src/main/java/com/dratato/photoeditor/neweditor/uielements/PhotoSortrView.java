package com.dratato.photoeditor.neweditor.uielements;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Photos placed over the picture: one finger drags the touched photo, two fingers scale and turn
 * it. The selected photo has a frame. Dragging, drawing and selection are the collage view's.
 */
public class PhotoSortrView extends com.dratato.photoeditor.collage.custom_elements.PhotoSortrView {

    public PhotoSortrView(Context context) {
        this(context, null);
    }

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameWidth = 4f;
        selectLoaded = true;
    }

    /**
     * A new photo goes in the middle, at most half the view's size.
     */
    @Override
    protected void fit(Img img) {
        int w = getWidth() > 0 ? getWidth() : img.bitmap.getWidth();
        int h = getHeight() > 0 ? getHeight() : img.bitmap.getHeight();
        img.x = w / 2f;
        img.y = h / 2f;
        img.scale = Math.min(1f, Math.min(w / 2f / img.bitmap.getWidth(), h / 2f / img.bitmap.getHeight()));
    }

    /**
     * Removes the photo added last.
     */
    public void unloadImages() {
        if (images.isEmpty()) return;
        Img removed = images.remove(images.size() - 1);
        if (removed == selected) selected = null;
        invalidate();
    }
}
