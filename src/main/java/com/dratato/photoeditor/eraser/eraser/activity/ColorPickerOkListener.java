/*
 * Applies the colour picked in the colour dialog: it is stored as the activity's colouring colour,
 * painted behind the colour wheel, used to tint the frame image, and a new MultiTouchListener is
 * attached to the collage view. Cancelling changes nothing.
 */
package com.dratato.photoeditor.eraser.eraser.activity;

import com.dratato.photoeditor.eraser.view.background.MultiTouchListener;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickerOkListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    final BackgroundActivity activity;

    ColorPickerOkListener(BackgroundActivity activity) {
        this.activity = activity;
    }

    public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {
    }

    public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
        this.activity.coloringcolor = color;
        this.activity.colorWheel_bg.setBackgroundColor(this.activity.coloringcolor);
        this.activity.frameImage.setColorFilter(this.activity.coloringcolor);
        this.activity.collageView.setOnTouchListener(new MultiTouchListener());
    }
}
