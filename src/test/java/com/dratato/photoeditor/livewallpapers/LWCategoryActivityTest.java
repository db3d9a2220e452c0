/*
 * Drives LWCategoryActivity under Robolectric after LW has set the state that the wallpaper menu
 * would leave, so LW.inSection or a preference write must come before LW.start. Tests cover
 * several paths: listing from the fetched categories.json, a row tap that downloads the category
 * file and then records an unlock or clears an update flag in DbHelper before starting
 * LWPreviewCategoryActivity, an empty list that ends in a dialog, settings dialogs that write
 * lw_settings_prefs and relabel their views, the title mode, and back navigation. Row taps finish
 * in background work, so results are read only after LW.next has idled the main looper.
 */
package com.dratato.photoeditor.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.WallpaperMenuActivity;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.livewallpapers.activities.LWCategoryActivity;
import com.dratato.photoeditor.livewallpapers.activities.LWPreviewCategoryActivity;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.util.Global;
import java.io.File;
import java.io.FileWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LWCategoryActivityTest {

    /**
     * Casts the view to TextView, so the id must name a TextView inside root; a missing id fails
     * with a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void wallpaperCategoriesAreListedUnderTheCurrentChoice() {
        // LW.inSection also downloads section 1's categories.json from the host in the
        // content.host system property, so the list is filled from real served content.
        LW.inSection("wallpapers", 1);
        LWCategoryActivity activity = LW.start(LWCategoryActivity.class);

        RecyclerView list = activity.findViewById(R.id.l_w_category_rv);
        // The served section has two categories. Row 1 is Festive, and its count label is the
        // number 2 followed by the localized wallpapers word.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Festive", text(row, R.id.lw_category_item_category_name));
        assertEquals("2 " + activity.getString(R.string.wallpapers), text(row, R.id.lw_category_item_number_of_items));
        // Wallpapers mode shows the wallpaper options panel, and its pack label reflects section
        // 1.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.options_wp_root).getVisibility());
        assertEquals(activity.getString(R.string.pack_1), text(activity.getWindow().getDecorView(), R.id.wallpapers_selected_pack));
        assertEquals(activity.getString(R.string.select_lw_category_activity), text(activity.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void lockedCategoryIsDownloadedUnlockedAndOpened() throws Exception {
        LW.inSection("wallpapers", 1);
        LWCategoryActivity activity = LW.start(LWCategoryActivity.class);

        // Row 1, Festive, has no unlock recorded in DbHelper, so this tap takes the
        // download-and-unlock path.
        LW.click(activity.findViewById(R.id.l_w_category_rv), 1);
        // LW.next sleeps in 50 ms steps and idles the looper, for up to 40 s, until the download
        // posts back and the next screen is started.
        Intent next = LW.next(activity);

        assertEquals(LWPreviewCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(new File(activity.getFilesDir(), "scripts/wallpapers_christmas/section_1/festive.json").length() > 0);
        // The arguments are 2, the category now held in Global, then section 1, then 17, the kind
        // code LW.inSection sets for wallpapers.
        assertTrue(new DbHelper(activity).checkIfCatUnlocked(2, 1, 17));
        assertEquals(2, Global.getChosenCategory());
        // The kind is copied into chosen_app, the key the preview screen's tests also set before
        // opening it.
        assertEquals("wallpapers", PreferencesHelper.read(activity, "chosen_app", "string", "application", ""));
    }

    @Test
    public void updatedCategoryIsFetchedAgainBeforeOpening() throws Exception {
        // Moving objects get kind code 18 from LW.inSection.
        LW.inSection("moving_objects", 1);
        DbHelper db = new DbHelper(LW.app());
        // Category 1 is already unlocked and flagged as updated, so the tap must fetch it again
        // rather than unlock it.
        db.writeCategoryUnlocked(1, 1, 18);
        db.fillUpdated(18, 1, 1);
        LWCategoryActivity activity = LW.start(LWCategoryActivity.class);
        RecyclerView list = activity.findViewById(R.id.l_w_category_rv);
        // The update flag shows as a visible badge on row 0 before any tap.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lw_category_update).getVisibility());

        LW.click(list, 0);
        Intent next = LW.next(activity);

        assertEquals(LWPreviewCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(activity.getFilesDir(), "scripts/moving_objects_christmas/section_1/classic.json").length() > 0);
        // After the fetch completes, the update flag for the same kind, section and category is
        // cleared.
        assertFalse(db.checkUpdated(18, 1, 1));
        assertEquals("moving_objects", PreferencesHelper.read(activity, "chosen_app", "string", "application", ""));
    }

    @Test
    public void emptySectionShowsInitFailedAndCloseLeaves() throws Exception {
        // Section 7 is fetched first, and the empty JSON array is written afterwards, so it
        // replaces whatever the download left and the activity finds zero categories.
        LW.inSection("wallpapers", 7);
        try (FileWriter out = new FileWriter(new File(LW.app().getFilesDir(), "scripts/wallpapers_christmas/section_7/categories.json"))) {
            out.write("[]");
        }
        LWCategoryActivity activity = LW.start(LWCategoryActivity.class);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.init_failed), shadowOf(dialog).getMessage().toString());
        // The dialog's positive button closes the screen. LW.idle runs the work it posts, so the
        // finishing state can be checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LW.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void particleSettingsAreChosenInDialogsAndShown() {
        LW.inSection("moving_objects", 1);
        LWCategoryActivity activity = LW.start(LWCategoryActivity.class);
        // The touch option starts hidden, but performClick still calls a GONE view's listener, so
        // the loop below can reach it.
        assertEquals(View.GONE, activity.findViewById(R.id.moving_objects_touch_moving_objects).getVisibility());
        // Each pair holds the view to click and the view that shows the chosen label. For size and
        // direction, one view does both.
        int[][] options = {
                {R.id.moving_objects_number_moving_objects, R.id.moving_objects_number_moving_objects_option},
                {R.id.moving_objects_size_moving_objects_option, R.id.moving_objects_size_moving_objects_option},
                {R.id.moving_objects_speed_moving_objects, R.id.moving_objects_speed_moving_objects_option},
                {R.id.moving_objects_direction_moving_objects_option, R.id.moving_objects_direction_moving_objects_option},
                {R.id.moving_objects_duration_moving_objects, R.id.moving_objects_duration_moving_objects_option},
                {R.id.moving_objects_touch_moving_objects, R.id.moving_objects_touch_moving_objects_option}};
        // These are the preference keys, and the value each stores when item 0 of its dialog is
        // picked, for example 40 for heartLife and false for touch.
        String[] keys = {"nrHearts", "particleSize", "particleSpeed", "heartStyle", "heartLife", "touch"};
        Object[] firstValues = {-5, 0, 0, 0, 40, false};
        for (int i = 0; i < options.length; i++) {
            activity.findViewById(options[i][0]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            String label = shadowOf(dialog).getItems()[0].toString();
            shadowOf(dialog).clickOnItem(0);

            // Index 5 is touch, the only boolean setting.
            String type = i == 5 ? "boolean" : "int";
            // The fallback values 99 and true match none of the expected first values, so a
            // missing write fails instead of passing on the default.
            assertEquals(keys[i], firstValues[i], PreferencesHelper.read(activity, "lw_settings_prefs", type, keys[i], i == 5 ? (Object) true : (Object) 99));
            assertEquals(keys[i], label, ((TextView) activity.findViewById(options[i][1])).getText().toString());
        }
    }

    @Test
    public void titleScreenSetsTitleFontColourAndOpensWallpaperPreview() {
        // A wallpapers visit before, with a saved list position: the title screen has no list to restore it on.
        LW.inSection("wallpapers", 1);
        // A saved list position plus the title_app kind written after LW.inSection checks that the
        // title screen starts even with a position it has no list for.
        PreferencesHelper.write(LW.app(), "save_position_wallpapers", "int", "position", 3);
        PreferencesHelper.write(LW.app(), "chosen_lwa_prefs", "string", "application", "title_app");
        LWCategoryActivity activity = LW.start(LWCategoryActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.options_title_root).getVisibility());
        // Before any title is saved, the option label shows the no-title text.
        assertEquals(activity.getString(R.string.no_title), ((TextView) activity.findViewById(R.id.title_enter_title_option)).getText().toString());

        activity.findViewById(R.id.title_enter_title).performClick();
        // Item 1 of the title menu opens a second dialog holding the test_et text field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.test_et)).setText("Merry\nChristmas");
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LW.idle();
        assertEquals("Merry\nChristmas", PreferencesHelper.read(activity, "lw_settings_prefs", "string", "title", ""));
        assertEquals("Merry\nChristmas", ((TextView) activity.findViewById(R.id.title_enter_title_option)).getText().toString());

        activity.findViewById(R.id.title_title_color_option).performClick();
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        String red = activity.getString(R.string.color_red);
        // Red is found by its label rather than a fixed position, so the test does not depend on
        // the order of the colour list.
        int redIndex = java.util.Arrays.asList(shadowOf(colours).getItems()).indexOf(red);
        shadowOf(colours).clickOnItem(redIndex);
        assertEquals(red, ((TextView) activity.findViewById(R.id.title_title_color_option)).getText().toString());
        String hex = PreferencesHelper.read(activity, "lw_settings_prefs", "string", "title_color", "");
        // The colour is stored as a hex string: # followed by six hex digits.
        assertTrue(hex, hex.matches("#[0-9A-Fa-f]{6}"));

        activity.findViewById(R.id.title_title_font).performClick();
        AlertDialog fonts = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(fonts).clickOnItem(0);
        assertEquals(shadowOf(fonts).getItems()[0].toString(), ((TextView) activity.findViewById(R.id.title_title_font_option)).getText().toString());

        View set = activity.findViewById(R.id.title_set_wall);
        // The set button is pressed with a down and an up event at (10,10), 50 ms apart, on the
        // current uptime clock.
        long now = SystemClock.uptimeMillis();
        set.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        set.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The start is read without idling, because the preview intent is already queued once the
        // touch returns.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        // The system's live-wallpaper preview is pointed at the ValentinesWallpaper service.
        assertEquals(new ComponentName(activity, ValentinesWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void backReturnsToTheWallpaperMenu() {
        // Title mode is set without LW.inSection, so back is checked with no section chosen.
        PreferencesHelper.write(LW.app(), "chosen_lwa_prefs", "string", "application", "title_app");
        LWCategoryActivity title = LW.start(LWCategoryActivity.class);
        title.onBackPressed();
        assertEquals(WallpaperMenuActivity.class.getName(), shadowOf(title).getNextStartedActivity().getComponent().getClassName());
        assertTrue(title.isFinishing());

        // A list-mode screen takes the same path back to the menu and also finishes.
        LW.inSection("wallpapers", 1);
        LWCategoryActivity list = LW.start(LWCategoryActivity.class);
        list.onBackPressed();
        assertEquals(WallpaperMenuActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}
