/*
 * Applies the colour picked in an AmbilWarna dialog to BlendActivity: it stores the colour, paints
 * the colour wheel background, tints the frame image and sets eyedropperBgPressed.
 */
package com.dratato.photoeditor.eraser.blend.activity;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickerOkListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    final BlendActivity activity;
    ColorPickerOkListener(BlendActivity activity){
        super();
        this.activity = activity;
    }
    /**
     * Cancelling leaves every colour as it was.
     */
    public void onCancel(AmbilWarnaDialog dialog) {
    }

    public void onOk(AmbilWarnaDialog dialog, int color) {
        activity.coloringcolor = color;
        activity.colorWheel_bg.setBackgroundColor(activity.coloringcolor);
        activity.frameImage.setColorFilter(activity.coloringcolor);
        activity.eyedropperBgPressed = true;
    }
}
