/*
 * Holds shared integer codes for warp modes, edit tools, warp tools and steps, plus static strings
 * used as names or keys.
 */
package com.dratato.photoeditor.faceeditor.facewarper.utils;

public class Utils {

    /**
     * Several codes share the value 0 (this one, EDIT_TOOLS_WARP and WARP_TOOLS_EXPAND), so a code
     * only has meaning within its own group.
     */
    public static final int WARP_MODE_FACE = 0;
    public static final int IMAGE_SOURCE_GALLERY = 10000;
    public static final int EDIT_TOOLS_WARP = 0;
    public static final int WARP_TOOLS_TWIRL_RIGHT = 3;
    public static final int STEP_FOR_SAVING_BITMAP = 3;
    public static final int WARP_TOOLS_TWIRL_LEFT = 2;
    public static final int WARP_TOOLS_PINCH = 1;
    public static final int WARP_TOOLS_EXPAND = 0;
    public static final int ERASE = 9;

    /**
     * These two are not set here, so they stay null until other code assigns them.
     */
    public static String PHOTO_FOLDER_NAME;
    public static String PHOTO_FOLDER_PICTURE_PREFIX;
    public static String PHOTO_TEMP_FOLDER_NAME = "temp";
    public static String IMAGE_SOURCE = "image_source";
    public static String IMAGE_BITMAP = "image_bitmap";
    public static String IMAGE_DATA = "image_data";
    public static String WARP_MODE = "warp_mode";

}
