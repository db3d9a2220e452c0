/*
 * Robolectric tests of the live wallpaper menu screen. With the default connectivity, each tile
 * stores a kind string under "application" in the "chosen_lwa_prefs" store and a value in Global,
 * starts its screen and finishes the menu. With no active network, each tile shows a dialog whose
 * turn_wifi button opens Wi-Fi settings, and nothing is stored. While the how-to overlay is open,
 * it swallows tile clicks, and back closes it before back leaves for StartActivity.
 */
package com.dratato.photoeditor.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.SectionActivity;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.activities.WallpaperMenuActivity;
import com.dratato.photoeditor.livewallpapers.activities.LWCategoryActivity;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.util.Global;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The live wallpaper's settings screen, as the system's wallpaper picker opens it (res/xml/wallpaper.xml). */
@RunWith(RobolectricTestRunner.class)
public class WallpaperMenuTest {

    /**
     * Reads the stored kind back as a string; the empty default lets the offline test show that no
     * tile wrote anything.
     */
    private static String chosen() {
        return PreferencesHelper.read(LW.app(), "chosen_lwa_prefs", "string", "application", "");
    }

    @Test
    public void tilesOpenSectionsOrTheTitleScreen() throws Exception {
        // The four arrays are parallel, so index i pairs a tile with the kind, screen and Global
        // value it should produce; for example, i = 1 clicks the moving-objects tile and expects
        // "moving_objects", SectionActivity and 18.
        int[] tiles = {R.id.live_wallpapers_wallpaper, R.id.live_wallpapers_moving_objects, R.id.live_wallpapers_title};
        String[] kinds = {"wallpapers", "moving_objects", "title_app"};
        String[] screens = {SectionActivity.class.getName(), SectionActivity.class.getName(), LWCategoryActivity.class.getName()};
        int[] apps = {17, 18, 0};
        for (int i = 0; i < tiles.length; i++) {
            // A fresh menu each round, because every successful click finishes the menu it was
            // made on.
            WallpaperMenuActivity menu = LW.start(WallpaperMenuActivity.class);
            // Resetting to 0 first means the 17 and 18 checks can only pass if the click sets
            // those values; for the title tile the expected value is 0.
            Global.setChosenApplication(0);
            menu.findViewById(tiles[i]).performClick();
            assertEquals(screens[i], LW.next(menu).getComponent().getClassName());
            assertEquals(kinds[i], chosen());
            assertEquals(apps[i], Global.getChosenApplication());
            assertTrue(menu.isFinishing());
        }
    }

    @Test
    public void howToOverlayHoldsTheTilesAndBackClosesIt() {
        WallpaperMenuActivity menu = LW.start(WallpaperMenuActivity.class);
        View overlay = menu.findViewById(R.id.ht_lw_Include);
        // In this screen, btn_save is the button that opens the how-to overlay, as the next check
        // confirms.
        menu.findViewById(R.id.btn_save).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        menu.findViewById(R.id.live_wallpapers_title).performClick();
        // With the overlay showing, the title tile beneath it must start nothing.
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu.findViewById(R.id.htu_lw_ok).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        menu.findViewById(R.id.btn_save).performClick();
        // Back with the overlay open only hides it, and the menu must stay.
        menu.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(menu.isFinishing());

        // A second back, with no overlay showing, leaves for StartActivity.
        menu.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void offlineTilesShowTheWifiDialog() {
        // Clearing the active network makes every tile click below take the offline path.
        shadowOf((ConnectivityManager) LW.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int[] tiles = {R.id.live_wallpapers_wallpaper, R.id.live_wallpapers_moving_objects, R.id.live_wallpapers_title};
        int[] messages = {R.string.wallpapers_dialog, R.string.moving_objects_dialog, R.string.title_dialog};
        // One menu serves all three rounds because offline clicks do not finish it.
        WallpaperMenuActivity menu = LW.start(WallpaperMenuActivity.class);
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(menu.getString(messages[i]), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
            // turn_wifi must both start Wi-Fi settings and dismiss the dialog, so the next round's
            // getLatestDialog sees that round's own dialog.
            dialog.findViewById(R.id.turn_wifi).performClick();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());
            assertFalse(dialog.isShowing());
        }
        assertEquals("", chosen());
    }
}
