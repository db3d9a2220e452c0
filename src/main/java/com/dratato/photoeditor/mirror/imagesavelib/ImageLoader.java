/*
 * Resolves a picked image Uri to a file path the editor can read. It first asks the media store
 * for the file path column, and otherwise copies the content into one cache file. The path is
 * stored in the public selectedImagePath field before the listener is called, so the listener can
 * read it from there.
 */
package com.dratato.photoeditor.mirror.imagesavelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked image into a file path in selectedImagePath, then tells its listener.
 */
public class ImageLoader {
    public String selectedImagePath;
    private final Context context;
    private ImageLoaded listener;

    public interface ImageLoaded {
        void callFileSizeAlertDialogBuilder();
    }

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void setListener(ImageLoaded listener) {
        this.listener = listener;
    }

    /**
     * Uses the media store's file path of the picked Uri, or else copies its content to a cache
     * file. Throws when the intent carries no readable image.
     */
    public void getImageFromIntent(Intent data, Activity activity) throws IOException {
        Uri uri = data.getData();
        String path = null;
        // For a Uri that the media store does not back, the query may return null or an empty
        // cursor, and both leave path null.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        // A path that is reported but cannot be read also falls through to copying.
        if (path == null || !new File(path).canRead()) {
            // The name is fixed, so each pick that needs a copy overwrites the previous one.
            File copy = new File(context.getCacheDir(), "picked_image");
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("No image at " + uri);
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // The input stream is closed here even when writing the copy fails.
                in.close();
            }
            path = copy.getAbsolutePath();
        }
        selectedImagePath = path;
        // The listener is optional, and without one only the field is set.
        if (listener != null) {
            listener.callFileSizeAlertDialogBuilder();
        }
    }
}
