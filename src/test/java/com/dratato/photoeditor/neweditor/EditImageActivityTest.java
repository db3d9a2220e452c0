/*
 * End-to-end Robolectric tests of the photo editor, run with native graphics so bitmaps hold real
 * pixels, and with MediaShadow in place of MediaStore's bitmap calls. Most tests open
 * EditImageActivity on the 300x200 red/blue picture from Editor.photo(), tap a tool through the
 * tool list, work its dialog or seek bar, and then check pixels, sizes or the static history in
 * MySingleton.photoEditorBitmaps. In that history, the opened picture is entry 0 and each
 * confirmed step adds one. Because statics outlive a single Robolectric test, setUp clears that
 * history before each one. Tests that leave the editor check the intent started next and build
 * that activity to go on.
 */
package com.dratato.photoeditor.neweditor;

import static com.dratato.photoeditor.neweditor.Editor.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.MySingleton;
import com.dratato.ZoomLayoutPhotoEditor;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.ChooseEditorActivity;
import com.dratato.photoeditor.activities.CroppingFreehandActivity;
import com.dratato.photoeditor.activities.CroppingShapeshiftingActivity;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.neweditor.main.activity.EditImageActivity;
import com.dratato.photoeditor.neweditor.main.activity.SaveAndShareActivity;
import com.dratato.photoeditor.neweditor.main.adapter.ToolType;
import com.dratato.photoeditor.util.Global;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo editor's jobs, each from the way the program opens the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Editor.MediaShadow.class)
public class EditImageActivityTest {

    @Before
    public void setUp() {
        resetHistory();
        // CHOOSE_ACTIVITY is the origin for every test; leavingGoesBackToWhereTheEditorWasOpened
        // replaces it with START.
        Global.setEditorFrom(Global.EditorFrom.CHOOSE_ACTIVITY);
    }

    /**
     * Opens the editor with the saved picture's path in SELECTED_PHOTOS and returns only once a
     * bitmap is shown.
     */
    private EditImageActivity open() {
        return Editor.open(new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("SELECTED_PHOTOS", photo()));
    }

    /**
     * Dialog fragments appear after queued work runs, so this polls the fragment manager for the
     * tag before taking the fragment's root view.
     */
    private View dialog(EditImageActivity a, String tag) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * setProgress on its own reports the change as not coming from the user, so this replays a
     * drag through the listener: start, change with fromUser true, stop, then a looper drain for
     * posted work.
     */
    private static void slide(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        bar.setProgress(progress);
        l.onStartTrackingTouch(bar);
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
        idle();
    }

    @Test
    public void homeScreenEditorPicksAPhotoAndShowsIt() throws Exception {
        // Starts at the home screen's editor button to cover the whole path: StartActivity,
        // ChooseEditorActivity, the gallery pick and then the editor.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_editor).performClick();
        Intent choose = shadowOf(start).getNextStartedActivity();
        assertEquals(ChooseEditorActivity.class.getName(), choose.getComponent().getClassName());
        // Building the chooser with setup() is enough for it to send the ACTION_PICK request
        // checked next.
        ChooseEditorActivity chooser = Robolectric.buildActivity(ChooseEditorActivity.class, choose).setup().get();
        Intent pick = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with the test picture's file Uri.
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo()))));
        idle();
        EditImageActivity a = Editor.open(shadowOf(chooser).getNextStartedActivity());
        // 300 is photo()'s width, so the picture arrives unscaled; (10, 10) lies in its red left
        // half.
        assertEquals(300, shown(a).getWidth());
        assertEquals(View.VISIBLE, view(a).getVisibility());
        assertEquals(Color.RED, shown(a).getPixel(10, 10));
        Thread.sleep(700); // the loading cover lifts 300 ms after the load
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.loadingView).getVisibility());
        // No FLAG_NOT_TOUCHABLE bit left in the flags means the window takes touches again once
        // loading ends.
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void unreadablePhotoClosesTheEditor() {
        // gone.jpg is never written, so the path names a missing file; the test expects the
        // something_went_wrong toast and a finishing editor.
        EditImageActivity a = Robolectric.buildActivity(EditImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                        .putExtra("SELECTED_PHOTOS", new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath()))
                .setup().visible().get();
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropDialogGivesTheCroppedPicture() {
        EditImageActivity a = open();
        Bitmap before = shown(a);
        tool(a, ToolType.CROP);
        // Done is pressed with the crop window left as it opened.
        click(dialog(a, "CropDialogFragment"), "Done");
        // A new Bitmap object must replace the old one; the width may be anything from 1 up to the
        // original 300.
        assertNotSame(before, shown(a));
        assertTrue(shown(a).getWidth() <= 300 && shown(a).getWidth() > 0);
    }

    @Test
    public void overlayFilterIsSavedToHistory() {
        EditImageActivity a = open();
        tool(a, ToolType.OVERLAY);
        RecyclerView list = a.findViewById(R.id.rvOverlayView);
        waitFor(() -> list.getAdapter() != null);
        // Picks the second overlay in the list; its effect shows first on the GL surface, before
        // any history entry.
        item(list, 1).performClick();
        assertNotNull(view(a).getGLSurfaceView().getDrawable());
        a.findViewById(R.id.saveOverlay).performClick();
        // Saving completes later, so the test polls until the history grows from 1 entry to 2.
        waitFor(() -> MySingleton.photoEditorBitmaps.size() == 2);
        Bitmap saved = MySingleton.photoEditorBitmaps.get(1);
        // The saved entry must differ from red at (10, 10) and be the bitmap the view now shows.
        assertNotEquals(Color.RED, saved.getPixel(10, 10));
        assertEquals(saved, shown(a));
    }

    @Test
    public void instaPutsThePictureOnItsBlurredBackground() {
        EditImageActivity a = open();
        tool(a, ToolType.INSTA);
        click(dialog(a, "InstaDialog"), "Done");
        // photo() is 300x200, so equal sides show the picture now sits on a square background.
        assertEquals(shown(a).getWidth(), shown(a).getHeight());
    }

    @Test
    public void colourSplashStartsFromBlackAndWhite() {
        EditImageActivity a = open();
        tool(a, ToolType.SPLASH);
        click(dialog(a, "SplashDialog"), "Done");
        // (10, 10) is pure red in the original; equal red, green and blue channels mean it has
        // turned grey.
        int p = shown(a).getPixel(10, 10);
        assertEquals(Color.red(p), Color.green(p));
        assertEquals(Color.red(p), Color.blue(p));
    }

    @Test
    public void blurSplashBlursThePicture() {
        EditImageActivity a = open();
        tool(a, ToolType.BLUR);
        click(dialog(a, "SplashDialog"), "Done");
        // x = 150 is the first blue column, so (150, 100) sits on the red/blue border, where a
        // blur must leave both red and blue above 0.
        int p = shown(a).getPixel(150, 100);
        assertTrue(Color.red(p) > 0 && Color.blue(p) > 0);
    }

    @Test
    public void colourSplashDialogReturnsItsPicture() {
        EditImageActivity a = open();
        tool(a, ToolType.COLOR);
        ViewGroup dialog = (ViewGroup) dialog(a, "ColorSplashDialog");
        // The dialog's first child is used as its preview image.
        android.widget.ImageView preview = (android.widget.ImageView) dialog.getChildAt(0);
        float[] tap = {10, 10};
        // mapPoints turns the bitmap point (10, 10) into view coordinates through the preview's
        // image matrix, so the tap lands on that pixel however the preview is scaled.
        preview.getImageMatrix().mapPoints(tap);
        preview.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, tap[0], tap[1], 0));
        click(dialog, "Done");
        // The tapped red area keeps its colour, while (200, 100), in the blue half, must end with
        // equal red and blue channels instead of pure blue.
        assertEquals(Color.RED, shown(a).getPixel(10, 10));
        int p = shown(a).getPixel(200, 100);
        assertEquals(Color.red(p), Color.blue(p));
    }

    @Test
    public void orientationThenUndoAndRedo() {
        EditImageActivity a = open();
        tool(a, ToolType.ORIENTATION);
        a.findViewById(R.id.right_rotation).performClick();
        // A right rotation turns the 300x200 picture to 200 wide.
        assertEquals(200, shown(a).getWidth());
        a.findViewById(R.id.okEditMode).performClick();
        idle();
        // The opened picture plus the confirmed rotation.
        assertEquals(2, MySingleton.photoEditorBitmaps.size());
        a.findViewById(R.id.peUndo).performClick();
        // Undo shows the 300-wide entry again, and redo brings back the 200-wide one.
        assertEquals(300, shown(a).getWidth());
        a.findViewById(R.id.peRedo).performClick();
        assertEquals(200, shown(a).getWidth());
    }

    @Test
    public void roundCornersCutTheCorners() {
        EditImageActivity a = open();
        tool(a, ToolType.ROUND);
        // At progress 80, the test expects the corner (0, 0) to be fully transparent and (100,
        // 100), well inside the red half, to stay pure red.
        slide(a.findViewById(R.id.seekBar), 80);
        assertEquals(0, Color.alpha(shown(a).getPixel(0, 0)));
        assertEquals(Color.RED, shown(a).getPixel(100, 100));
    }

    @Test
    public void colourMatrixFilterIsApplied() {
        EditImageActivity a = open();
        tool(a, ToolType.FILTER);
        ViewGroup filters = a.findViewById(R.id.all_filters);
        // Filter thumbnails are added later, so wait for more than one child before clicking the
        // second.
        waitFor(() -> filters.getChildCount() > 1);
        filters.getChildAt(1).performClick();
        idle();
        assertNotEquals(Color.RED, shown(a).getPixel(10, 10));
        a.findViewById(R.id.okEditMode).performClick();
        // Confirming the filter adds exactly one entry after the opened picture.
        assertEquals(2, MySingleton.photoEditorBitmaps.size());
    }

    @Test
    public void adjustSubToolsEachChangeThePicture() {
        EditImageActivity a = open();
        tool(a, ToolType.ADJUST);
        // Progress for sub-tools 0 to 8; sub-tool 9 uses the glow seek bar at 40, so progress[9]
        // is never read.
        int[] progress = {180, 140, 200, 2, 18, 300, 20, 60, 10, 0};
        for (int i = 0; i < 10; i++) {
            final int k = i;
            Bitmap before = shown(a);
            // Probe pixel per sub-tool: (0, 0) for 8, (149, 100) on the red side of the border for
            // 6 and 7, and (10, 10) for the rest.
            int x = i == 8 ? 0 : i == 6 || i == 7 ? 149 : 10;
            int y = i == 8 ? 0 : i == 6 || i == 7 ? 100 : 10;
            int pixel = before.getPixel(x, y);
            adjust(a, i);
            slide(a.findViewById(i == 9 ? R.id.seekBar_glow : R.id.seekBar), i == 9 ? 40 : progress[i]);
            // Waits for a new bitmap and, except for sub-tool 9, whose pixel is not compared, for
            // the probe pixel to change.
            waitFor(() -> shown(a) != before && (k == 9 || shown(a).getPixel(x, y) != pixel));
            assertNotSame("tool " + i, before, shown(a));
            if (i != 9) assertNotEquals("tool " + i, pixel, shown(a).getPixel(x, y));
            // Each sub-tool is confirmed before the next one is opened.
            a.findViewById(R.id.okEditMode).performClick();
            idle();
        }
        // The final OK closes adjust; all ten sub-tools together add only one history entry, hence
        // size 2.
        a.findViewById(R.id.okEditMode).performClick();
        idle();
        assertEquals(2, MySingleton.photoEditorBitmaps.size());
    }

    @Test
    public void addedPhotoIsFlattenedOntoThePicture() {
        EditImageActivity a = open();
        tool(a, ToolType.ADD_PHOTO);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 50x50 green picture, saved as a temp file, is the pick result sent back below.
        Bitmap green = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        String path = com.dratato.photoeditor.util.Utils.saveTempBitmap(green, a);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        // The add-photo panel's translationY reaching 0 is taken as the panel being in place.
        waitFor(() -> a.findViewById(R.id.linear_add_photo).getTranslationY() == 0);
        a.findViewById(R.id.okEditMode).performClick();
        idle();
        assertEquals(2, MySingleton.photoEditorBitmaps.size());
        // After OK, the combined picture is one new entry, and the editor view is visible again.
        assertEquals(View.VISIBLE, view(a).getVisibility());
    }

    @Test
    public void addPhotoStopsAtEightPickedAtOnce() {
        EditImageActivity a = open();
        tool(a, ToolType.ADD_PHOTO);
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The clip holds nine Uris, the first plus eight from the loop; nine picked at once must
        // bring up the add_photo_limit toast.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(photo())));
        for (int i = 1; i < 9; i++) clip.addItem(new ClipData.Item(Uri.fromFile(new File(photo()))));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
        idle();
        assertTrue(ShadowToast.showedToast(a.getString(R.string.add_photo_limit)));
    }

    @Test
    public void addPhotoWorksAgainAfterEarlierRounds() {
        EditImageActivity a = open();
        // Nine rounds of a single pick, each cancelled, must never bring up the limit toast; the
        // test expects cancelled rounds not to count toward it.
        for (int round = 0; round < 9; round++) {
            tool(a, ToolType.ADD_PHOTO);
            Intent pick = shadowOf(a).getNextStartedActivity();
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo()))));
            waitFor(() -> a.findViewById(R.id.linear_add_photo).getTranslationY() == 0);
            a.findViewById(R.id.cancelEditMode).performClick();
            idle();
        }
        assertFalse(ShadowToast.showedToast(a.getString(R.string.add_photo_limit)));
    }

    @Test
    public void shapeCropMasksThePictureAndReturnsToTheEditor() {
        // Registers MediaStoreProvider under the MediaStore authority so media inserts and queries
        // during the crop have files behind them.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        EditImageActivity a = open();
        tool(a, ToolType.SHAPE_CROP);
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(CroppingShapeshiftingActivity.class.getName(), crop.getComponent().getClassName());
        CroppingShapeshiftingActivity shape = Robolectric.buildActivity(CroppingShapeshiftingActivity.class, crop).setup().get();
        // Done is found by its text anywhere in the crop screen's window.
        click(shape.getWindow().getDecorView(), "Done");
        // The crop screen starts the editor again with the result, opened like any other editor
        // intent.
        EditImageActivity back = Editor.open(shadowOf(shape).getNextStartedActivity());
        // The corner (2, 2) must be masked out, while the middle (100, 100) is checked by range as
        // mostly red rather than as exact red.
        assertEquals(0, Color.alpha(shown(back).getPixel(2, 2)));
        int middle = shown(back).getPixel(100, 100);
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 50);
    }

    @Test
    public void aCropStaysWhenAnAdjustToolFollowsIt() {
        EditImageActivity a = open();
        tool(a, ToolType.ORIENTATION);
        // Rotating first makes the picture 200x300 before the crop.
        a.findViewById(R.id.right_rotation).performClick();
        a.findViewById(R.id.okEditMode).performClick();
        idle();
        tool(a, ToolType.CROP);
        ViewGroup crop = (ViewGroup) dialog(a, "CropDialogFragment");
        // The dialog's first child is the cropper; a fixed 1:1 ratio makes Done return a square.
        com.edmodo.cropper.CropImageView window = (com.edmodo.cropper.CropImageView) crop.getChildAt(0);
        window.setFixedAspectRatio(true);
        window.setAspectRatio(1, 1);
        click(crop, "Done");
        int w = shown(a).getWidth();
        assertEquals(w, shown(a).getHeight());
        tool(a, ToolType.ADJUST);
        // Opening an adjust sub-tool must keep the square crop rather than return to an earlier
        // picture.
        adjust(a, 0);
        assertEquals(w, shown(a).getHeight());
        // Opened picture, rotation and crop make three entries.
        assertEquals(3, MySingleton.photoEditorBitmaps.size());
    }

    @Test
    public void innerGlowKeepsAnEarlierAdjustStep() {
        EditImageActivity a = open();
        tool(a, ToolType.ADJUST);
        adjust(a, 0);
        slide(a.findViewById(R.id.seekBar), 180);
        a.findViewById(R.id.okEditMode).performClick();
        // (75, 100) is in the red half; after brightness at 180, it must no longer be pure red.
        int bright = shown(a).getPixel(75, 100);
        assertNotEquals(Color.RED, bright);
        adjust(a, 1);
        a.findViewById(R.id.cancelEditMode).performClick(); // a cancelled step leaves the brightness unconfirmed
        adjust(a, 9);
        slide(a.findViewById(R.id.seekBar_glow), 20);
        // The glow must start from the brightened picture, so the pixel at (75, 100) keeps its
        // brightened value.
        assertEquals(bright, shown(a).getPixel(75, 100));
    }

    @Test
    public void innerGlowColourKeepsAnUndo() {
        EditImageActivity a = open();
        tool(a, ToolType.ORIENTATION);
        a.findViewById(R.id.right_rotation).performClick();
        a.findViewById(R.id.okEditMode).performClick();
        idle();
        a.findViewById(R.id.peUndo).performClick();
        // Undo returns the shown picture to the 300-wide original.
        assertEquals(300, shown(a).getWidth());
        tool(a, ToolType.ADJUST);
        adjust(a, 9);
        ((CompoundButton) a.findViewById(R.id.btn_inner_glow_color_menu)).setChecked(true);
        ((ViewGroup) a.findViewById(R.id.all_glow_colors)).getChildAt(1).performClick();
        // Choosing a glow colour must render from the undone picture, so the width stays 300
        // rather than the rotated 200.
        assertEquals(300, shown(a).getWidth());
    }

    @Test
    public void freehandCropReturnsTheCutOutToTheEditor() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        EditImageActivity a = open();
        tool(a, ToolType.FREEHAND_CROP);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(CroppingFreehandActivity.class.getName(), open.getComponent().getClassName());
        CroppingFreehandActivity crop = Robolectric.buildActivity(CroppingFreehandActivity.class, open).setup().visible().get();
        ViewGroup root = crop.findViewById(R.id.cropping_free_hand_activity_rel_root);
        // The root's last child is taken as the view that draws the freehand path.
        View free = root.getChildAt(root.getChildCount() - 1);
        float cx = free.getWidth() / 2f, cy = free.getHeight() / 2f;
        // Four points form a diamond 120 wide and 80 high around the view's centre.
        float[][] path = {{cx, cy - 40}, {cx + 60, cy}, {cx, cy + 40}, {cx - 60, cy}};
        // The first point is sent as ACTION_DOWN (0) and the rest as ACTION_MOVE (2).
        for (int i = 0; i < path.length; i++)
            free.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, i == 0 ? 0 : 2, path[i][0], path[i][1], 0));
        // ACTION_UP (1) back at the first point closes the shape.
        free.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 1, path[0][0], path[0][1], 0));
        crop.findViewById(R.id.save).performClick();
        EditImageActivity back = Editor.open(shadowOf(crop).getNextStartedActivity());
        Bitmap cut = shown(back);
        assertTrue(cut.getWidth() < free.getWidth());
        // The test expects the point a quarter across and halfway down to be red, and the corner
        // (0, 0) to be transparent.
        int p = cut.getPixel(cut.getWidth() / 4, cut.getHeight() / 2);
        assertTrue(Color.red(p) > 200 && Color.blue(p) < 50 && Color.alpha(cut.getPixel(0, 0)) == 0);
        tool(back, ToolType.ADJUST);
        adjust(back, 9);
        ((android.widget.CompoundButton) back.findViewById(R.id.btn_inner_glow_color_menu)).setChecked(true);
        ((ViewGroup) back.findViewById(R.id.all_glow_colors)).getChildAt(1).performClick(); // renders from the editor's picture
        // A glow colour applied afterwards must keep the cut-out's width.
        assertEquals(cut.getWidth(), shown(back).getWidth());
    }

    @Test
    public void unreadablePictureClosesTheFreehandCrop() throws Exception {
        Global g = (Global) RuntimeEnvironment.getApplication();
        // With the picture flagged as modified, the freehand crop is given a file holding text
        // bytes and then a path with no file; the test expects both to finish the screen.
        g.setIsSelectedPictureModified(true);
        File broken = new File(g.getCacheDir(), "broken.png");
        Files.write(broken.toPath(), "not a picture".getBytes());
        g.setModifiedPicturePath(broken.getPath());
        assertTrue(Robolectric.buildActivity(CroppingFreehandActivity.class).setup().get().isFinishing());
        g.setModifiedPicturePath(new File(g.getCacheDir(), "missing.png").getPath());
        assertTrue(Robolectric.buildActivity(CroppingFreehandActivity.class).setup().get().isFinishing());
    }

    @Test
    public void fitZoomResetsTheZoom() {
        EditImageActivity a = open();
        ZoomLayoutPhotoEditor zoom = a.findViewById(R.id.zoomLayout);
        // Both the layout's scale field and the child's scaleX are set to 2, so the fit button
        // must reset each of them to 1.
        zoom.scale = 2f;
        zoom.getChildAt(0).setScaleX(2f);
        a.findViewById(R.id.fitImageButton).performClick();
        assertEquals(1f, zoom.scale, 0f);
        assertEquals(1f, zoom.getChildAt(0).getScaleX(), 0f);
    }

    @Test
    public void nextSavesAndGoesOnToChooseActivity() {
        EditImageActivity a = open();
        a.findViewById(R.id.save).performClick();
        // Saving completes later, so the test waits until a start is queued; peek leaves that
        // start for getNextStartedActivity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        String saved = ((Global) a.getApplicationContext()).getSelectedPicturePath();
        assertTrue(new File(Uri.parse(saved).getPath()).length() > 0);
        // The saved picture's Uri path must name a non-empty file, and leaving must clear the
        // history.
        assertTrue(MySingleton.photoEditorBitmaps.isEmpty());
    }

    @Test
    public void leavingGoesBackToWhereTheEditorWasOpened() {
        // With START as the origin, confirming exit must lead to ChooseEditorActivity.
        Global.setEditorFrom(Global.EditorFrom.START);
        EditImageActivity a = open();
        a.findViewById(R.id.exitEditMode).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.yes).performClick();
        idle();
        assertEquals(ChooseEditorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveAndShareShowsAndSharesThePicture() {
        String path = photo();
        SaveAndShareActivity s = Robolectric.buildActivity(SaveAndShareActivity.class,
                new Intent().putExtra("path", path)).setup().get();
        click(s.getWindow().getDecorView(), "Share");
        Intent chooser = shadowOf(s).getNextStartedActivity();
        // Share starts a chooser whose EXTRA_INTENT holds an ACTION_SEND that carries the picture
        // as EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
