/*
 * Callback for a finished bitmap, or the exception that stopped it.
 */
package com.dratato.photoeditor.neweditor.view;

import android.graphics.Bitmap;

public interface OnSaveBitmap {
    void onBitmapReady(Bitmap saveBitmap);

    void onFailure(Exception e);
}
