/*
 * Exercises the screen that lists a category's items as a grid, for frames, coloring pages and
 * invitation cards. Each test downloads a category's item list and images with Browse.fetchItems,
 * sets the chosen application and category through open(), and clicks a grid cell. The static
 * flags in MySingleton decide what the grid shows and which screen a click starts. reset() clears
 * those flags and the shared bitmap list before every test, since building a new activity does not
 * reset static fields.
 */
package com.dratato.photoeditor.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.CategoryActivity;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.FrameActivity;
import com.dratato.photoeditor.activities.SelectedFrameActivity;
import com.dratato.photoeditor.activities.SelectedLandscapeFrameActivity;
import com.dratato.photoeditor.coloringbook.activities.DrawingActivity;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.util.Global;
import java.io.File;
import java.nio.file.Files;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {

    @Before
    public void reset() {
        MySingleton.isColoringBookSelected = false;
        MySingleton.isInvitationGreetingSelected = false;
        MySingleton.bitmapPhoto.clear();
        Global.setChosenSection(1);
    }

    /**
     * Global is set before buildActivity so the choice is in place when setup() creates the
     * activity.
     */
    private static FrameActivity open(int kind, int category) {
        Global.setChosenApplication(kind);
        Global.setChosenCategory(category);
        return Robolectric.buildActivity(FrameActivity.class).setup().get();
    }

    /**
     * Reads a file in internal storage as text, such as chosen_frame, which holds the path of the
     * picked item.
     */
    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(new File(Browse.app().getFilesDir(), file).toPath()));
    }

    /**
     * Clicking a frame writes its path to chosen_frame, clears item 1's new flag, prepares the
     * frame drawable and starts SelectedFrameActivity. The save button there adds one bitmap to
     * bitmapPhoto and moves on to ChooseActivity.
     */
    @Test
    public void pickedFrameGoesOverThePhotoAndOnToTheHub() throws Exception {
        Browse.fetchItems("frames_christmas", "classic");
        // Marks item 1 of classic as new, so the click's clearing of that flag can be checked; the
        // URL is never fetched in this test.
        new DbHelper(Browse.app()).fillNewItems(12, 1, 1, 1, "x");
        ((Global) Browse.app()).setSelectedPicturePath("file://" + new File(Browse.app().getFilesDir(),
                "downloaded_categories/frames_christmas/section_1/classic/classic_2.png"));
        FrameActivity a = open(12, 1);
        GridView grid = a.findViewById(R.id.gridview);
        // The classic list on the host holds three items.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectedFrameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(read("chosen_frame").endsWith("section_1/classic/classic_1.png"));
        assertFalse(new DbHelper(Browse.app()).checkNewItem(12, 1, 1, 1));
        assertNotNull(MySingleton.customDrawable);

        SelectedFrameActivity framed = Robolectric.buildActivity(SelectedFrameActivity.class, next).setup().visible().get();
        framed.findViewById(R.id.btn_save).performClick();
        assertEquals(ChooseActivity.class.getName(), Browse.next(framed));
        assertEquals(1, MySingleton.bitmapPhoto.size());
    }

    /**
     * Position 1 of the festive category is the landscape frame, and clicking it starts the
     * landscape screen.
     */
    @Test
    public void landscapeFrameOpensTheLandscapeScreen() throws Exception {
        Browse.fetchItems("frames_christmas", "festive");
        FrameActivity a = open(12, 2);
        ((GridView) a.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        assertEquals(SelectedLandscapeFrameActivity.class.getName(), Browse.next(a));
    }

    /**
     * In coloring mode a click on the last cell starts DrawingActivity with the outline's path in
     * chosen_trans_frame and the picture's path, not the outline, in chosen_frame.
     */
    @Test
    public void coloringModeShowsOutlinesAndOpensTheColoringBook() throws Exception {
        Browse.fetchItems("coloring_book_christmas", "classic");
        MySingleton.isColoringBookSelected = true;
        FrameActivity a = open(20, 1);
        GridView grid = a.findViewById(R.id.gridview);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        assertEquals(DrawingActivity.class.getName(), Browse.next(a));
        assertTrue(read("chosen_trans_frame").endsWith("_trans.png"));
        assertFalse(read("chosen_frame").endsWith("_trans.png"));
    }

    /**
     * Removing the fourth entry of the coloring list leaves a picture without its outline, and the
     * grid drops to one cell, so only complete pairs are shown.
     */
    @Test
    public void coloringShowsOnlyPairedOutlines() throws Exception {
        Browse.fetchItems("coloring_book_christmas", "classic");
        String list = "scripts/coloring_book_christmas/section_1/classic.json";
        JSONArray items = new JSONArray(read(list));
        items.remove(3);
        Files.write(new File(Browse.app().getFilesDir(), list).toPath(), items.toString().getBytes());
        MySingleton.isColoringBookSelected = true;
        FrameActivity a = open(20, 1);
        GridView grid = a.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(DrawingActivity.class.getName(), Browse.next(a));
    }

    /**
     * An invitation card skips the frame screens: the item itself becomes the selected picture,
     * its bitmap goes first in bitmapPhoto and ChooseActivity starts.
     */
    @Test
    public void invitationCardGoesStraightToTheHub() throws Exception {
        Browse.fetchItems("invitation_christmas", "classic");
        MySingleton.isInvitationGreetingSelected = true;
        FrameActivity a = open(22, 1);
        ((GridView) a.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        assertEquals(ChooseActivity.class.getName(), Browse.next(a));
        assertTrue(((Global) a.getApplicationContext()).getSelectedPicturePath().endsWith("invitation_christmas/section_1/classic/classic_1.png"));
        assertNotNull(MySingleton.bitmapPhoto.get(0));
    }

    @Test
    public void backReturnsToTheCategories() {
        FrameActivity a = open(12, 1);
        a.onBackPressed();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), back.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK checks that the flag is set whatever other flags
        // the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
