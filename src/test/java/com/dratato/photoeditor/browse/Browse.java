package com.dratato.photoeditor.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import com.squareup.picasso.PicassoProvider;
import android.database.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import org.robolectric.Robolectric;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.util.DownloadFileInternal;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** What the content screens' tests share: the content the splash and home screen fetch, and waiting for threads. */
final class Browse {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** As the splash fetches applications.json and the home screen's buttons the kind's sections.json. */
    static void fetchSections(int kind) {
        DownloadFileInternal.download(app(), System.getProperty("content.host")
                + "/scripts/general/11_28_Enjoy_Photo_Editor/applications.json", "", "applications", "json", null);
        StartActivity.downSectionLink(app(), kind);
    }

    /** As SectionActivity fetches a section's categories.json before it opens the categories. */
    static void fetchCategories(String key, int section) {
        DownloadFileInternal.download(app(), System.getProperty("content.host") + "/scripts/" + key + "/section_1/categories.json",
                "scripts/" + key + "/section_" + section, "categories", "json", null);
    }

    static void subscribed(boolean paid) {
        app().getSharedPreferences("subscribe_prefs", 0).edit().putBoolean("is_subscribed", paid).commit();
    }

    /** Starts Picasso's provider, as Android does when the app starts (Robolectric creates providers lazily). */
    static void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** A photo in the device's gallery (MediaStore), as a picker returns it. */
    static Uri galleryPhoto(String name) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor c = app().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            path = c.getString(0);
        }
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
