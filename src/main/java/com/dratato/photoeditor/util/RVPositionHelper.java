/*
 * Stores and restores a RecyclerView's scroll position across screen visits by writing its first
 * visible item index to preferences through PreferencesHelper. getApplication maps each
 * APPLICATION constant to its own preference name. Every call reads or writes the same "position"
 * key as an int under that name, so screens never overwrite each other's value. savePosition
 * records the index and restorePosition scrolls back to it. resetPosition writes 0, which
 * restorePosition treats as nothing to restore.
 */
package com.dratato.photoeditor.util;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;

/**
 * Helper for save last scrolled position for RecycleView
 */
public class RVPositionHelper {

    /**
     * The constructor is private, so the class cannot be instantiated and is used only through its
     * static methods.
     */
    private RVPositionHelper() {
    }

    /**
     * Casts the layout manager to LinearLayoutManager. This also accepts GridLayoutManager but
     * throws ClassCastException for other managers. When nothing is visible,
     * findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1), and that -1 is stored as
     * is.
     */
    public static void savePosition(final Context context,
                                    final RecyclerView rvImage,
                                    final SAVE_POSITION.APPLICATION application) {
        final int firstVisiblePosition =
                ((LinearLayoutManager) rvImage.getLayoutManager()).findFirstVisibleItemPosition();
        PreferencesHelper.write(context,
                getApplication(application),
                "int",
                SAVE_POSITION.POSITION,
                firstVisiblePosition);
    }

    /**
     * Reads the saved index with 0 as the fallback and scrolls only when the value differs from 0.
     * A missing value, a reset and a saved top position all leave the list where it is. For
     * example, a stored 12 calls scrollToPosition(12), which brings item 12 into view without
     * animation.
     */
    public static void restorePosition(final Context context,
                                       final RecyclerView rvImage,
                                       final SAVE_POSITION.APPLICATION application) {
        final int position = PreferencesHelper.read(context,
                getApplication(application),
                "int",
                SAVE_POSITION.POSITION,
                SAVE_POSITION.DEFAULT_VALUE);
        if (position != SAVE_POSITION.DEFAULT_VALUE) {
            rvImage.scrollToPosition(position);
        }
        // Debug log of the value read, written whether or not a scroll happened.
        Log.d("testiranje", "restorePosition: " + position);
    }

    /**
     * Writing DEFAULT_VALUE rather than removing the entry makes the next restorePosition skip
     * scrolling, so the list opens at the top.
     */
    public static void resetPosition(final Context context,
                                     final SAVE_POSITION.APPLICATION application) {
        PreferencesHelper.write(context,
                getApplication(application),
                "int",
                SAVE_POSITION.POSITION,
                SAVE_POSITION.DEFAULT_VALUE);
    }

    /**
     * Maps each APPLICATION constant to its preference name, and all twenty-two constants have a
     * case. A constant added to the enum without a case falls to default and gets the same name as
     * any other unmapped constant, so their positions would overwrite each other.
     */
    private static String getApplication(final SAVE_POSITION.APPLICATION application) {
        switch (application) {
            case BACKGROUNDS_CHRISTMAS:
                return SAVE_POSITION.FOR_BACKGROUNDS_CHRISTMAS;
            case WALLPAPERS_CHRISTMAS:
                return SAVE_POSITION.FOR_WALLPAPERS_CHRISTMAS;
            case FACE_STICKERS_CHRISTMAS:
                return SAVE_POSITION.FOR_FACE_STICKERS_CHRISTMAS;
            case MOVING_OBJECTS_CHRISTMAS:
                return SAVE_POSITION.FOR_MOVING_OBJECTS_CHRISTMAS;
            case FRAMES_CHRISTMAS:
                return SAVE_POSITION.FOR_FRAMES_CHRISTMAS;
            case BORDERS_CHRISTMAS:
                return SAVE_POSITION.FOR_BORDERS_CHRISTMAS;
            case TATTOOS_CHRISTMAS:
                return SAVE_POSITION.FOR_TATTOOS_CHRISTMAS;
            case STICKERS_CHRISTMAS:
                return SAVE_POSITION.FOR_STICKERS_CHRISTMAS;
            case MONTAGES_CHRISTMAS:
                return SAVE_POSITION.FOR_MONTAGES_CHRISTMAS;
            case INVITATION_CHRISTMAS:
                return SAVE_POSITION.FOR_INVITATION_CHRISTMAS;
            case COLORING_BOOK_CHRISTMAS:
                return SAVE_POSITION.FOR_COLORING_BOOK_CHRISTMAS;

            case SECTION_BACKGROUNDS_CHRISTMAS:
                return SAVE_POSITION.FOR_SECTION_BACKGROUNDS_CHRISTMAS;
            case SECTION_WALLPAPERS_CHRISTMAS:
                return SAVE_POSITION.FOR_SECTION_WALLPAPERS_CHRISTMAS;
            case SECTION_FACE_STICKERS_CHRISTMAS:
                return SAVE_POSITION.FOR_SECTION_FACE_STICKERS_CHRISTMAS;
            case SECTION_MOVING_OBJECTS_CHRISTMAS:
                return SAVE_POSITION.FOR_SECTION_MOVING_OBJECTS_CHRISTMAS;
            case SECTION_FRAMES_CHRISTMAS:
                return SAVE_POSITION.FOR_SECTION_FRAMES_CHRISTMAS;
            case SECTION_BORDERS_CHRISTMAS:
                return SAVE_POSITION.FOR_SECTION_BORDERS_CHRISTMAS;
            case SECTION_TATTOOS_CHRISTMAS:
                return SAVE_POSITION.FOR_SECTION_TATTOOS_CHRISTMAS;
            case SECTION_STICKERS_CHRISTMAS:
                return SAVE_POSITION.FOR_SECTION_STICKERS_CHRISTMAS;
            case SECTION_MONTAGES_CHRISTMAS:
                return SAVE_POSITION.FOR_SECTION_MONTAGES_CHRISTMAS;
            case SECTION_INVITATION_CHRISTMAS:
                return SAVE_POSITION.FOR_SECTION_INVITATION_CHRISTMAS;
            case SECTION_COLORING_BOOK_CHRISTMAS:
                return SAVE_POSITION.FOR_SECTION_COLORING_BOOK_CHRISTMAS;
            default:
                return "";
        }
    }

    /**
     * Holds the preference names and constants for the helper. Each name is the prefix plus a
     * suffix: FOR_FRAMES_CHRISTMAS is "save_position_frames" and FOR_SECTION_FRAMES_CHRISTMAS is
     * "save_position_section_frames", which keeps the plain and section variants of a screen
     * apart.
     */
    public final static class SAVE_POSITION {

        /**
         * Inside this class, the name SAVE_POSITION in an expression resolves to this field rather
         * than to the class, because Java prefers a variable over a type of the same name. The
         * concat calls below rely on that.
         */
        private static final String SAVE_POSITION = "save_position_";
        static final String FOR_BACKGROUNDS_CHRISTMAS =
                SAVE_POSITION.concat("backgrounds");
        static final String FOR_WALLPAPERS_CHRISTMAS =
                SAVE_POSITION.concat("wallpapers");
        static final String FOR_TATTOOS_CHRISTMAS = SAVE_POSITION.concat("tattoos");
        static final String FOR_FACE_STICKERS_CHRISTMAS =
                SAVE_POSITION.concat("face_stickers");
        static final String FOR_MOVING_OBJECTS_CHRISTMAS =
                SAVE_POSITION.concat("moving_objects");
        static final String FOR_FRAMES_CHRISTMAS = SAVE_POSITION.concat("frames");
        static final String FOR_BORDERS_CHRISTMAS = SAVE_POSITION.concat("borders");
        static final String FOR_STICKERS_CHRISTMAS = SAVE_POSITION.concat("stickers");
        static final String FOR_MONTAGES_CHRISTMAS = SAVE_POSITION.concat("montages");
        static final String FOR_INVITATION_CHRISTMAS = SAVE_POSITION.concat("invitation");
        static final String FOR_COLORING_BOOK_CHRISTMAS =
                SAVE_POSITION.concat("coloring_book");

        static final String FOR_SECTION_BACKGROUNDS_CHRISTMAS =
                SAVE_POSITION.concat("section_backgrounds");
        static final String FOR_SECTION_WALLPAPERS_CHRISTMAS =
                SAVE_POSITION.concat("section_wallpapers");
        static final String FOR_SECTION_TATTOOS_CHRISTMAS = SAVE_POSITION.concat("section_tattoos");
        static final String FOR_SECTION_FACE_STICKERS_CHRISTMAS =
                SAVE_POSITION.concat("section_face_stickers");
        static final String FOR_SECTION_MOVING_OBJECTS_CHRISTMAS =
                SAVE_POSITION.concat("section_moving_objects");
        static final String FOR_SECTION_FRAMES_CHRISTMAS = SAVE_POSITION.concat("section_frames");
        static final String FOR_SECTION_BORDERS_CHRISTMAS = SAVE_POSITION.concat("section_borders");
        static final String FOR_SECTION_STICKERS_CHRISTMAS = SAVE_POSITION.concat("section_stickers");
        static final String FOR_SECTION_MONTAGES_CHRISTMAS = SAVE_POSITION.concat("section_montages");
        static final String FOR_SECTION_INVITATION_CHRISTMAS =
                SAVE_POSITION.concat("section_invitation");
        static final String FOR_SECTION_COLORING_BOOK_CHRISTMAS =
                SAVE_POSITION.concat("section_coloring_book");
        /**
         * Key under which the int is stored inside each preference name.
         */
        static final String POSITION = "position";
        /**
         * Zero is both the read fallback and the reset value, so restorePosition cannot tell a
         * saved first item from no saved position.
         */
        static final int DEFAULT_VALUE = 0;

        private SAVE_POSITION() {
        }

        /**
         * getApplication turns these constants into names by switch, not by ordinal, so reordering
         * them does not change which stored position a screen reads.
         */
        public enum APPLICATION {
            FRAMES_CHRISTMAS,
            BORDERS_CHRISTMAS,
            TATTOOS_CHRISTMAS,
            STICKERS_CHRISTMAS,
            MONTAGES_CHRISTMAS,
            INVITATION_CHRISTMAS,
            COLORING_BOOK_CHRISTMAS,
            WALLPAPERS_CHRISTMAS,
            BACKGROUNDS_CHRISTMAS,
            FACE_STICKERS_CHRISTMAS,
            MOVING_OBJECTS_CHRISTMAS,

            SECTION_FRAMES_CHRISTMAS,
            SECTION_BORDERS_CHRISTMAS,
            SECTION_TATTOOS_CHRISTMAS,
            SECTION_STICKERS_CHRISTMAS,
            SECTION_MONTAGES_CHRISTMAS,
            SECTION_WALLPAPERS_CHRISTMAS,
            SECTION_BACKGROUNDS_CHRISTMAS,
            SECTION_FACE_STICKERS_CHRISTMAS,
            SECTION_MOVING_OBJECTS_CHRISTMAS,
            SECTION_COLORING_BOOK_CHRISTMAS,
            SECTION_INVITATION_CHRISTMAS
        }
    }
}
