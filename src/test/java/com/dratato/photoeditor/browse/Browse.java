package com.dratato.photoeditor.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.database.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.util.AppConstant;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Utils;
import java.util.ArrayList;
import java.util.List;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import org.json.JSONArray;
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

    /** A category's item list and images, where CategoryActivity's download puts them (section 1). */
    static void fetchItems(String key, String category) throws Exception {
        fetchCategories(key, 1);
        String folder = "scripts/" + key + "/section_1";
        DownloadFileInternal.download(app(), System.getProperty("content.host") + "/" + folder + "/" + category + ".json",
                folder, category, "json", null);
        JSONArray items = new JSONArray(ReadFromJsonInternal.asString(app(), folder, category));
        for (int i = 0; i < items.length(); i++) {
            String name = items.getJSONObject(i).getString("name_check");
            DownloadFileInternal.download(app(), items.getJSONObject(i).getString("link"),
                    "downloaded_categories/" + key + "/section_1/" + category, name.substring(0, name.lastIndexOf('.')), "png", null);
        }
    }

    /** Pictures saved as the hub's save button saves them, oldest first, in the My work folder. */
    static List<File> savedPictures(int count) throws Exception {
        AppConstant.PHOTO_FOLDER_NAME = app().getString(R.string.app_name);
        List<File> saved = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            saved.add(new File(Utils.saveBitmapChoose(Bitmap.createBitmap(40 + i, 60, Bitmap.Config.ARGB_8888), app())));
            Thread.sleep(5);
        }
        return saved;
    }

    static void subscribed(boolean paid) {
        app().getSharedPreferences("subscribe_prefs", 0).edit().putBoolean("is_subscribed", paid).commit();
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

    /** The class of the activity started next, waiting for a background task when there is one. */
    static String next(Activity a) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
