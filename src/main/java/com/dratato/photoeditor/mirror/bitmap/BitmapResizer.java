package com.dratato.photoeditor.mirror.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.File;

/**
 * Measures and loads image files within a largest side.
 */
public class BitmapResizer {

    /**
     * The size the file will have once fitted within maxSize on its longer side, or x == -1 when
     * the file cannot be read as an image.
     */
    public static Point decodeFileSize(File file, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new Point(-1, -1);
        }
        float scale = Math.min(1f, maxSize / (float) Math.max(options.outWidth, options.outHeight));
        return new Point(Math.round(options.outWidth * scale), Math.round(options.outHeight * scale));
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps its longer side at or
     * above maxSize, then scales it down to maxSize. Returns null for an unreadable file.
     */
    public static Bitmap decodeFile(File file, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        int sample = 1;
        while (longer / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(file, options);
        if (bitmap == null) {
            return null;
        }
        Point size = decodeFileSize(file, maxSize);
        if (bitmap.getWidth() == size.x && bitmap.getHeight() == size.y) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, size.x, size.y, true);
    }

    /**
     * Reads the file through a stream, closed here.
     */
    private static Bitmap decode(File file, BitmapFactory.Options options) {
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
