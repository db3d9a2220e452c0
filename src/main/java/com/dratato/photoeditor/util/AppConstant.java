/*
 * Gathers shared constants for bundles, intents, keys, and folder and file names, along with two
 * pieces of mutable static state and a file-copy helper. PHOTO_FOLDER_NAME, FROM_GALLERY and the
 * paths list are plain statics, so any code in the process that sets them changes what every other
 * reader sees. The paths list stays null until setPaths is called. copyFile streams one file into
 * a directory, creating that directory first.
 */
package com.dratato.photoeditor.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AppConstant {

    // TAG
    public static final boolean debug = true;
    public static final String BUNDLE_ACTIVITY_TAG = "activity";
    public static final String BUNDLE_ACTIVITY_TAG_MAIN = "main";
    public static final String GALLERY_BUNDLE_ACTIVITY_TAG_FINISHED = "finished";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_GALLERY = "gallery";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_SELECTED_IMAGE = "selected_image";
    public static final int ADD_FONT_REQUEST = 0x1;

    // INTENTS
    public static final String PREVIEW_INTENT_ID = "preview_intent_key";
    public static final String GALLERY_FROM_START = "gallery_from_start";
    public static final String GALLERY_IMAGE_POSITION = "position";
    public static final String SAVED_FILE_PATH_FOR_STICKER = "saved_file_path_for_sticker";
    public static final String WALLPAPER_IMAGE_PATH = "wallpaper_image_path";

    // KEYS
    public static final String KEY_COLOR = "color";

    public static final String APP_FONT = "fonts/CenturyGothicItalic.ttf";

    /**
     * Not final and not set here, so it is null until some code assigns it.
     */
    public static String PHOTO_FOLDER_NAME;

    public static final String TEMP_FOLDER_NAME = "Temp";
    /**
     * GET_TEXT_STROKE and KEY_STROKE hold the same value, so either name yields the same key
     * string.
     */
    public static final String GET_TEXT_STROKE = "stroke";
    public static final String KEY_STROKE = "stroke";
    public static final String PHOTO_FOLDER_PICTURE_PREFIX = "Photo_";

    public static final String ASSET_PACK_1_FOLDER = "pack_1";
    public static final String ASSET_PACK_2_FOLDER = "pack_2";
    public static final String ASSET_PACK_3_FOLDER = "pack_3";
    public static final String ASSET_PACK_4_FOLDER = "pack_4";
    public static final String ASSET_PACK_5_FOLDER = "pack_5";

    public static final String TEMP_CAMERA_PICTURE_NAME = "temp.jpg";
    public static final String TEMP_MODIFIED_PICTURE_NAME = "temp_modified.png";


    public static boolean FROM_GALLERY = false;
    private static ArrayList<Long> paths;

    public static ArrayList<Long> getPaths() {
        return paths;
    }

    public static void setPaths(ArrayList<Long> paths) {
        AppConstant.paths = paths;
    }

    /**
     * Copies the file at inputPath to outputPath + inputFile. The two are joined with no
     * separator, so outputPath must end with one: "/x/out/" and "a.png" give "/x/out/a.png", while
     * "/x/out" would give "/x/outa.png".
     */
    public static void copyFile(String inputPath, String outputPath, String inputFile) {

        InputStream in = null;
        OutputStream out = null;


        try {


            //create output directory if it doesn't exist
            File folder = new File(outputPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }


            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath + inputFile);

            // Copies in 1 KB chunks, writing only the count returned by each read, so the last
            // partial chunk adds no stray bytes.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            out.flush();
            out.close();
            out = null;


        } catch (Exception e) {
            // Any failure, such as a missing input file, is only logged. The caller gets no signal
            // and may be left with a partly written output file.
            Log.e("tag", e.getMessage());

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
