/*
 * Drives the category list screen against content fetched from the content host, checking how
 * database flags, subscription state and connectivity decide each row's badges and buttons and
 * where a click leads. The setup marks the user unsubscribed, chooses application 12 and section
 * 1, fetches that section's categories.json into internal storage and opens a DbHelper. Each test
 * then writes the new, updated or unlocked flags it needs before open() builds the activity.
 * Downloads and next-screen checks go through Browse, whose await idles the main looper every 50
 * ms for up to 200 rounds, about ten seconds, while background work finishes.
 */
package com.dratato.photoeditor.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.CategoryActivity;
import com.dratato.photoeditor.activities.ChooseFramesActivity;
import com.dratato.photoeditor.activities.FrameActivity;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.util.Global;
import com.zenrefen.billing.BillingActivity;
import java.io.File;
import java.nio.file.Files;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A 1200dp tall screen gives the RecyclerView room to lay out all three rows, so row() can find a
 * view holder for positions 0 to 2 without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CategoryActivityTest {

    /**
     * Built on the same application as the activity; tests use it both to set flags before open()
     * and to check the flags a click has changed.
     */
    private DbHelper db;

    @Before
    public void frames() {
        // Unsubscribed by default so a download click shows the unlock dialog; the subscriber
        // tests flip this before opening the screen.
        Browse.subscribed(false);
        Global.setChosenApplication(12);
        Global.setChosenSection(1);
        // Stores the host's section_1 categories.json under scripts/frames_christmas/section_1,
        // where the screen reads the list for section 1.
        Browse.fetchCategories("frames_christmas", 1);
        db = new DbHelper(Browse.app());
    }

    /**
     * setup() runs create, start and resume, and visible() attaches the window so the list is
     * measured and its rows exist when a test looks them up.
     */
    private static CategoryActivity open() {
        return Robolectric.buildActivity(CategoryActivity.class).setup().visible().get();
    }

    /**
     * Fails with a NullPointerException if the position has no laid-out holder, which is why the
     * screen is made tall.
     */
    private static View row(CategoryActivity a, int position) {
        return ((RecyclerView) a.findViewById(R.id.rv_main)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Folder that a category's item images are downloaded into, the same path Browse.fetchItems
     * writes to.
     */
    private static File items(String category) {
        return new File(Browse.app().getFilesDir(), "downloaded_categories/frames_christmas/section_1/" + category);
    }

    /**
     * With category 1 marked new and category 2 marked updated and unlocked, the adapter holds
     * three rows: classic at 0, an ad row at 1 and festive at 2. A locked row shows the download
     * button; an unlocked one hides it and shows the trash button.
     */
    @Test
    public void listShowsBadgesAdRowsAndLockState() {
        db.fillNew(12, 1, 1);
        db.fillUpdated(12, 1, 2);
        // writeCategoryUnlocked and checkIfCatUnlocked take category, section, application, the
        // reverse of fillNew, fillUpdated and checkNew.
        db.writeCategoryUnlocked(2, 1, 12);
        CategoryActivity a = open();
        RecyclerView list = a.findViewById(R.id.rv_main);
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(row(a, 1).findViewById(R.id.ad));
        View classic = row(a, 0);
        assertEquals("Classic", ((android.widget.TextView) classic.findViewById(R.id.category_name)).getText().toString());
        assertEquals(View.VISIBLE, classic.findViewById(R.id.category_item_new).getVisibility());
        assertEquals(View.GONE, classic.findViewById(R.id.category_item_updated).getVisibility());
        assertEquals(View.VISIBLE, classic.findViewById(R.id.download_btn).getVisibility());
        View festive = row(a, 2);
        assertEquals(View.VISIBLE, festive.findViewById(R.id.category_item_updated).getVisibility());
        assertEquals(View.VISIBLE, festive.findViewById(R.id.trash_btn).getVisibility());
        assertEquals(View.GONE, festive.findViewById(R.id.download_btn).getVisibility());
    }

    /**
     * Browse.fetchCategories stores the host's section_1 file under section_2 here, and deleting
     * the section_1 copy shows that the screen reads the list of the chosen section.
     */
    @Test
    public void listComesFromTheChosenSection() {
        Global.setChosenSection(2);
        Browse.fetchCategories("frames_christmas", 2);
        new File(Browse.app().getFilesDir(), "scripts/frames_christmas/section_1/categories.json").delete();
        assertEquals(3, ((RecyclerView) open().findViewById(R.id.rv_main)).getAdapter().getItemCount());
    }

    /**
     * A subscriber's download click skips the dialog: the item images are fetched, the category is
     * recorded as unlocked and no longer new, FrameActivity starts and the row switches to the
     * trash button.
     */
    @Test
    public void subscriberUnlocksAtOnceAndGoesOnToTheItems() throws Exception {
        Browse.subscribed(true);
        db.fillNew(12, 1, 1);
        CategoryActivity a = open();
        row(a, 0).findViewById(R.id.download_btn).performClick();
        assertEquals(FrameActivity.class.getName(), Browse.next(a));
        assertTrue(new File(items("classic"), "classic_3.png").length() > 0);
        assertTrue(db.checkIfCatUnlocked(1, 1, 12));
        assertFalse(db.checkNew(12, 1, 1));
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.trash_btn).getVisibility());
    }

    /**
     * Rewriting the first category's link to missing.json, which the test expects the host not to
     * serve, makes the item-list download fail.
     */
    @Test
    public void failedItemListLeavesTheCategoryLocked() throws Exception {
        Browse.subscribed(true);
        File cats = new File(Browse.app().getFilesDir(), "scripts/frames_christmas/section_1/categories.json");
        JSONArray list = new JSONArray(new String(Files.readAllBytes(cats.toPath())));
        list.getJSONObject(0).put("link", System.getProperty("content.host") + "/scripts/frames_christmas/section_1/missing.json");
        Files.write(cats.toPath(), list.toString().getBytes());
        CategoryActivity a = open();
        row(a, 0).findViewById(R.id.download_btn).performClick();
        // The download runs off the main thread, so the toast is waited for before the error text,
        // the absence of a started screen and the still-locked category are checked.
        Browse.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertFalse(db.checkIfCatUnlocked(1, 1, 12));
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.download_btn).getVisibility());
    }

    /**
     * Without a subscription the download button opens a dialog: go_premium starts BillingActivity
     * and leaves festive locked, while watch_ad unlocks it, downloads its images and goes on to
     * FrameActivity.
     */
    @Test
    public void othersUnlockThroughTheDialogOrGoPremium() throws Exception {
        CategoryActivity a = open();
        row(a, 2).findViewById(R.id.download_btn).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.go_premium).performClick();
        assertEquals(BillingActivity.class.getName(), Browse.next(a));
        assertFalse(db.checkIfCatUnlocked(2, 1, 12));

        a = open();
        row(a, 2).findViewById(R.id.download_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        assertEquals(FrameActivity.class.getName(), Browse.next(a));
        assertTrue(new File(items("festive"), "festive_2.png").length() > 0);
        assertTrue(db.checkIfCatUnlocked(2, 1, 12));
    }

    /**
     * An unlocked category opens FrameActivity straight from a row click; once it is also marked
     * updated, the click first downloads the new item and the category's item list, then clears
     * the updated flag.
     */
    @Test
    public void unlockedCategoryOpensAndAnUpdatedOneFetchesItsNewItemsFirst() throws Exception {
        db.writeCategoryUnlocked(1, 1, 12);
        CategoryActivity a = open();
        row(a, 0).performClick();
        assertEquals(FrameActivity.class.getName(), Browse.next(a));

        db.fillUpdated(12, 1, 1);
        // Records item 3 of category 1 as new, with the host URL the click must download to
        // classic_3.png.
        db.fillNewItems(12, 1, 1, 3, System.getProperty("content.host") + "/files/frames_christmas/section_1/classic/classic_3.png");
        a = open();
        row(a, 0).performClick();
        assertEquals(FrameActivity.class.getName(), Browse.next(a));
        assertTrue(new File(items("classic"), "classic_3.png").length() > 0);
        assertTrue(new File(Browse.app().getFilesDir(), "scripts/frames_christmas/section_1/classic.json").length() > 0);
        assertFalse(db.checkUpdated(12, 1, 1));
    }

    /**
     * A placeholder image gives the category folder content to delete; confirming with yes removes
     * the whole folder, locks the category again and brings back the download button.
     */
    @Test
    public void deletingRemovesTheFilesAndLocksTheCategory() throws Exception {
        db.writeCategoryUnlocked(1, 1, 12);
        items("classic").mkdirs();
        new File(items("classic"), "classic_1.png").createNewFile();
        CategoryActivity a = open();
        row(a, 0).findViewById(R.id.trash_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(items("classic").exists());
        assertFalse(db.checkIfCatUnlocked(1, 1, 12));
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.download_btn).getVisibility());
    }

    /**
     * The info button opens a preview dialog whose okBtn only turns visible after background work,
     * so the test waits for it before checking the scroll view and closing the dialog.
     */
    @Test
    public void previewShowsTheInfoImageThenOk() throws Exception {
        CategoryActivity a = open();
        row(a, 0).findViewById(R.id.info).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        View ok = preview.findViewById(R.id.okBtn);
        Browse.await(() -> ok.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.scroll).getVisibility());
        ok.performClick();
        assertFalse(preview.isShowing());
    }

    /**
     * Clearing the active network makes both the download and the info button open the Wi-Fi
     * dialog instead; its turn_wifi button starts the system Wi-Fi settings, and it has no okBtn.
     */
    @Test
    public void offlineDownloadAndPreviewOfferWifiSettings() {
        CategoryActivity a = open();
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(a, 0).findViewById(R.id.download_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.turn_wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        row(a, 0).findViewById(R.id.info).performClick();
        Dialog wifi = ShadowDialog.getLatestDialog();
        assertNotNull(wifi.findViewById(R.id.turn_wifi));
        assertEquals(null, wifi.findViewById(R.id.okBtn));
    }

    /**
     * With FramesFrom set to START, back leads to ChooseFramesActivity.
     */
    @Test
    public void backGoesWhereFramesCameFrom() {
        Global.setFramesFrom(Global.FramesFrom.START);
        CategoryActivity a = open();
        a.onBackPressed();
        assertEquals(ChooseFramesActivity.class.getName(), Browse.next(a));
    }
}
