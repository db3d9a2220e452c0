/*
 * Runs a live wallpaper whose engine paints a scaled background, lines of title text and a set of
 * sprite particles that are spawned, advanced and pruned frame by frame. Settings come from the
 * "lw_settings_prefs" SharedPreferences, read in onCreate and again on every change. Background
 * and sprite images are found by matching a category id in a JSON "categories" list, then a file
 * name in that category's JSON list, and loading it from the downloaded_categories tree under the
 * app's files directory. The bundled wallpaper_1.jpg and moving_object_1.png files are the
 * fallbacks. drawFrame spawns and paints particles and iteration advances and removes them; both
 * use the particle set only under its own lock.
 */
package com.dratato.photoeditor.livewallpapers;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.core.content.res.ResourcesCompat;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.util.ReadFromJsonInternal;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class ValentinesWallpaper extends AnimationWallpaper {
    private final String DEBUG = "ValentinesWallpaper";

    public ValentinesWallpaper() {
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        // Each call builds a fresh engine with its own particle set, bitmaps and preference
        // listener.
        return new BokehEngine();
    }

    /**
     * The wallpaper engine, draws a background and particles.
     */
    class BokehEngine extends AnimationWallpaper.AnimationEngine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Background as decoded, before scaling; it is kept so the background can be rescaled on
         * every surface change.
         */
        private Bitmap bmpKocka;
        /**
         * Background scaled to scaledWidth x scaledHeight, drawn shifted left and up by
         * posOffsetWidth and posOffsetHeight.
         */
        private Bitmap bmpBack;
        /**
         * 20x20 copy of the sprite, rebuilt on each random spawn after the previous copy is
         * recycled.
         */
        private Bitmap bmpHeartScaled;
        /**
         * Current sprite bitmap; its size also centres tap-spawned particles on the tap point.
         */
        private Bitmap bmpHeart1;
        /**
         * Live particles, always read or changed while synchronized on this set, because spawning,
         * drawing and pruning all touch it.
         */
        private Set<Heart> hearts;
        /**
         * Frames left before the next random spawn, used only while nrHearts is zero or negative.
         */
        private int skipDrawParticle;
        private Paint paint;
        private int scaledWidth, scaledHeight, width, height, visibleWidth;
        private float ratio;
        private int offsetX, offsetY;
        private float posOffsetWidth, posOffsetHeight;
        private int iterationCount;
        //preference variables
        private SharedPreferences myPrefs;
        /**
         * Positive values spawn that many particles every frame; zero or negative values spawn one
         * particle every (1 - nrHearts) frames.
         */
        private int nrHearts;
        private String title;
        /**
         * Base particle lifetime; createHeart adds a random 0 to 19 on top.
         */
        private int heartLife;
        /**
         * Only gates whether taps spawn particles in onCommand.
         */
        private boolean touch;
        private int heartStyle, particleSpeed, particleSize;

        /**
         * The 420x840 size is used for the first background scaling in onCreate, before
         * onSurfaceChanged has supplied the real surface size.
         */
        BokehEngine() {
            iterationCount = 0;
            hearts = new HashSet<Heart>();
            scaledWidth = 420;
            scaledHeight = 840;
            paint = new Paint();
            skipDrawParticle = 0;
        }

        @Override
        public void onDestroy() {
            // Each bitmap is recycled only if it exists and is not already recycled. The listener
            // is then unregistered, which relies on onCreate having set myPrefs.
            super.onDestroy();
            if (bmpBack != null && !bmpBack.isRecycled()) {
                bmpBack.recycle();
            }
            if (bmpKocka != null && !bmpKocka.isRecycled()) {
                bmpKocka.recycle();
            }
            if (bmpHeartScaled != null && !bmpHeartScaled.isRecycled()) {
                bmpHeartScaled.recycle();
            }
            if (bmpHeart1 != null && !bmpHeart1.isRecycled()) {
                bmpHeart1.recycle();
            }
            myPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            myPrefs = getApplicationContext().getSharedPreferences("lw_settings_prefs", Context.MODE_PRIVATE);
            // The listener is registered before the values are read, so any later edit reaches
            // onSharedPreferenceChanged.
            myPrefs.registerOnSharedPreferenceChangeListener(this);
            nrHearts = myPrefs.getInt("nrHearts", -1);
            title = myPrefs.getString("title", "");
            heartLife = myPrefs.getInt("heartLife", 80);
            heartStyle = myPrefs.getInt("heartStyle", 0);
            particleSpeed = myPrefs.getInt("particleSpeed", 2);
            particleSize = myPrefs.getInt("particleSize", 0);
            // Both bitmaps must be loaded here, because onSurfaceChanged rescales bmpKocka and
            // onCommand reads bmpHeart1's size.
            setBackgroundBitmap();
            loadParticles();
            // On Android 10 and later, touch defaults to off and touch events are disabled; on
            // earlier versions both default to on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                touch = myPrefs.getBoolean("touch", false);
                setTouchEventsEnabled(false);
            } else {
                touch = myPrefs.getBoolean("touch", true);
                setTouchEventsEnabled(true);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.height = height;
            this.width = width;
            visibleWidth = width;

            // Both branches scale the shorter side by the aspect ratio, giving a square as wide as
            // the longer side, centred by the offsets. Example: a 1080x2340 portrait surface gives
            // ratio 2.1667, a 2340x2340 bitmap and posOffsetWidth = round(1170 - 540) = 630.
            if (width > height) {
                ratio = ((float) width) / ((float) height);
                scaledHeight = Math.round(height * ratio);
                scaledWidth = width;
                posOffsetWidth = 0;
                // height / 2 is integer division, so an odd height loses its half pixel before
                // rounding.
                posOffsetHeight = Math.round((height * ratio) / 2 - height / 2);
            } else {
                ratio = ((float) height) / ((float) width);
                scaledHeight = height;
                scaledWidth = Math.round(width * ratio);
                posOffsetWidth = Math.round((width * ratio) / 2 - width / 2);
                posOffsetHeight = 0;
            }
            // The old scaled copy is recycled before being replaced; bmpKocka itself is kept as
            // the source for the next rescale.
            if (bmpBack != null && !bmpBack.isRecycled()) {
                bmpBack.recycle();
            }

            bmpBack = Bitmap.createScaledBitmap(bmpKocka, scaledWidth, scaledHeight, true);
            // The base class is called only after bmpBack is ready for the new size.
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            // -1 means no moving-object category is stored; in that case tap particles use the
            // bundled sprite file instead of bmpHeart1.
            int categVal = PreferencesHelper.read(getApplicationContext(), "lw_settings_prefs", "int", "category_id_mo", -1);

            Log.i(DEBUG, "x " + x + " y " + y);
            if (WallpaperManager.COMMAND_TAP.equals(action) && touch) {

                // Each accepted tap spawns ten particles. Their position subtracts half of
                // bmpHeart1's size and the draw offset, which draw adds back, so each particle is
                // centred on the tap.
                for (int i = 0; i < 10; i++) {
                    if (categVal == -1) {
                        // The bundled sprite is decoded again from disk for each of the ten
                        // particles.
                        createHeart(-offsetX + x - bmpHeart1.getWidth() / 2, -offsetY + y - bmpHeart1.getHeight() / 2,
                                BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + "moving_object_1" + ".png"),
                                heartStyle, particleSpeed, particleSize);
                    } else {
                        createHeart(-offsetX + x - bmpHeart1.getWidth() / 2, -offsetY + y - bmpHeart1.getHeight() / 2,
                                bmpHeart1, heartStyle, particleSpeed, particleSize);
                    }
                }
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        /**
         * Spawns new hearts, draws the wallpaper onto a canvas and posts the canvas to the surface holder
         */
        @Override
        protected void drawFrame() {

            // Example: with nrHearts = -3, a particle spawns, the countdown is set to 3, the next
            // three frames count it down to 0, and the fifth frame spawns again. With nrHearts =
            // 0, a particle spawns every frame.
            if (nrHearts > 0) {
                for (int i = 0; i < nrHearts; i++) {
                    createRandomHeart();
                }
            } else {
                if (0 == skipDrawParticle) {
                    createRandomHeart();
                    skipDrawParticle = -nrHearts;
                } else {
                    skipDrawParticle--;
                }
            }

            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas may return null when the surface is not ready; that frame is then
                // skipped.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    draw(canvas);
                }
            } finally {
                // Posting in finally releases the canvas lock even if draw throws.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

        /**
         * Draws onto the supplied canvas:
         * Step1: Draw the background bitmap onto the canvas
         * Step2: Draw the title lines
         * Step3: Draw the visible hearts onto the canvas
         */
        void draw(Canvas canvas) {
            // The save and restore pair keeps any canvas state changes from reaching the next
            // frame.
            canvas.save();
            //draw background;
            canvas.drawBitmap(bmpBack, -posOffsetWidth, -posOffsetHeight, null);
            //draw title
            int height = 150;
            int width = canvas.getWidth() / 2;
            paint.setTextSize(50);

            // The colour is read on every frame, so changes apply at once. Color.parseColor throws
            // on a string it can't parse.
            String title_color = PreferencesHelper.read(getApplicationContext(), "lw_settings_prefs", "string", "title_color", "#FFFFFF");
            paint.setColor(Color.parseColor(title_color));
            paint.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.centurygothicitalic));
            paint.setTextAlign(Paint.Align.CENTER);


            // Each newline starts a new line of text; the baseline moves down by descent minus
            // ascent, the font's full line height at size 50.
            String[] separated = title.split("\n");
            int nrOfLines = separated.length;
            for (int i = 0; i < nrOfLines; i++) {
                canvas.drawText(separated[i], width, height, paint);
                height = (int) (height + (paint.descent() - paint.ascent()));
            }
            //draw all particles
            synchronized (hearts) {
                for (Heart heart : hearts) {
                    // Fully transparent particles are skipped rather than drawn.
                    if (heart.alpha == 0) continue;

                    paint.setAntiAlias(true);
                    // For drawBitmap, the alpha of this paint colour sets how opaque the particle
                    // appears.
                    paint.setColor(Color.argb(heart.alpha, Color.red(heart.color),
                            Color.green(heart.color),
                            Color.blue(heart.color)));
                    paint.setStyle(Paint.Style.FILL);

                    canvas.drawBitmap(heart.bmpHeart, heart.x + offsetX, heart.y + offsetY
                            , paint);
                }
            }
            canvas.restore();
        }

        @Override
        protected void iteration() {

            synchronized (hearts) {

                // The iterator's remove is used so finished particles can be dropped mid-loop
                // without a ConcurrentModificationException.
                Iterator<Heart> it = hearts.iterator();
                while (it.hasNext()) {
                    Heart heart = it.next();
                    // Each particle advances one step before its isDone check, so a particle
                    // finishing now is removed in the same pass.
                    heart.frame();
                    if (heart.isDone())
                        it.remove();
                }

                iterationCount++;
                if (isPreview() || iterationCount % 2 != 0) {
                } else {
                }
            }
            // The base engine's iteration runs after the particle set has been updated and its
            // lock released.
            super.iteration();
        }

        void createRandomHeart() {
            int x, y;
            // (Math.random() - 0.1) * 1.1 lies in [-0.11, 0.99). On a 1080-px-wide surface, x
            // therefore falls between about -118 and 1069, so particles can start slightly off the
            // left and top edges.
            x = (int) (width * (Math.random() - 0.1f) * 1.1f);
            y = (int) (height * (Math.random() - 0.1f) * 1.1f);
            int categVal = PreferencesHelper.read(getApplicationContext(), "lw_settings_prefs", "int", "category_id_mo", -1);
            // The previous 20x20 copy is released before a new one replaces it on every spawn.
            if(bmpHeartScaled!=null && !bmpHeartScaled.isRecycled()) {
                bmpHeartScaled.recycle();
            }

            // With no moving-object category, the bundled sprite is decoded twice: once for the
            // 20x20 copy and once for the particle itself.
            if (categVal == -1) {
                bmpHeartScaled = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + "moving_object_1" + ".png")
                        , 20, 20, false);
                createHeart(x, y, BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + "moving_object_1" + ".png")
                        , heartStyle, particleSpeed, particleSize);
            } else {
                bmpHeartScaled = Bitmap.createScaledBitmap(bmpHeart1, 20, 20, false);
                createHeart(x, y, bmpHeart1
                        , heartStyle, particleSpeed, particleSize);
            }
        }

        void createHeart(int x, int y, Bitmap bmp, int heartStyle, int particleSpeed, int particleSize) {
            float yRatio = (y / (float) height) + 0.05f - (float) (Math.random() * 0.1f);
            if (yRatio < 0f) yRatio += 1f;

            // Example: a heartLife of 80 gives lifetimes from 80 to 99.
            int life = heartLife + (int) (Math.random() * 20);
            Heart heart = new Heart(x, y, life
                    , bmp, heartStyle, particleSpeed, particleSize);
            // The same lock as draw and iteration, so adding a particle never overlaps iterating
            // the set.
            synchronized (hearts) {
                hearts.add(heart);
            }
        }

        private void setBackgroundBitmap() {
            // An empty key_lp_wall means no wallpaper is chosen, so the bundled wallpaper_1.jpg is
            // loaded.
            String fileName = PreferencesHelper.read(getApplicationContext(), "lw_settings_prefs", "string", "key_lp_wall", "");

            if (fileName.equals("")) {
                if (bmpKocka != null && !bmpKocka.isRecycled()) {
                    bmpKocka.recycle();
                }
                bmpKocka = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + "wallpaper_1" + ".jpg");
            } else {

                // The section number comes from sec_id_wp, defaulting to 1, and selects which JSON
                // "categories" list is read.
                String wallpapers = ReadFromJsonInternal.asString(
                        getApplicationContext(),
                        "scripts"
                                .concat("/")
                                .concat("wallpapers_christmas")
                                .concat("/")
                                .concat("section".concat("_")
                                        .concat(String.valueOf(PreferencesHelper.read(getApplicationContext(), "lw_settings_prefs", "int",
                                                "sec_id_wp", 1)))),
                        "categories");

                String foldername = "";
                try {
                    // The first category whose id equals category_id_wp supplies the folder name.
                    // If none matches or the JSON fails to parse, foldername stays empty and the
                    // error is only printed.
                    JSONArray jsonarray = new JSONArray(wallpapers);

                    for (int i = 0; i < jsonarray.length(); i++) {
                        if (jsonarray.getJSONObject(i).getInt("id") == PreferencesHelper.read(getApplicationContext(), "lw_settings_prefs", "int", "category_id_wp", 1)) {
                            foldername = jsonarray.getJSONObject(i).getString("name_check");
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String finalwallpaperjson = ReadFromJsonInternal.asString(
                        getApplicationContext(),
                        "scripts"
                                .concat("/")
                                .concat("wallpapers_christmas")
                                .concat("/")
                                .concat("section".concat("_")
                                        .concat(String.valueOf(PreferencesHelper.read(getApplicationContext(), "lw_settings_prefs", "int",
                                                "sec_id_wp", 1)))),
                        foldername);

                try {
                    JSONArray jsonarray = new JSONArray(finalwallpaperjson);
                    // The loop does not stop at a match, so if several entries share the saved
                    // name, the last one decides the bitmap.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        String temp = jsonarray.getJSONObject(i).getString("name_check");
                        if (temp.equals(fileName)) {
                            // downloaded wallpapers live under files/downloaded_categories/<main folder>/<section>/<category>
                            File file = new File(getApplicationContext().getFilesDir().getAbsolutePath().concat("/").concat("downloaded_categories").concat("/").concat("wallpapers_christmas").concat("/").concat("section".concat("_").concat(String.valueOf(PreferencesHelper.read(getApplicationContext(), "lw_settings_prefs", "int",
                                    "sec_id_wp", 1)))).concat("/").concat(foldername), jsonarray.getJSONObject(i).getString("name_check"));
                            // A listed but undownloaded file falls back to the bundled background.
                            if (!file.exists()) {
                                if (bmpKocka != null && !bmpKocka.isRecycled()) {
                                    bmpKocka.recycle();
                                }
                                bmpKocka = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + "wallpaper_1" + ".jpg");

                            } else {
                                if (bmpKocka != null && !bmpKocka.isRecycled()) {
                                    bmpKocka.recycle();
                                }
                                bmpKocka = BitmapFactory.decodeFile(file.getAbsolutePath());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // With no bitmap loaded yet, the bundled default file is used.
            if (bmpKocka == null) {
                bmpKocka = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + "wallpaper_1" + ".jpg");
            }
            // The background is rescaled to the current target size, which is still the
            // constructor's 420x840 when this runs from onCreate.
            if(bmpBack!=null && !bmpBack.isRecycled()) {
                bmpBack.recycle();
            }
            bmpBack = Bitmap.createScaledBitmap(bmpKocka, scaledWidth, scaledHeight, true);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Every change rereads all the simple settings, whatever key changed.
            nrHearts = sharedPreferences.getInt("nrHearts", -1);
            title = sharedPreferences.getString("title", "");
            heartLife = sharedPreferences.getInt("heartLife", 80);
            heartStyle = sharedPreferences.getInt("heartStyle", 0);
            particleSpeed = sharedPreferences.getInt("particleSpeed", 2);
            particleSize = sharedPreferences.getInt("particleSize", 0);
            // Bitmaps are reloaded only when a key that selects them changes, which avoids
            // decoding files on unrelated edits.
            if (key.equals("particleSprite") || key.equals("category_id_mo")) {
                loadParticles();
            }
            if (key.equals("key_lp_wall") || key.equals("category_id_wp")) {
                setBackgroundBitmap();
            }
            // The spawn countdown is reset so a new nrHearts value takes effect on the next frame.
            skipDrawParticle = 0;
        }

        private void loadParticles() {
            // An empty particleSprite means the bundled moving_object_1.png sprite is used.
            String particleSprite = PreferencesHelper.read(getApplicationContext(), "lw_settings_prefs", "string", "particleSprite", "");
            if (particleSprite.equals("")) {
                bmpHeart1 = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + "moving_object_1" + ".png");
            } else {

                // The section number here comes from sect_id_mo, defaulting to 1, under the
                // moving_objects_christmas scripts folder.
                String categories = ReadFromJsonInternal.asString(
                        getApplicationContext(),
                        "scripts"
                                .concat("/")
                                .concat("moving_objects_christmas")
                                .concat("/")
                                .concat("section".concat("_")
                                        .concat(String.valueOf(PreferencesHelper.read(getApplicationContext(),
                                                "lw_settings_prefs",
                                                "int",
                                                "sect_id_mo", 1)))),
                        "categories");

                String foldername = "";
                try {
                    JSONArray jsonarray = new JSONArray(categories);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        // In this lookup, a missing category_id_mo counts as 1, while onCommand
                        // and createRandomHeart treat a missing value as -1.
                        if (jsonarray.getJSONObject(i).getInt("id") == PreferencesHelper.read(getApplicationContext(), "lw_settings_prefs", "int", "category_id_mo", 1)) {
                            foldername = jsonarray.getJSONObject(i).getString("name_check");
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String stickerjson = ReadFromJsonInternal.asString(
                        getApplicationContext(),
                        "scripts"
                                .concat("/")
                                .concat("moving_objects_christmas")
                                .concat("/")
                                .concat("section".concat("_")
                                        .concat(String.valueOf(PreferencesHelper.read(getApplicationContext(),
                                                "lw_settings_prefs",
                                                "int",
                                                "sect_id_mo", 1)))),
                        foldername);

                try {
                    JSONArray jsonarray = new JSONArray(stickerjson);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        if (particleSprite.equals(jsonarray.getJSONObject(i).getString("name_check"))) {
                            // The old sprite is recycled only once a matching entry is found;
                            // without a match, the previous bmpHeart1 stays in use.
                            if (bmpHeart1 != null && !bmpHeart1.isRecycled()) {
                                bmpHeart1.recycle();
                            }

                            // downloaded sprites live under files/downloaded_categories/<main folder>/<section>/<category>
                            File file = new File(getApplicationContext().getFilesDir().getAbsolutePath()
                                    .concat("/")
                                    .concat("downloaded_categories")
                                    .concat("/")
                                    .concat("moving_objects_christmas")
                                    .concat("/")
                                    .concat("section".concat("_").
                                            concat(String.valueOf(PreferencesHelper.read(getApplicationContext(), "lw_settings_prefs", "int",
                                                    "sect_id_mo", 1)))).concat("/").concat(foldername), jsonarray.getJSONObject(i).getString("name_check"));

                            // If the sprite is listed but not downloaded, the bundled sprite is
                            // loaded instead.
                            if (file.exists()) {
                                bmpHeart1 = BitmapFactory.decodeFile(file.getAbsolutePath());
                            } else {
                                bmpHeart1 = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + "moving_object_1" + ".png");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // With no sprite loaded yet, the bundled default sprite file is used.
            if (bmpHeart1 == null) {
                bmpHeart1 = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + "moving_object_1" + ".png");
            }
        }
    }
}
