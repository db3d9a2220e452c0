/*
 * Bitmap file helpers: one scales to an exact size and one writes a JPEG into app storage and
 * returns that file.
 */
package com.dratato.photoeditor.neweditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * createScaledBitmap takes exactly width by height, so a different aspect ratio stretches the
     * picture; filter true smooths the result.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes bitmap as a JPEG into the app's pictures folder and returns the file.
     */
    public static File saveBitmapAsFile(Bitmap bitmap, Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is used then.
        if (folder == null) folder = context.getFilesDir();
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so any
            // transparency in the bitmap is lost in the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A write failure comes out as an unchecked exception, so callers never get a file
            // that wasn't written.
            throw new RuntimeException(e);
        }
        return file;
    }
}
