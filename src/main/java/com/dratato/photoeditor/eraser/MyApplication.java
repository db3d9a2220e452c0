package com.dratato.photoeditor.eraser;

import android.graphics.Bitmap;

/**
 * Holds the last picture the blend screen rendered. Despite its name it is not the app's
 * Application class; that is util.Global.
 */
public class MyApplication {

    public static Bitmap finalBitmap;
}
