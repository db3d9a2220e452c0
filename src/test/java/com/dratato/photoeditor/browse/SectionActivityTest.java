/*
 * Drives the section list screen under Robolectric for several content kinds. Each test sets the
 * chosen kind and its flags through Global and MySingleton, builds SectionActivity, then taps a
 * section or presses Back. It checks the next screen through Browse.next. Browse prepares the
 * section files beforehand, or a test deletes them to force the empty-list path. Static singleton
 * state is cleared before every test because it outlives each activity.
 */
package com.dratato.photoeditor.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.collage.ActivityCollageMain;
import com.dratato.photoeditor.activities.CategoryActivity;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.ChooseFramesActivity;
import com.dratato.photoeditor.activities.SectionActivity;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.livewallpapers.activities.LWCategoryActivity;
import com.dratato.photoeditor.util.Global;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SectionActivityTest {

    @Before
    public void reset() {
        // MySingleton fields are static, so they survive from one test to the next in the same
        // process; clearing them keeps an invitation flag or a photo appended by one test from
        // steering or satisfying another.
        MySingleton.isInvitationGreetingSelected = false;
        MySingleton.bitmapPhoto.clear();
    }

    private static SectionActivity open(int kind) {
        // The kind is set before the activity is built, so its creation already sees it; kind 12
        // keeps its files under frames_christmas, as the paths below show.
        Global.setChosenApplication(kind);
        return Robolectric.buildActivity(SectionActivity.class).setup().get();
    }

    /** The user taps the first section of the list. */
    private static SectionActivity tapFirst(SectionActivity a) {
        ((RecyclerView) a.findViewById(R.id.rv_section)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Returning the activity lets a tap feed straight into Browse.next.
        return a;
    }

    @Test
    public void listsSectionsAndOpensTheTappedOnesCategories() throws Exception {
        // Sections for kind 12 are prepared first, so the list holds one entry when the screen
        // opens.
        Browse.fetchSections(12);
        SectionActivity a = open(12);
        RecyclerView list = a.findViewById(R.id.rv_section);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(ShadowDialog.getLatestDialog()); // no download runs before a tap
        assertEquals(CategoryActivity.class.getName(), Browse.next(tapFirst(a)));
        // The tap itself fetches categories.json into the folder of the tapped section, section_1,
        // which is why the chosen section reads 1 next.
        assertTrue(new File(a.getFilesDir(), "scripts/frames_christmas/section_1/categories.json").length() > 0);
        assertEquals(1, Global.getChosenSection());
        // The screen finishes after going on, so Back from the categories does not return to it.
        assertTrue(a.isFinishing());
    }

    @Test
    public void backgroundsAndWallpapersGoOnToTheirOwnScreens() throws Exception {
        Browse.fetchSections(16);
        // Each kind needs its own sections prepared before its screen opens; kind 16 goes on to
        // the collage editor and kind 17 to the wallpaper categories.
        assertEquals(ActivityCollageMain.class.getName(), Browse.next(tapFirst(open(16))));
        Browse.fetchSections(17);
        assertEquals(LWCategoryActivity.class.getName(), Browse.next(tapFirst(open(17))));
    }

    @Test
    public void emptyListReturnsToItsOrigin() throws Exception {
        // Removing the montages sections file leaves the list empty, which shows the no_access
        // dialog instead of a list.
        new File(Browse.app().getFilesDir(), "scripts/montages_christmas/sections.json").delete();
        Global.setMontagesFrom(Global.MontagesFrom.CHOOSE_ACTIVITY);
        SectionActivity a = open(14);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.no_access), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK click posts its work to the main looper; idling runs it before the next screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChooseActivity.class.getName(), Browse.next(a));
    }

    @Test
    public void invitationPhotoIsPickedAndHandedToTheHub() throws Exception {
        MySingleton.isInvitationGreetingSelected = true;
        Global.setGreetingCards(Global.GreetingCards.START);
        // With the invitation flag set, kind 22 shows the invitation options, whose add-photo
        // button asks the gallery for a picture.
        SectionActivity a = open(22);
        assertEquals(View.VISIBLE, a.findViewById(R.id.invitationOptions).getVisibility());
        a.findViewById(R.id.btn_add_photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picked = Browse.galleryPhoto("photo.png");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent hub;
        // The picked photo may start other screens first, so started intents are skipped until
        // ChooseActivity appears; if the queue runs dry the null intent ends the test with an
        // exception.
        do {
            hub = shadowOf(a).getNextStartedActivity();
        } while (!ChooseActivity.class.getName().equals(hub.getComponent().getClassName()));
        // The picked photo is handed on as a file URI that still carries the picked name.
        assertTrue(((Global) a.getApplicationContext()).getSelectedPicturePath().matches("file:///.*photo.*png"));
        // The hand-off appends to the shared photo list, so its last entry is the picked picture,
        // checked here by its width of 8.
        assertEquals(8, MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1).getWidth());
    }

    @Test
    public void howToPanelOpensAndClosesByOkAndBack() {
        MySingleton.isInvitationGreetingSelected = true;
        SectionActivity a = open(22);
        View panel = a.findViewById(R.id.how_to_use_layout);
        a.findViewById(R.id.btn_how_to_use).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rv_section).getVisibility());
        // OK closes the panel.
        a.findViewById(R.id.htu_inc_ok).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        a.findViewById(R.id.btn_how_to_use).performClick();
        // Back with the panel open closes the panel and brings the list back instead of leaving
        // the screen.
        a.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rv_section).getVisibility());
    }

    @Test
    public void backGoesWhereFramesCameFrom() throws Exception {
        // With no frames sections file the list is empty; the frames origin START then makes Back
        // lead to ChooseFramesActivity.
        new File(Browse.app().getFilesDir(), "scripts/frames_christmas/sections.json").delete();
        Global.setFramesFrom(Global.FramesFrom.START);
        SectionActivity a = open(12);
        a.onBackPressed();
        assertEquals(ChooseFramesActivity.class.getName(), Browse.next(a));
    }
}
