package com.dratato.photoeditor.util.processing;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapProcessing {

    /**
     * Returns a mirrored copy: top to bottom when vertical is true, else left to right.
     */
    public static Bitmap flipBitmap(Bitmap source, boolean vertical) {
        Matrix matrix = new Matrix();
        if (vertical) {
            matrix.preScale(1f, -1f);
        } else {
            matrix.preScale(-1f, 1f);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
