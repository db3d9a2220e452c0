/*
 * Receives the result of an AmbilWarna color dialog and applies the chosen color to the collage
 * activity.
 */
package com.dratato.photoeditor.freestyle;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickerListener implements AmbilWarnaDialog.OnAmbilWarnaListener
{
    final CollageActivity activity;

    ColorPickerListener(CollageActivity activity)
    {
        this.activity = activity;
    }

    public void onCancel(AmbilWarnaDialog dialog) {}

    /**
     * Stores the color on the activity, shows it as the picker button's background and sets it as
     * the collage view's pattern paint; cancelling changes nothing.
     */
    public void onOk(AmbilWarnaDialog dialog, int color)
    {
        activity.defaultColor = color;
        activity.fs_colorpicker.setBackgroundColor(activity.defaultColor);
        activity.collageView.setPatternPaintColor(color);
    }
}
