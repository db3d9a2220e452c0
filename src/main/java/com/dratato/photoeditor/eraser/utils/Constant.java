package com.dratato.photoeditor.eraser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

/**
 * Shared values of the background changer.
 */
public class Constant {

    /**
     * The cut-out after the background screen's brightness, contrast or saturation filter.
     */
    public static Bitmap filterPhoto;

    /**
     * Folder for finished pictures, created when missing.
     */
    public static String getFilePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
