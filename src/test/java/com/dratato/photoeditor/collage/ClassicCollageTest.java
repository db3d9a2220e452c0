/*
 * Walks the classic collage under Robolectric on a fixed 360 by 640 dp xhdpi screen. The path runs
 * from the home button to the mode chooser, from Classic to the grid chooser, and from a grid
 * position to ActivityCollageMain. Tests then exercise the editor's photo, save, border, colour,
 * background pack and grid-change actions. Downloads run off the main thread, so waitFor polls a
 * condition while idling the main looper, and list waits for a RecyclerView to gain children. The
 * editor helper fixes the setup order: applications list, section link for kind 16, chosen
 * application, subscription flag, then the activity.
 */
package com.dratato.photoeditor.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The classic collage from the home screen: mode chooser, grid chooser, editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClassicCollageTest {

    /** Android creates the manifest's content providers (Picasso's among them) with the app; the stand-in does not. */
    @Before
    public void providers() {
    }

    /**
     * Polls for up to 40 seconds, sleeping 50 ms and then running whatever background work has
     * posted to the main looper, so at most about 800 rounds; a condition already true returns at
     * once, and a timeout ends in the failing assertion below.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 40_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** What the splash downloads first: the list of content kinds. */
    static void downloadApplications() {
        // The host is read from the content.host system property, so the test run must set it; the
        // applications list is what the later screens read to know each content kind.
        DownloadFileInternal.download(RuntimeEnvironment.getApplication(), System.getProperty("content.host")
                + "/scripts/general/11_28_Enjoy_Photo_Editor/applications.json", "", "applications", "json", null);
    }

    @Test
    public void classicModeOpensGridChooserThenEditorOnTappedGrid() throws Exception {
        downloadApplications();
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Home's collage button starts the mode chooser; its intent is replayed to build the
        // chooser so it sees the same extras.
        home.findViewById(R.id.main_collage_ibtn).performClick();
        Intent toChooser = shadowOf(home).getNextStartedActivity();
        ActivityChooseCollage chooser = Robolectric.buildActivity(ActivityChooseCollage.class, toChooser).setup().get();
        chooser.findViewById(R.id.classicButton).performClick();
        // Classic first downloads the backgrounds sections, so the grid chooser is started only
        // after that background work finishes.
        waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent toGrid = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ActivityLayoutGrid.class.getName(), toGrid.getComponent().getClassName());
        // sections.json under backgrounds_christmas is the file that download leaves behind.
        assertTrue(new File(chooser.getFilesDir(), "scripts/backgrounds_christmas/sections.json").exists());

        ActivityLayoutGrid grid = Robolectric.buildActivity(ActivityLayoutGrid.class, toGrid).setup().get();
        GridView gallery = grid.findViewById(R.id.grid_grid);
        // The grid chooser offers 70 layouts; position 49 is clicked with the same id.
        assertEquals(70, gallery.getAdapter().getCount());
        gallery.performItemClick(null, 49, 49);
        Intent toEditor = shadowOf(grid).getNextStartedActivity();
        // The clicked position travels to the editor as grid_item_no, which picks the layout.
        assertEquals(49, toEditor.getIntExtra("grid_item_no", -1));

        ActivityCollageMain editor = Robolectric.buildActivity(ActivityCollageMain.class, toEditor).setup().get();
        // Position 49 is layout_20_twenty: four cells.
        assertNotNull(editor.findViewById(R.id.view4));
        // No fifth cell proves the layout has exactly four.
        assertEquals(null, editor.findViewById(R.id.view5));

        // Exit asks first; Yes goes back to the mode chooser (the interstitial never fills).
        editor.findViewById(R.id.btn_more).performClick();
        // Exit shows a dialog with yes and no views rather than an AlertDialog with buttons.
        android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.yes).performClick();
        // Yes posts its navigation; idling lets it run before the started screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityChooseCollage.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /** The editor on grid position 49 (four cells), as the grid chooser opens it after Classic. */
    static ActivityCollageMain editor(boolean subscribed) {
        // Order matters: the applications list and the section link for kind 16 must exist and the
        // chosen application be set before the editor is created. commit writes the subscription
        // flag at once so creation reads it. visible() attaches the window so views get real
        // sizes, which drawn and the width checks need.
        downloadApplications();
        StartActivity.downSectionLink(RuntimeEnvironment.getApplication(), 16);
        Global.setChosenApplication(16);
        RuntimeEnvironment.getApplication().getSharedPreferences("subscribe_prefs", 0).edit().putBoolean("is_subscribed", subscribed).commit();
        return Robolectric.buildActivity(ActivityCollageMain.class, new Intent().putExtra("grid_item_no", 49)).setup().visible().get();
    }

    @Test
    public void editorOpensForTheOtherApplicationsItKnows() {
        // Kind 12 also builds the four-cell editor on position 49.
        downloadApplications();
        Global.setChosenApplication(12);
        ActivityCollageMain editor = Robolectric.buildActivity(ActivityCollageMain.class, new Intent().putExtra("grid_item_no", 49)).setup().get();
        assertNotNull(editor.findViewById(R.id.view4));
    }

    static int color(Activity a) {
        // Only valid while the background is a plain colour; a bitmap background would throw a
        // ClassCastException here.
        return ((ColorDrawable) a.findViewById(R.id.llBackground).getBackground()).getColor();
    }

    static int margin(Activity a) {
        // Left margin of the first cell, in pixels, which is where the border width shows up.
        return ((RelativeLayout.LayoutParams) a.findViewById(R.id.photoSortrViewOne).getLayoutParams()).leftMargin;
    }

    static RecyclerView list(Activity a, int id) throws InterruptedException {
        RecyclerView rv = a.findViewById(id);
        // Category and strip lists fill after downloads, so the list is returned only once it has
        // laid out a child.
        waitFor(() -> rv.getChildCount() > 0);
        return rv;
    }

    @Test
    public void tappedCellTakesPickedPhotoAndSaveHandsTheSquareOn() throws Exception {
        ActivityCollageMain editor = editor(false);
        // Tapping the second cell's selector makes that cell the target of the next picked photo.
        editor.findViewById(R.id.ivTwo).performClick();
        // Only the URI of the first picked file, p0.png, is passed, as a plain data URI.
        CollageModesTest.answerPicker(editor, new Intent().setData(CollageModesTest.picked(1).getClipData().getItemAt(0).getUri()));
        // Only the tapped cell draws the photo; the first cell does not.
        assertTrue(CollageModesTest.drawn(editor.findViewById(R.id.photoSortrViewTwo)).contains("p0.png"));
        assertFalse(CollageModesTest.drawn(editor.findViewById(R.id.photoSortrViewOne)).contains("p0.png"));

        editor.findViewById(R.id.btn_save).performClick();
        // Saving runs in the background, so the test waits until the next screen is started.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(ChooseActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The square is written to tempfff/temp.png under the external files directory, and the
        // selected path is a file URI whose path part must exist.
        assertTrue(new File(editor.getExternalFilesDir(""), "tempfff/temp.png").exists());
        Global global = (Global) editor.getApplication();
        assertTrue(new File(global.getSelectedPicturePath().substring("file://".length())).exists());
        // The saved picture has the square frame's width, so it is taken at the view's own size,
        // and the same bitmap ends the shared photo list.
        assertEquals(editor.findViewById(R.id.squareFrameLayout).getWidth(), global.getSelectedPicture().getWidth());
        assertEquals(global.getSelectedPicture(), MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1));
    }

    @Test
    public void pickWithoutAFilePathKeepsTheEditorOpen() throws Exception {
        ActivityCollageMain editor = editor(false);
        editor.findViewById(R.id.ivTwo).performClick();
        // A content URI from a provider that does not exist gives no file path; the editor must
        // survive that instead of finishing.
        CollageModesTest.answerPicker(editor, new Intent().setData(Uri.parse("content://com.example.nowhere/images/3")));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void failedSaveStaysOnTheEditor() throws Exception {
        ActivityCollageMain editor = editor(true);
        // A plain file named tempfff takes the place of the folder the save writes into, so the
        // save fails.
        new File(editor.getExternalFilesDir(""), "tempfff").createNewFile();
        editor.findViewById(R.id.btn_save).performClick();
        View selector = editor.findViewById(R.id.ivOne);
        // The cell selector becoming visible again marks the end of the failed save; by then a
        // toast is shown and no screen has started.
        waitFor(() -> selector.getVisibility() == View.VISIBLE);
        assertEquals(editor.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void borderSliderSetsCellMarginsCancelRestoresDoneKeeps() throws Exception {
        ActivityCollageMain editor = editor(false);
        SeekBar density = editor.findViewById(R.id.seekBarForDensity);
        // The margin is half the slider value: the start value 10 gives 5, 40 gives 20 and 30
        // gives 15.
        assertEquals(5, margin(editor));
        editor.findViewById(R.id.main_btn_border).performClick();
        density.setProgress(40);
        assertEquals(20, margin(editor));
        // In border mode this button cancels, restoring both the margin and the slider to where
        // the mode began.
        editor.findViewById(R.id.btn_more).performClick();
        assertEquals(5, margin(editor));
        assertEquals(10, density.getProgress());

        editor.findViewById(R.id.main_btn_border).performClick();
        density.setProgress(30);
        // In border mode this button is Done: it keeps 15 and hides the slider panel.
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals(15, margin(editor));
        assertEquals(View.GONE, editor.findViewById(R.id.rlSliderShapeView).getVisibility());
        editor.findViewById(R.id.main_btn_border).performClick();
        // Back after Done leaves the kept margin alone.
        editor.onBackPressed();
        assertEquals(15, margin(editor));
    }

    @Test
    public void backgroundColourFromSwatchRgbBarsAndColourDialog() throws Exception {
        ActivityCollageMain editor = editor(false);
        editor.findViewById(R.id.main_btn_color).performClick();
        int[] values = editor.getResources().getIntArray(R.array.valueColors);
        LinearLayout swatches = editor.findViewById(R.id.all_paint_colors);
        // One swatch view exists per entry of valueColors.
        assertEquals(values.length, swatches.getChildCount());
        swatches.getChildAt(2).performClick();
        assertEquals(values[2], color(editor));
        ((SeekBar) editor.findViewById(R.id.redSeekBar)).setProgress(10);
        // The other two bars sit at 255, so red at 10 gives rgb(10, 255, 255) whatever the swatch
        // was.
        assertEquals(android.graphics.Color.rgb(10, 255, 255), color(editor));
        editor.findViewById(R.id.main_color_picker_reset_colors).performClick();
        // Reset puts the background back to white.
        assertEquals(android.graphics.Color.WHITE, color(editor));
        // Back leaves the mode and puts back the last swatch.
        editor.onBackPressed();
        assertEquals(values[2], color(editor));

        editor.findViewById(R.id.main_btn_color).performClick();
        editor.findViewById(R.id.color_picker).performClick();
        // The colour dialog's positive button stores its colour as SelectedColor in the app's
        // shared preferences, applies that same value and closes the colour panel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int saved = editor.getSharedPreferences(editor.getString(R.string.app_shared_prefs), 0).getInt("SelectedColor", 0);
        assertEquals(saved, color(editor));
        assertEquals(View.GONE, editor.findViewById(R.id.colorpicker_layout).getVisibility());

        // Done keeps a mix from the bars; cancelling another mode later leaves it.
        editor.findViewById(R.id.main_btn_color).performClick();
        ((SeekBar) editor.findViewById(R.id.greenSeekBar)).setProgress(20);
        // Red and blue stand at 255 here, so green at 20 mixes rgb(255, 20, 255), the value
        // checked after Done and the cancelled border mode.
        editor.findViewById(R.id.btn_save).performClick();
        editor.findViewById(R.id.main_btn_border).performClick();
        editor.findViewById(R.id.btn_more).performClick();
        assertEquals(android.graphics.Color.rgb(255, 20, 255), color(editor));
    }

    @Test
    public void subscriberDownloadsPackAtOnceAndUsesDeletesIt() throws Exception {
        ActivityCollageMain editor = editor(true);
        RecyclerView sections = editor.findViewById(R.id.rv_main_section);
        // The section list has no size in the test window until it is measured and laid out by
        // hand, and only then does it have child views to tap.
        sections.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        sections.layout(0, 0, 360, 600);
        sections.getChildAt(0).performClick();
        // A tap on a section raises the click count kept in the backgrounds_christmas preferences;
        // after this tap it reads 2.
        assertEquals(2, editor.getSharedPreferences("backgrounds_christmas", 0).getInt("click", 0));
        RecyclerView categories = list(editor, R.id.rv_main_category);
        // A subscriber's download button fetches the pack directly, with no unlock dialog.
        categories.getChildAt(0).findViewById(R.id.download_btn).performClick();
        RecyclerView strip = list(editor, R.id.backgrounds);
        File pack = new File(editor.getFilesDir(), "downloaded_categories/backgrounds_christmas/section_1/classic");
        // The pack lands in downloaded_categories under section_1 as two files.
        assertEquals(2, pack.list().length);
        strip.getChildAt(0).findViewById(R.id.image).performClick();
        View bg = editor.findViewById(R.id.llBackground);
        // The background image is applied asynchronously, so the test waits for a bitmap drawable.
        waitFor(() -> bg.getBackground() instanceof BitmapDrawable);
        // Done keeps it, and colour mode left with Back puts it back.
        editor.findViewById(R.id.btn_save).performClick();
        editor.findViewById(R.id.main_btn_color).performClick();
        editor.onBackPressed();
        assertTrue(bg.getBackground() instanceof BitmapDrawable);
        // Remove clears the background to none rather than to a colour.
        editor.findViewById(R.id.border_bg_remove).performClick();
        assertNull(bg.getBackground());

        // The pack button shows the category list again; delete asks, relocks and removes the files.
        editor.findViewById(R.id.border_bg_category).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting asks first; Yes removes the pack folder and locks the category again, so
        // tapping it afterwards only toasts must_download.
        categories.getChildAt(0).findViewById(R.id.trash_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(pack.exists());
        categories.getChildAt(0).performClick();
        assertEquals(editor.getString(R.string.must_download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void othersUnlockPackThroughDialogAndPreviewShowsInfoImage() throws Exception {
        ActivityCollageMain editor = editor(false);
        // A non-subscriber reaches the categories through the background button.
        editor.findViewById(R.id.main_btn_bg).performClick();
        RecyclerView categories = list(editor, R.id.rv_main_category);
        categories.getChildAt(0).findViewById(R.id.info).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        // The preview hides its OK button at first and shows its scroll area after a delay; idling
        // six seconds of looper time runs that delay.
        assertEquals(View.GONE, preview.findViewById(R.id.okBtn).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.scroll).getVisibility());
        preview.dismiss();

        categories.getChildAt(0).findViewById(R.id.download_btn).performClick();
        // Without a subscription the download button opens an unlock dialog; watch_ad starts the
        // download of the same two-file pack.
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.watch_ad).performClick();
        RecyclerView strip = list(editor, R.id.backgrounds);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertTrue(new File(editor.getFilesDir(), "downloaded_categories/backgrounds_christmas/section_1/classic/classic_2.png").exists());
    }

    @Test
    public void changeGridAsksThenOpensGridChooserAndExitNoStays() throws Exception {
        ActivityCollageMain editor = editor(false);
        editor.findViewById(R.id.btn_more).performClick();
        // No on the exit dialog keeps the editor open and starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        editor.findViewById(R.id.main_btn_grid).performClick();
        // Changing the grid asks too; Yes opens the grid chooser with show_chooser_from_grid_click
        // set and finishes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent toGrid = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityLayoutGrid.class.getName(), toGrid.getComponent().getClassName());
        assertTrue(toGrid.getBooleanExtra("show_chooser_from_grid_click", false));
        assertTrue(editor.isFinishing());
    }
}
