/*
 * Opens LWPreviewCategoryActivity the way a category tap leaves things, then checks its grid and
 * what a tap on an item records. A tap downloads the item image into downloaded_categories, stores
 * the choice in lw_settings_prefs, clears the item's new mark in DbHelper and starts the system
 * live-wallpaper preview. Since the download finishes in the background, results are read after
 * LW.next. Wallpapers and moving objects differ in grid width and in the preference keys they
 * write.
 */
package com.dratato.photoeditor.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.livewallpapers.activities.LWCategoryActivity;
import com.dratato.photoeditor.livewallpapers.activities.LWPreviewCategoryActivity;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LWPreviewCategoryActivityTest {

    /** What a category tap leaves: the category's item list fetched, the category and kind chosen. */
    private static LWPreviewCategoryActivity openCategory(String application, String category, int id) {
        LW.inSection(application, 1);
        // The category file goes in the same folder LW.inSection used. For example, wallpapers
        // maps to scripts/wallpapers_christmas/section_1, and any other kind maps to
        // moving_objects_christmas.
        String folder = "scripts/" + (application.equals("wallpapers") ? "wallpapers_christmas" : "moving_objects_christmas") + "/section_1";
        // The file is saved as the category name plus .json, for example festive.json, fetched
        // from the content.host system property.
        DownloadFileInternal.download(LW.app(), System.getProperty("content.host") + "/" + folder + "/" + category + ".json",
                folder, category, "json", null);
        Global.setChosenCategory(id);
        // The kind is written under chosen_app, the key the category screen writes on a tap, so
        // the preview screen picks the matching keys and columns.
        PreferencesHelper.write(LW.app(), "chosen_app", "string", "application", application);
        return LW.start(LWPreviewCategoryActivity.class);
    }

    /**
     * A visible top border marks the currently chosen item in the grid.
     */
    private static boolean bordered(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.preview_item_border_top).getVisibility() == View.VISIBLE;
    }

    @Test
    public void choosingWallpaperDownloadsItRecordsItAndOpensTheSystemPreview() throws Exception {
        LWPreviewCategoryActivity activity = openCategory("wallpapers", "festive", 2);
        RecyclerView grid = activity.findViewById(R.id.lw_preview_category_rv);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Wallpapers use a two-column grid; moving objects use three, as checked further down.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertFalse(bordered(grid, 1));

        LW.click(grid, 1);
        // Waits until the image download posts back and the preview intent is started.
        Intent preview = LW.next(activity);

        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, ValentinesWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The image path is built as downloaded_categories, the kind folder, the section, the
        // category, then the category plus item number, for example festive/festive_2.png.
        assertTrue(new File(activity.getFilesDir(), "downloaded_categories/wallpapers_christmas/section_1/festive/festive_2.png").length() > 0);
        assertEquals("festive_2.png", PreferencesHelper.read(activity, "lw_settings_prefs", "string", "key_lp_wall", ""));
        assertEquals("Festive 2", PreferencesHelper.read(activity, "lw_settings_prefs", "string", "selected_wallpaper", ""));
        assertEquals(2, (int) PreferencesHelper.read(activity, "lw_settings_prefs", "int", "category_id_wp", 0));
        assertEquals(1, (int) PreferencesHelper.read(activity, "lw_settings_prefs", "int", "sec_id_wp", 0));
        // The pack label is the localized pack word plus the category id, here 2.
        assertEquals(activity.getString(R.string.pack) + " 2", PreferencesHelper.read(activity, "lw_settings_prefs", "string", "selected_pack_wp", ""));
        // Choosing an item clears its new mark for kind 17, section 1, category 2, item 2.
        assertFalse(new DbHelper(activity).checkNewItem(17, 1, 2, 2));
        // The border refresh is posted to the main looper, so it is checked only after idling.
        LW.idle();
        assertTrue(bordered(grid, 1));
        assertFalse(bordered(grid, 0));
    }

    @Test
    public void choosingMovingObjectRecordsTheSprite() throws Exception {
        LWPreviewCategoryActivity activity = openCategory("moving_objects", "classic", 1);
        RecyclerView grid = activity.findViewById(R.id.lw_preview_category_rv);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        LW.click(grid, 0);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, LW.next(activity).getAction());

        assertTrue(new File(activity.getFilesDir(), "downloaded_categories/moving_objects_christmas/section_1/classic/classic_1.png").length() > 0);
        assertEquals("classic_1.png", PreferencesHelper.read(activity, "lw_settings_prefs", "string", "particleSprite", ""));
        assertEquals(1, (int) PreferencesHelper.read(activity, "lw_settings_prefs", "int", "category_id_mo", 0));
        assertEquals(1, (int) PreferencesHelper.read(activity, "lw_settings_prefs", "int", "sect_id_mo", 0));
        // The default of true means a false result proves the first-pick flag was written.
        assertFalse(PreferencesHelper.read(activity, "mo_click_prefs", "boolean", "is_first_time", true));
    }

    @Test
    public void backReopensTheCategoryList() {
        // Back from a category preview starts the category list again and finishes this screen.
        LWPreviewCategoryActivity activity = openCategory("wallpapers", "classic", 1);
        activity.onBackPressed();
        assertEquals(LWCategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
