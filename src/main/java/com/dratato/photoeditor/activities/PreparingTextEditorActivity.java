/*
 * Runs picture loading and font downloads on a background thread while a spinner turns. It then
 * hands the saved picture's path to TextEditorMain on the UI thread. load() reads the image size
 * first and then decodes a downsampled copy. downloadFonts() queues only the fonts whose
 * name_check file is missing from files/fonts. Without a picture path, onBackPressed returns to
 * the screen chosen by Global.getTextEditorFrom().
 */
package com.dratato.photoeditor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.util.DownloadFromUrlFonts;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.dratato.photoeditor.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Behind a spinner: loads the picture from the Intent's data Uri, downloads the fonts of
 * scripts/fonts/01_Fonts.json that are not yet in files/fonts, then opens TextEditorMain with the
 * picture's path in "SELECTED_PHOTOS".
 */
public class PreparingTextEditorActivity extends AppCompatActivity {
    /**
     * Size threshold for downsampling in load(); decoded images end with their longest side below
     * twice this value.
     */
    private static final int MAX_SIZE = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloading_dialog);
        findViewById(R.id.proba).startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
        Uri uri = getIntent().getData();
        // Decoding and downloading run off the UI thread; only the screen change goes back through
        // runOnUiThread.
        new Thread(() -> {
            Bitmap picture = uri == null ? null : load(uri);
            String path = picture == null ? null : Utils.saveTempBitmap(picture, this);
            // Fonts are fetched even when the picture failed, before deciding where to go.
            downloadFonts();
            runOnUiThread(() -> {
                if (path == null) {
                    onBackPressed();
                    return;
                }
                Intent intent = new Intent(this, TextEditorMain.class);
                intent.putExtra("SELECTED_PHOTOS", path);
                startActivity(intent);
                finish();
            });
        }).start();
    }

    private Bitmap load(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode allocates no pixels and just fills outWidth and outHeight.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // The sample size doubles while half the current reduced size is still at least
            // MAX_SIZE. Example: 4000x3000 gives 2000 ≥ 1500, so the size becomes 2; then 1000 <
            // 1500 stops it, and the image decodes at about 2000x1500. If the bounds pass failed,
            // outWidth is -1 and the loop does not run.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The stream is opened again because the bounds pass has already consumed the first
            // one.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void downloadFonts() {
        File fontsDir = new File(getFilesDir(), "fonts");
        fontsDir.mkdirs();
        ArrayList<String> links = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        try {
            JSONArray fonts = new JSONArray(ReadFromJsonInternal.asString(this, "scripts/fonts", "01_Fonts"));
            for (int i = 0; i < fonts.length(); i++) {
                JSONObject font = fonts.getJSONObject(i);
                // name_check is the file name looked for in files/fonts; fonts already present are
                // not downloaded again.
                if (!new File(fontsDir, font.getString("name_check")).exists()) {
                    links.add(font.getString("link"));
                    names.add(font.getString("name_check"));
                }
            }
        } catch (Exception e) {
            // A JSON error keeps the fonts queued before it, so those are still downloaded.
            e.printStackTrace();
        }
        if (!links.isEmpty()) {
            new DownloadFromUrlFonts(links, names, this);
        }
    }

    @Override
    public void onBackPressed() {
        // START_TEXT leads back to StartActivity; any other origin leads to ChooseActivity.
        if (Global.getTextEditorFrom() == Global.TextEditorFrom.START_TEXT) {
            startActivity(new Intent(this, StartActivity.class));
        } else {
            startActivity(new Intent(this, ChooseActivity.class));
        }
        finish();
    }
}
