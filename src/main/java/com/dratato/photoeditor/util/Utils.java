package com.dratato.photoeditor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.dratato.MySingleton;
import com.dratato.photoeditor.activities.ChooseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Utils {

    private static final String STORE_APP = "market://details?id=";
    private static final String STORE_WEB = "https://play.google.com/store/apps/details?id=";

    /**
     * Writes data as the whole content of the internal file named fileName, replacing what it
     * held.
     */
    public static void writeToFile(Context context, String data, String fileName) {
        try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(data.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens this app's store page.
     */
    public static void openRate(Context context) {
        openStorePage(context, context.getPackageName());
    }

    /**
     * Opens the store page of this app; the page lists the developer's other apps.
     */
    public static void openMoreApps(Context context) {
        openStorePage(context, context.getPackageName());
    }

    /**
     * Opens the store page of another app. packageLink is either a package name or a full link.
     */
    public static void openRateAd(Context context, String packageLink) {
        if (packageLink.startsWith("http")) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(packageLink)));
        } else {
            openStorePage(context, packageLink);
        }
    }

    /**
     * Offers a share chooser with the link to this app's store page.
     */
    public static void openShare(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, STORE_WEB + context.getPackageName());
        start(context, Intent.createChooser(share, null));
    }

    public static Bitmap loadBitmapFromView(View v) {
        return loadBitmapFromView(v, v.getWidth(), v.getHeight());
    }

    /**
     * Draws the view, as it is laid out, into a new width by height bitmap.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves a finished picture in the folder GalleryActivity lists and returns its plain path.
     */
    public static String saveBitmapChoose(Bitmap bitmap, Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstant.PHOTO_FOLDER_NAME);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            folder = new File(context.getExternalFilesDir("").getAbsolutePath(), AppConstant.PHOTO_FOLDER_NAME);
        }
        folder.mkdirs();
        File file = new File(folder, AppConstant.PHOTO_FOLDER_PICTURE_PREFIX + System.currentTimeMillis() + ".png");
        return save(bitmap, file);
    }

    /**
     * Saves a picture handed to the next screen under the cache folder, which the FileProvider
     * serves, and returns its plain path. Each call gets a new file.
     */
    public static String saveTempBitmap(Bitmap bitmap, Context context) {
        File folder = new File(context.getCacheDir(), AppConstant.TEMP_FOLDER_NAME);
        folder.mkdirs();
        try {
            return save(bitmap, File.createTempFile("temp_", ".png", folder));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hands a tool's result on as the tools do: it joins the picture history, becomes the selected
     * picture (kept as a temp file) and ChooseActivity opens in place of the tool.
     */
    public static void handOnToChooseActivity(Activity activity, Bitmap result) {
        Global global = (Global) activity.getApplicationContext();
        MySingleton.bitmapPhoto.add(result);
        global.setSelectedPicture(result);
        String path = saveTempBitmap(result, activity);
        global.setIsSelectedPictureEdited(false);
        global.setSelectedPicturePath("file://" + path);
        MySingleton.isSubMenuChoosen = false;
        activity.startActivity(new Intent(activity, ChooseActivity.class));
        activity.finish();
    }

    private static String save(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    private static void openStorePage(Context context, String packageName) {
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_APP + packageName)));
        } catch (ActivityNotFoundException e) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB + packageName)));
        }
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
