/*
 * Holds string keys, hex colors and the label-to-value maps that CustomDialog shows as option
 * lists and writes to preferences. Most labels are read from string resources through
 * Global.getContext() while the class initializes. So the first use of any resource-backed member
 * needs that context ready, and labels keep the language active at that moment. Static fields and
 * blocks run top to bottom, which is why each label is declared above the block that fills its
 * map. Maps are keyed by label text, so two labels with identical text in one map leave only the
 * later entry.
 */
package com.dratato.photoeditor.livewallpapers.utils;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.util.Global;

import java.util.HashMap;

/**
 * Clasa ce are scopul de a stoca constantele specifice unei aplicatii Live Wallpapers.
 */

public class LWConstants {

    public static final String TAG = "testt";
    /**
     * These keys and the hex colors below are literal compile-time constants. Code that reads them
     * gets the string inlined and does not trigger class initialization, unlike COLOR_MAP or any
     * resource-backed label.
     */
    public static final String MOVING_OBJECTS_CHRISTMAS = "moving_objects";
    public static final String NUMBER_OF_MOVING_OBJECTS_CHRISTMAS = "number_of_moving_objects";
    public static final String WALLPAPERS_CHRISTMAS = "wallpapers";
    public static final String NUMBER_OF_WALLPAPERS_CHRISTMAS = "number_of_wallpapers";
    public static final String CLICK_MO = "mo_click_prefs";
    public static final String CLICK_WP = "wp_click_prefs";
    public static final String CLICK = "click";
    public static final String TOUCH = "touch";

    public static final String TITLE = "title";
    /**
     * Each color is a '#RRGGBB' literal; COLOR_MAP pairs all 22 of them with a localized color
     * name.
     */
    public static final String COLOR_WHITE_HEX_VALUE = "#FFFFFF";
    public static final String COLOR_BLACK_HEX_VALUE = "#000000";
    public static final String COLOR_RED_HEX_VALUE = "#E51C23";
    public static final String COLOR_PINK_HEX_VALUE = "#E91E63";
    public static final String COLOR_PURPLE_HEX_VALUE = "#9C27B0";
    public static final String COLOR_DEEP_PURPLE_HEX_VALUE = "#673AB7";
    public static final String COLOR_INDIGO_HEX_VALUE = "#3F51B5";
    public static final String COLOR_BLUE_HEX_VALUE = "#5677FC";
    public static final String COLOR_LIGHT_BLUE_HEX_VALUE = "#03A9F4";
    public static final String COLOR_CYAN_HEX_VALUE = "#00BCD4";
    public static final String COLOR_TAEL_HEX_VALUE  = "#009688";
    public static final String COLOR_GREEN_HEX_VALUE = "#259B24";
    public static final String COLOR_LIGHT_GREEN_HEX_VALUE = "#8BC34A";
    public static final String COLOR_LIME_HEX_VALUE = "#CDDC39";
    public static final String COLOR_AMBER_HEX_VALUE = "#FFC107";
    public static final String COLOR_YELLOW_HEX_VALUE = "#FFEB3B";
    public static final String COLOR_ORANGE_HEX_VALUE = "#FF9800";
    public static final String COLOR_DEEP_ORANGE_HEX_VALUE = "#FF5722";
    public static final String COLOR_BROWN_HEX_VALUE = "#795548";
    public static final String COLOR_GRAY_HEX_VALUE = "#9E9E9E";
    public static final String COLOR_BLUE_GRAY_HEX_VALUE = "#607D8B";
    public static final String COLOR_TEXT_BLACK_HEX_VALUE = "#212121";
    /**
     * Keyed by localized color name and valued by hex string; the String overload of
     * CustomDialog.dialog lists names in ascending hex order. Black ('#000000') comes first, teal
     * ('#009688') second and white ('#FFFFFF') last.
     */
    public static final HashMap<String, String> COLOR_MAP = new HashMap<>();
    static {
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_white), COLOR_WHITE_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_black), COLOR_BLACK_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_red), COLOR_RED_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_pink), COLOR_PINK_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_purple), COLOR_PURPLE_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_deep_purple), COLOR_DEEP_PURPLE_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_indigo), COLOR_INDIGO_HEX_VALUE );
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_blue), COLOR_BLUE_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_light_blue), COLOR_LIGHT_BLUE_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_cyan), COLOR_CYAN_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_teal), COLOR_TAEL_HEX_VALUE );
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_green), COLOR_GREEN_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_light_green), COLOR_LIGHT_GREEN_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_lime), COLOR_LIME_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_amber), COLOR_AMBER_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_yellow), COLOR_YELLOW_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_orange), COLOR_ORANGE_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_deep_orange), COLOR_DEEP_ORANGE_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_brown), COLOR_BROWN_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_gray), COLOR_GRAY_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_blue_gray), COLOR_BLUE_GRAY_HEX_VALUE);
        COLOR_MAP.put(Global.getContext().getResources().getString(R.string.color_text_black), COLOR_TEXT_BLACK_HEX_VALUE);
    }
    /**
     * Resource-backed labels are ordinary static fields evaluated at class load in textual order;
     * DURATION_MAP is filled further down, after these four are set.
     */
    public static final String DURATION_MAP_SHORT = Global.getContext().getResources().getString(R.string.shortt);
    public static final String DURATION_MAP_LONG = Global.getContext().getResources().getString(R.string.longg);
    public static final String DURATION_MAP_LONGER = Global.getContext().getResources().getString(R.string.longer);
    public static final String DURATION_MAP_THE_LONGEST = Global.getContext().getResources().getString(R.string.the_longest);

    public static final String NUMBER_MAP_MINIMUM = Global.getContext().getResources().getString(R.string.minimum);
    public static final String NUMBER_MAP_FEW = Global.getContext().getResources().getString(R.string.few);
    public static final String NUMBER_MAP_NORMAL = Global.getContext().getResources().getString(R.string.normal);
    public static final String NUMBER_MAP_MANY = Global.getContext().getResources().getString(R.string.many);
    public static final String NUMBER_MAP_MAXIMUM = Global.getContext().getResources().getString(R.string.maximum);
    /**
     * Durations rise in equal steps of 40, so on API 24 and up the sorted DURATION_MAP lists the
     * short, long, longer and longest labels in that order.
     */
    public static final int DURATION_MAP_SHORT_VALUE = 40;
    public static final int DURATION_MAP_LONG_VALUE = 80;
    public static final int DURATION_MAP_LONGER_VALUE = 120;
    public static final int DURATION_MAP_THE_LONGEST_VALUE = 160;
    /**
     * Traced through sortByValue on API 24 and up, NUMBER_MAP lists minimum (-5), few (-2), normal
     * (-1), many (1), maximum (2). No label maps to 0, and the chosen value is what gets written.
     */
    public static final int NUMBER_MAP_MINIMUM_VALUE = -5;
    public static final int NUMBER_MAP_FEW_VALUE = -2;
    public static final int NUMBER_MAP_NORMAL_VALUE = -1;
    public static final int NUMBER_MAP_MANY_VALUE = 1;
    public static final int NUMBER_MAP_MAXIMUM_VALUE = 2;
    /**
     * Declared empty and filled by the static blocks below; CustomDialog.dialog sorts a new copy,
     * so these keep plain HashMap iteration order.
     */
    public static final HashMap<String, Integer> NUMBER_MAP = new HashMap<>();
    public static final HashMap<String, Integer> SIZE_MAP = new HashMap<>();
    public static final HashMap<String, Integer> SPEED_MAP = new HashMap<>();
    public static final HashMap<String, Integer> DIRECTION_MAP = new HashMap<>();
    public static final HashMap<String, Integer> DURATION_MAP = new HashMap<>();
    public static final HashMap<String, Boolean> TOUCH_MAP = new HashMap<>();
    public static final HashMap<String, String> FONT_MAP = new HashMap<>();

    static {
        // The five NUMBER labels come from five different resources, so all five entries remain
        // unless two of them translate to the same text.
        NUMBER_MAP.put(NUMBER_MAP_MINIMUM, NUMBER_MAP_MINIMUM_VALUE);
        NUMBER_MAP.put(NUMBER_MAP_FEW, NUMBER_MAP_FEW_VALUE);
        NUMBER_MAP.put(NUMBER_MAP_NORMAL, NUMBER_MAP_NORMAL_VALUE);
        NUMBER_MAP.put(NUMBER_MAP_MANY, NUMBER_MAP_MANY_VALUE);
        NUMBER_MAP.put(NUMBER_MAP_MAXIMUM, NUMBER_MAP_MAXIMUM_VALUE);
    }

    /**
     * SIZE_MAP_RANDOM and DIRECTION_MAP_RANDOM read the same resource, but they go into different
     * maps, so the equal keys do not collide.
     */
    public static final String SIZE_MAP_RANDOM = Global.getContext().getResources().getString(R.string.random);
    public static final String SIZE_MAP_SMALL = Global.getContext().getResources().getString(R.string.small);
    public static final String SIZE_MAP_MEDIUM = Global.getContext().getResources().getString(R.string.medium);
    public static final String SIZE_MAP_LARGE = Global.getContext().getResources().getString(R.string.large);
    public static final String SIZE_MAP_VERY_LARGE = Global.getContext().getResources().getString(R.string.very_large);
    /**
     * Consecutive 0 to 4, so on API 24 and up the size dialog shows random, small, medium, large
     * and very large in that order.
     */
    public static final int SIZE_MAP_RANDOM_VALUE = 0;
    public static final int SIZE_MAP_SMALL_VALUE = 1;
    public static final int SIZE_MAP_MEDIUM_VALUE = 2;
    public static final int SIZE_MAP_LARGE_VALUE = 3;
    public static final int SIZE_MAP_VERY_LARGE_VALUE = 4;

    static {
        SIZE_MAP.put(SIZE_MAP_RANDOM, SIZE_MAP_RANDOM_VALUE);
        SIZE_MAP.put(SIZE_MAP_SMALL, SIZE_MAP_SMALL_VALUE);
        SIZE_MAP.put(SIZE_MAP_MEDIUM, SIZE_MAP_MEDIUM_VALUE);
        SIZE_MAP.put(SIZE_MAP_LARGE, SIZE_MAP_LARGE_VALUE);
        SIZE_MAP.put(SIZE_MAP_VERY_LARGE, SIZE_MAP_VERY_LARGE_VALUE);
    }

    /**
     * Minimum, normal and maximum reuse the NUMBER label resources. The same text is a key in both
     * maps with different values, e.g. 'minimum' is -5 in NUMBER_MAP but 0 in SPEED_MAP.
     */
    public static final String SPEED_MAP_MINIMUM = Global.getContext().getResources().getString(R.string.minimum);
    public static final String SPEED_MAP_SLOW = Global.getContext().getResources().getString(R.string.slow);
    public static final String SPEED_MAP_NORMAL = Global.getContext().getResources().getString(R.string.normal);
    public static final String SPEED_MAP_FAST = Global.getContext().getResources().getString(R.string.fast);
    public static final String SPEED_MAP_VERY_FAST = Global.getContext().getResources().getString(R.string.very_fast);
    public static final String SPEED_MAP_MAXIMUM = Global.getContext().getResources().getString(R.string.maximum);
    /**
     * Six consecutive values 0 to 5, so sorting keeps the order in which the labels are declared
     * above.
     */
    public static final int SPEED_MAP_MINIMUM_VALUE = 0;
    public static final int SPEED_MAP_SLOW_VALUE = 1;
    public static final int SPEED_MAP_NORMAL_VALUE = 2;
    public static final int SPEED_MAP_FAST_VALUE = 3;
    public static final int SPEED_MAP_VERY_FAST_VALUE = 4;
    public static final int SPEED_MAP_MAXIMUM_VALUE = 5;

    static {
        SPEED_MAP.put(SPEED_MAP_MINIMUM, SPEED_MAP_MINIMUM_VALUE);
        SPEED_MAP.put(SPEED_MAP_SLOW, SPEED_MAP_SLOW_VALUE);
        SPEED_MAP.put(SPEED_MAP_NORMAL, SPEED_MAP_NORMAL_VALUE);
        SPEED_MAP.put(SPEED_MAP_FAST, SPEED_MAP_FAST_VALUE);
        SPEED_MAP.put(SPEED_MAP_VERY_FAST, SPEED_MAP_VERY_FAST_VALUE);
        SPEED_MAP.put(SPEED_MAP_MAXIMUM, SPEED_MAP_MAXIMUM_VALUE);
    }

    /**
     * Nine direction labels, including a random choice, each mapped to a distinct int below.
     */
    public static final String DIRECTION_MAP_RANDOM = Global.getContext().getResources().getString(R.string.random);
    public static final String DIRECTION_MAP_UP = Global.getContext().getResources().getString(R.string.up);
    public static final String DIRECTION_MAP_DOWN = Global.getContext().getResources().getString(R.string.down);
    public static final String DIRECTION_MAP_LEFT = Global.getContext().getResources().getString(R.string.left);
    public static final String DIRECTION_MAP_RIGHT = Global.getContext().getResources().getString(R.string.right);
    public static final String DIRECTION_MAP_TOP_LEFT = Global.getContext().getResources().getString(R.string.top_left);
    public static final String DIRECTION_MAP_TOP_RIGHT = Global.getContext().getResources().getString(R.string.top_right);
    public static final String DIRECTION_MAP_DOWN_LEFT = Global.getContext().getResources().getString(R.string.down_left);
    public static final String DIRECTION_MAP_DOWN_RIGHT = Global.getContext().getResources().getString(R.string.down_right);
    /**
     * Value order differs from the put order below. Sorted, the dialog shows random, right, left,
     * up, down, top right, top left, down right, down left, matching 0 through 8; below API 24 it
     * follows HashMap order instead.
     */
    public static final int DIRECTION_MAP_RANDOM_VALUE = 0;
    public static final int DIRECTION_MAP_RIGHT_VALUE = 1;
    public static final int DIRECTION_MAP_LEFT_VALUE = 2;
    public static final int DIRECTION_MAP_UP_VALUE = 3;
    public static final int DIRECTION_MAP_DOWN_VALUE = 4;
    public static final int DIRECTION_MAP_TOP_RIGHT_VALUE = 5;
    public static final int DIRECTION_MAP_TOP_LEFT_VALUE = 6;
    public static final int DIRECTION_MAP_DOWN_RIGHT_VALUE = 7;
    public static final int DIRECTION_MAP_DOWN_LEFT_VALUE = 8;

    static {
        DIRECTION_MAP.put(DIRECTION_MAP_RANDOM, DIRECTION_MAP_RANDOM_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_UP, DIRECTION_MAP_UP_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_DOWN, DIRECTION_MAP_DOWN_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_LEFT, DIRECTION_MAP_LEFT_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_RIGHT, DIRECTION_MAP_RIGHT_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_TOP_LEFT, DIRECTION_MAP_TOP_LEFT_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_TOP_RIGHT, DIRECTION_MAP_TOP_RIGHT_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_DOWN_LEFT, DIRECTION_MAP_DOWN_LEFT_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_DOWN_RIGHT, DIRECTION_MAP_DOWN_RIGHT_VALUE);
    }

    static {
        DURATION_MAP.put(DURATION_MAP_SHORT, DURATION_MAP_SHORT_VALUE);
        DURATION_MAP.put(DURATION_MAP_LONG, DURATION_MAP_LONG_VALUE);
        DURATION_MAP.put(DURATION_MAP_LONGER, DURATION_MAP_LONGER_VALUE);
        DURATION_MAP.put(DURATION_MAP_THE_LONGEST, DURATION_MAP_THE_LONGEST_VALUE);
    }

    /**
     * On/off labels for TOUCH_MAP, the only Boolean map, shown through the Boolean overload of
     * CustomDialog.dialog.
     */
    public static final String TOUCH_MAP_ON = Global.getContext().getResources().getString(R.string.on);
    public static final String TOUCH_MAP_OFF = Global.getContext().getResources().getString(R.string.off);
    public static final boolean TOUCH_MAP_ON_VALUE = true;
    public static final boolean TOUCH_MAP_OFF_VALUE = false;

    static {
        TOUCH_MAP.put(TOUCH_MAP_ON, TOUCH_MAP_ON_VALUE);
        TOUCH_MAP.put(TOUCH_MAP_OFF, TOUCH_MAP_OFF_VALUE);
    }

    /**
     * Every CustomDialog.dialog overload passes this as the second argument to
     * PreferencesHelper.write, whatever lwaPrefs it receives.
     */
    public static final String LW_MAIN_SETTINGS_PREFS = "lw_settings_prefs";
    public static final String IS_FIRST_TIME = "is_first_time";
    /**
     * Holds the same text as CHOSEN_APP_APP below, so the two name the same key wherever either is
     * used as one.
     */
    public static final String CHOSEN_LWA = "application";

    public static final String PARTICLE_SPRITE = "particleSprite";
    public static final String NR_HEARTS = "nrHearts";
    public static final String HEART_STYLE = "heartStyle";
    public static final String PARTICLE_SIZE = "particleSize";
    public static final String PARTICLE_SPEED = "particleSpeed";
    public static final String HEART_LIFE = "heartLife";
    public static final String TITLE_COLOR = "title_color";
    public static final String TITLE_FONT = "title_font";

    public static final String TITLE_APP = "title_app";
    public static final String CHOSEN_APP_APP = "application";
    public static final String CHOSEN_APP = "chosen_app";

    /**
     * The MO section id text is 'sect_id_mo', which differs from the WP pattern 'sec_id_wp'; use
     * SEC_ID_MO rather than building the string.
     */
    public static final String CATEGORY_ID_WP = "category_id_wp";
    public static final String SEC_ID_WP = "sec_id_wp";
    public static final String CATEGORY_ID_MO = "category_id_mo";
    public static final String SEC_ID_MO = "sect_id_mo";
    public static final String SELECTED_PACK_WP = "selected_pack_wp";
    public static final String SELECTED_SEC_WP = "selected_sec_wp";
    public static final String SELECTED_WALLPAPER = "selected_wallpaper";
    public static final String SELECTED_PACK_MO = "selected_pack_mo";
    public static final String SELECTED_SEC_MO = "selected_sec_mo";
    public static final String SELECTED_MOVING_OBJECT = "selected_moving_object";
    public static final String CHOSEN_LWA_PREFS = "chosen_lwa_prefs";
    public static final String KEY_LP_WALL = "key_lp_wall";
    /**
     * A fixed English label rather than a resource, so FONT_MAP has the same single key in every
     * locale.
     */
    public static final String CENTURY_GOTHIC_ITALIC = "Century Gothic Italic";
    public static final String CENTURY_GOTHIC_ITALIC_VALUE = "century_gothic_italic";

    static {
        FONT_MAP.put(CENTURY_GOTHIC_ITALIC, CENTURY_GOTHIC_ITALIC_VALUE);
    }
}
