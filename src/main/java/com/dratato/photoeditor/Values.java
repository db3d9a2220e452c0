package com.dratato.photoeditor;

/**
 * Values shared between the sticker screen and its canvas.
 */
public final class Values {

    /**
     * Opacity 0..255 that the sticker canvas gives the selected sticker.
     */
    public static int seekBarValue = 255;

    private Values() {
    }
}
