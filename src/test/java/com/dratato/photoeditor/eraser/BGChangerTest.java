/*
 * Drives the background changer end to end: chooser, rotate and flip screen, eraser, background
 * screen and blend editor. Screens pass bitmaps to each other through static fields such as
 * BGChangerEditActivity.output, EraseActivity.highResolutionOutput and Constant.filterPhoto, so
 * tests set these before building the next screen. setUp registers a 40 by 20 two-colour PNG and a
 * cursor row under one gallery uri and fetches the applications list from the content.host
 * property. Pack lists and pictures load off the main thread. waitFor and waitForNext therefore
 * poll while advancing the main looper, and saved output is judged by decoding the file whose path
 * Global records.
 */
package com.dratato.photoeditor.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.eraser.blend.activity.BlendActivity;
import com.dratato.photoeditor.eraser.eraser.activity.BGChangerEditActivity;
import com.dratato.photoeditor.eraser.eraser.activity.BackgroundActivity;
import com.dratato.photoeditor.eraser.eraser.activity.EraseActivity;
import com.dratato.photoeditor.eraser.utils.Constant;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import com.github.rongi.rotate_layout.layout.RotateLayout;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The background changer from the home screen: the chooser, the orientation screen, the eraser, the new background
 * behind the cut-out and the blend editor, with the content stand-in serving the packs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BGChangerTest {

    /**
     * The only uri setUp registers. The /404 and /8 uris used below have neither a stream nor a
     * cursor registered.
     */
    private static final Uri PHOTO = Uri.parse("content://com.example.gallery/images/7");
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The splash downloads the applications list; the home screen reads section links from it.
        DownloadFileInternal.download(app, System.getProperty("content.host")
                + "/scripts/general/11_28_Enjoy_Photo_Editor/applications.json", "", "applications", "json", null);
        // A 40x20 photo in the gallery: left half red, right half blue.
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Columns 0 to 19 are red and columns 20 to 39 stay blue.
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The supplier makes a new stream on each open, so the photo can be read any number of
        // times, always from the same PNG bytes.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(PHOTO, () -> new ByteArrayInputStream(png.toByteArray()));
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(java.util.Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{"/sdcard/DCIM/photo.png"}});
        // A query on the photo uri returns one row naming a file path in the DATA column.
        shadowOf(app.getContentResolver()).setCursor(PHOTO, cursor);
    }

    @Test
    public void homeButtonOpensChooserThatPicksPhotoForEditingAndGoesBack() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_bg_changer).performClick();
        // The home screen may start the chooser only after background work, so this polls instead
        // of reading the queue once.
        Intent next = waitForNext(start);
        assertEquals(BGChangerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(14, Global.getChosenApplication());
        // The home button also fetches the section list for application 14 into the files
        // directory.
        assertTrue(new File(app.getFilesDir(), "scripts/montages_christmas/sections.json").exists());

        BGChangerActivity chooser = Robolectric.buildActivity(BGChangerActivity.class, next).setup().get();
        chooser.findViewById(R.id.eraseButton).performClick();
        // The pick goes through startActivityForResult, so its intent is taken from the for-result
        // queue.
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PHOTO));
        Intent edit = shadowOf(chooser).getNextStartedActivity();
        assertEquals(BGChangerEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(PHOTO, edit.getData());

        // A fresh chooser for each path keeps each one's started-activity queue separate from the
        // earlier one's.
        BGChangerActivity again = Robolectric.buildActivity(BGChangerActivity.class).setup().get();
        again.findViewById(R.id.blendButton).performClick();
        Intent pickBlend = shadowOf(again).getNextStartedActivityForResult().intent;
        shadowOf(again).receiveResult(pickBlend, Activity.RESULT_OK, new Intent().setData(PHOTO));
        assertEquals(BlendActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        BGChangerActivity third = Robolectric.buildActivity(BGChangerActivity.class).setup().get();
        third.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        // Back starts the home screen and finishes the chooser.
        assertTrue(third.isFinishing());
    }

    @Test
    public void editRotatesAndFlipsThePhotoThenOpensTheEraser() {
        Global.setEraserFrom(Global.EraserFrom.START);
        BGChangerEditActivity edit = Robolectric.buildActivity(BGChangerEditActivity.class,
                new Intent().setData(PHOTO)).setup().get();
        edit.findViewById(R.id.rotateRight).performClick();
        edit.findViewById(R.id.flipVertical).performClick();
        edit.findViewById(R.id.btn_save).performClick();

        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(EraseActivity.class.getName(), next.getComponent().getClassName());
        Bitmap out = BGChangerEditActivity.output;
        // The 40 by 20 photo turned clockwise becomes 20 wide and 40 tall, with red in rows 0 to
        // 19. The vertical flip moves red to rows 20 to 39, so 10,5 is blue and 10,35 is red.
        assertEquals(20, out.getWidth());
        assertEquals(40, out.getHeight());
        // Turned clockwise the red left half is on top; flipped upside down it is at the bottom.
        assertEquals(Color.BLUE, out.getPixel(10, 5));
        assertEquals(Color.RED, out.getPixel(10, 35));
    }

    @Test
    public void editWithAnUnreadablePhotoStaysPut() {
        BGChangerEditActivity edit = Robolectric.buildActivity(BGChangerEditActivity.class,
                new Intent().setData(Uri.parse("content://com.example.gallery/images/404"))).setup().get();
        edit.findViewById(R.id.rotateRight).performClick();
        edit.findViewById(R.id.btn_save).performClick();
        // With no stream behind the uri, save starts nothing.
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void eraserErasesUndoesRedoesAndHandsTheCutOutOn() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        BGChangerEditActivity.output = photo;
        // Clears any high-resolution output left in the static field, so the check after saving
        // sees only what this eraser wrote.
        EraseActivity.setHighResolutionOutput(null);
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class).setup().visible().get();
        ImageView image = erase.findViewById(R.id.imageView);
        // The image needs a real size before the touch, or its coordinates would not map onto the
        // photo.
        layout(erase);
        touch(image, image.getWidth() / 2f, image.getHeight() / 2f);
        assertEquals(0, Color.alpha(shown(image).getPixel(50, 50)));
        // The tap clears a patch at the centre (50,50) while the corner at 2,2 stays opaque, so
        // erasing is local to the touch.
        assertEquals(255, Color.alpha(shown(image).getPixel(2, 2)));

        erase.findViewById(R.id.undo).performClick();
        assertEquals(255, Color.alpha(shown(image).getPixel(50, 50)));
        erase.findViewById(R.id.redo).performClick();
        assertEquals(0, Color.alpha(shown(image).getPixel(50, 50)));

        erase.findViewById(R.id.btn_save).performClick();
        assertEquals(BackgroundActivity.class.getName(), shadowOf(erase).getNextStartedActivity().getComponent().getClassName());
        // The cut-out handed on keeps the erased centre transparent.
        assertEquals(0, Color.alpha(EraseActivity.highResolutionOutput.getPixel(50, 50)));
        // After saving, the static eraseActivity field holds this eraser.
        assertEquals(erase, EraseActivity.eraseActivity);
    }

    @Test
    public void newBackgroundFromDownloadedPackWithFiltersRotationAndSave() {
        subscribe(true);
        BackgroundActivity bga = openBackgroundScreen(14);
        ImageView frame = bga.findViewById(R.id.frameImage);
        // The frame's first drawable is kept to show that tapping a pack picture replaces it.
        Object bg1 = frame.getDrawable();

        RecyclerView categories = openFirstSection(bga);
        categories.getChildAt(0).findViewById(R.id.download_btn).performClick();
        // Downloaded packs land under downloaded_categories, then the montages_christmas section
        // and category folders.
        File pack = new File(app.getFilesDir(), "downloaded_categories/montages_christmas/section_1/classic");
        RecyclerView items = bga.findViewById(R.id.bgPacksList);
        waitFor(bga, () -> items.getChildCount() > 0);
        assertTrue(new File(pack, "classic_1.png").exists());
        // The pack picture loads from the downloaded file (the image loader's placeholder shows meanwhile).
        items.getChildAt(0).findViewById(R.id.image).performClick();
        Object loading = frame.getDrawable();
        assertNotSame(bg1, loading);
        // The placeholder shows first, and the loop waits until the loaded picture replaces it.
        waitFor(bga, () -> frame.getDrawable() != loading);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso fades it in

        ((SeekBar) bga.findViewById(R.id.brightnessSeekbar)).setProgress(200);
        ImageView cutOut = bga.findViewById(R.id.collageView);
        assertNotNull(Constant.filterPhoto);
        // The brightness slider writes its result to Constant.filterPhoto, and the cut-out view
        // shows that very bitmap.
        assertEquals(Constant.filterPhoto, ((BitmapDrawable) cutOut.getDrawable()).getBitmap());
        bga.findViewById(R.id.bg_changer_rotate).performClick();
        bga.findViewById(R.id.right_rotation).performClick();
        // The rotate layout counts angles counter-clockwise: a right turn is -90.
        assertEquals(-90, ((RotateLayout) bga.findViewById(R.id.rotateView)).getAngle());

        // Deleting the pack removes its downloaded files.
        categories.getChildAt(0).findViewById(R.id.trash_btn).performClick();
        // The trash button asks first; only the yes button in the dialog deletes the files.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(pack.exists());

        int saved = MySingleton.bitmapPhoto.size();
        bga.findViewById(R.id.btn_save).performClick();
        Intent next = waitForNext(bga);
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        // Saving adds exactly one bitmap to the shared list and then opens ChooseActivity.
        assertEquals(saved + 1, MySingleton.bitmapPhoto.size());
        String path = ((Global) app).getSelectedPicturePath();
        // The saved path is stored as a uri string, so its path part is the file to decode.
        Bitmap out = BitmapFactory.decodeFile(Uri.parse(path).getPath());
        // The saved picture: the pack's frame (orange) shows where the cut-out is transparent, the brightened cut-out
        // (green) in the middle.
        int w = out.getWidth(), h = out.getHeight();
        // (w - h) / 2 is the left edge of an h-wide square centred across the picture. Ten pixels
        // in from that edge lies away from the cut-out's green middle, so the frame colour shows
        // there.
        assertEquals(0xfff9a825, out.getPixel((w - h) / 2 + 10, h / 2));
        assertEquals(0xff49ff49, out.getPixel(w / 2, h / 2));
    }

    @Test
    public void saturationKeepsTheBrightness() {
        subscribe(true);
        BackgroundActivity bga = openBackgroundScreen(14);
        ((SeekBar) bga.findViewById(R.id.brightnessSeekbar)).setProgress(200);
        ((SeekBar) bga.findViewById(R.id.saturationSeekbar)).setProgress(255);
        int green = Constant.filterPhoto.getPixel(30, 30);
        // Pixel 30,30 lies inside the green square from 20 to 40. Its red channel staying above
        // 0x40 shows full saturation did not undo the brightness gain; the hex string is the
        // failure message.
        assertTrue(Integer.toHexString(green), Color.red(green) > 0x40);
    }

    @Test
    public void failedPackListLeavesThePackLocked() {
        subscribe(true);
        BackgroundActivity bga = openBackgroundScreen(14);
        RecyclerView categories = openFirstSection(bga);
        List<?> list = ReflectionHelpers.getField(bga, "categories");
        // Points the first category's link field at a file the host does not serve, so the pack
        // list download fails.
        ReflectionHelpers.setField(list.get(0), "link", System.getProperty("content.host") + "/missing.json");
        categories.getChildAt(0).findViewById(R.id.download_btn).performClick();
        waitFor(bga, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The failed download must not record the pack as unlocked; 14 is the value
        // openBackgroundScreen set as chosen application.
        assertFalse(new DbHelper(app).checkIfCatUnlocked(1, 1, 14));
        // The download button stays visible, so the pack can be tried again.
        assertEquals(View.VISIBLE, categories.getChildAt(0).findViewById(R.id.download_btn).getVisibility());
    }

    @Test
    public void fifthSectionTapOpensTheTappedSectionAndLockedPackOffersPremium() {
        subscribe(false);
        BackgroundActivity bga = openBackgroundScreen(14);
        // The stored tap count is set to 5 before the section tap below, so that tap is the fifth.
        app.getSharedPreferences("montages_christmas", 0).edit().putInt("click", 5).commit();
        RecyclerView categories = openFirstSection(bga);
        categories.getChildAt(0).findViewById(R.id.download_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.go_premium).performClick();
        assertEquals("com.zenrefen.billing.BillingActivity", shadowOf(bga).getNextStartedActivity().getComponent().getClassName());
        // Leaving for the premium screen downloads nothing.
        assertFalse(new File(app.getFilesDir(), "downloaded_categories/montages_christmas/section_1/classic").exists());
    }

    @Test
    public void blendLayersBackgroundPackColourAndSave() {
        // Reached from the editor after a background pack (application 16) was used.
        subscribe(true);
        // Fetches the backgrounds section links for this screen, as the home screen does.
        StartActivity.downSectionLink(app, StartActivity.FROM.BACKGROUNDS_CHRISTMAS);
        Global.setChosenApplication(16);
        Global.setEraserFrom(Global.EraserFrom.CHOOSE_ACTIVITY);
        BlendActivity blend = Robolectric.buildActivity(BlendActivity.class, new Intent().setData(PHOTO)).setup().visible().get();
        ViewGroup capture = blend.findViewById(R.id.captureLayout);
        // The layer count before adding, so the check below shows exactly one layer was added.
        int layers = capture.getChildCount();
        blend.findViewById(R.id.buttonPhotos).performClick();
        Intent pick = shadowOf(blend).getNextStartedActivityForResult().intent;
        shadowOf(blend).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PHOTO));
        assertEquals(layers + 1, capture.getChildCount());

        // The new layer's blur follows the slider and stays the blur of its own photo (the host's gallery hands a
        // blank 100x100 one), not of the first photo (40x20, opaque).
        ImageView blurred = BlendActivity.selectedImageView;
        Bitmap before = ((BitmapDrawable) blurred.getDrawable()).getBitmap();
        ((SeekBar) blend.findViewById(R.id.opacitySeekbar)).setProgress(2);
        Bitmap after = ((BitmapDrawable) blurred.getDrawable()).getBitmap();
        assertNotSame(before, after);
        assertEquals(100, after.getHeight());
        // A height of 100 and a transparent pixel show the new layer was blurred from its own
        // photo, not from the opaque 40 by 20 one.
        assertEquals(0, Color.alpha(after.getPixel(10, 10)));

        ImageView frame = blend.findViewById(R.id.frameImage);
        blend.findViewById(R.id.buttonBG).performClick();
        blend.findViewById(R.id.bg_changer_color).performClick();
        ViewGroup swatches = blend.findViewById(R.id.all_menu_two_colors_text);
        swatches.getChildAt(0).performClick();
        // Tapping the first swatch tints the frame through a colour filter.
        assertNotNull(frame.getColorFilter());
        blend.findViewById(R.id.bg_changer_bg_pack).performClick();
        RecyclerView sections = blend.findViewById(R.id.sections_bg_changer);
        waitFor(blend, () -> sections.getChildCount() > 0);
        sections.getChildAt(0).performClick();
        RecyclerView categories = blend.findViewById(R.id.categories_bg_changer);
        waitFor(blend, () -> categories.getChildCount() > 0);
        // Online, the pack's preview stays up until its OK button, which shows at the end.
        categories.getChildAt(0).findViewById(R.id.info).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        // Six seconds of looper time pass and the preview is still up, so only its OK button
        // closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(preview.isShowing());
        preview.findViewById(R.id.okBtn).performClick();
        assertFalse(preview.isShowing());
        categories.getChildAt(0).findViewById(R.id.download_btn).performClick();
        RecyclerView items = blend.findViewById(R.id.bgPacksList);
        waitFor(blend, () -> items.getChildCount() > 0);
        items.getChildAt(0).findViewById(R.id.image).performClick();
        Object loading = frame.getDrawable();
        waitFor(blend, () -> frame.getDrawable() != loading);

        // The photo pick earlier also queued a started intent; clearing the queue makes
        // waitForNext return the intent started by save.
        shadowOf(blend).clearNextStartedActivities();
        blend.findViewById(R.id.btn_save).performClick();
        Intent next = waitForNext(blend);
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        // The handed-on picture: the pack background (its tint cleared) with the photo layers at the top left.
        Bitmap out = BitmapFactory.decodeFile(Uri.parse(((Global) app).getSelectedPicturePath()).getPath());
        assertEquals(0xff6a1b9a, out.getPixel(out.getWidth() / 2, out.getHeight() / 2));
        // Full red at 2,2 comes from the red left half of the first photo layer placed at the top
        // left.
        assertEquals(255, Color.red(out.getPixel(2, 2)));
    }

    @Test
    public void blendTakesEightPhotosUntilOneIsRemoved() {
        Global.setEraserFrom(Global.EraserFrom.START);
        BlendActivity blend = Robolectric.buildActivity(BlendActivity.class, new Intent().setData(PHOTO)).setup().visible().get();
        ViewGroup capture = blend.findViewById(R.id.captureLayout);
        // Seven picks here plus the photo the screen opened with make eight photos.
        for (int i = 1; i < 8; i++) {
            blend.findViewById(R.id.buttonPhotos).performClick();
            Intent pick = shadowOf(blend).getNextStartedActivityForResult().intent;
            shadowOf(blend).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PHOTO));
        }
        assertEquals(9, capture.getChildCount()); // the background and eight photos
        blend.findViewById(R.id.buttonPhotos).performClick();
        assertNull(shadowOf(blend).getNextStartedActivityForResult());
        // A ninth pick is refused: no pick is started and the limit toast shows.
        assertEquals(blend.getString(R.string.blend_add_photo_limit_string), ShadowToast.getTextOfLatestToast());

        blend.findViewById(R.id.ft_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Removing the selected photo frees one place.
        assertEquals(8, capture.getChildCount());
        blend.findViewById(R.id.buttonPhotos).performClick();
        // This pick stays pending while the same photo is removed once more below.
        Intent pick = shadowOf(blend).getNextStartedActivityForResult().intent;

        // Removing the already removed photo again frees no second place.
        blend.findViewById(R.id.ft_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        shadowOf(blend).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PHOTO));
        // The pending result fills the freed place, back to nine children.
        assertEquals(9, capture.getChildCount());
        blend.findViewById(R.id.buttonPhotos).performClick();
        // The second removal freed no place, so a further pick is refused again.
        assertNull(shadowOf(blend).getNextStartedActivityForResult());
    }

    @Test
    public void blendTakesAPhotoTheGalleryHasNoRowFor() {
        Global.setEraserFrom(Global.EraserFrom.START);
        BlendActivity blend = Robolectric.buildActivity(BlendActivity.class, new Intent().setData(PHOTO)).setup().visible().get();
        ViewGroup capture = blend.findViewById(R.id.captureLayout);
        int layers = capture.getChildCount();
        blend.findViewById(R.id.buttonPhotos).performClick();
        Intent pick = shadowOf(blend).getNextStartedActivityForResult().intent;
        shadowOf(blend).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.gallery/images/8")));
        // A photo with neither cursor row nor stream still adds a layer.
        assertEquals(layers + 1, capture.getChildCount());
    }

    /**
     * Prepares the static state the background screen reads, then opens it. The chosen application
     * and eraser origin are set, the section links fetched, and a 60 by 60 cut-out with a green
     * square from 20 to 40 on a transparent rest is built. An EraseActivity is set up with that
     * cut-out as its input. The high-resolution output is set after that setup, so the value the
     * background screen reads is this cut-out.
     */
    private BackgroundActivity openBackgroundScreen(int application) {
        Global.setChosenApplication(application);
        Global.setEraserFrom(Global.EraserFrom.START);
        StartActivity.downSectionLink(app, StartActivity.FROM.MONTAGES_CHRISTMAS);
        Bitmap cutOut = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // The cut-out: a green square in the middle, the rest erased.
        android.graphics.Canvas canvas = new android.graphics.Canvas(cutOut);
        canvas.clipRect(20, 20, 40, 40);
        canvas.drawColor(Color.GREEN);
        BGChangerEditActivity.output = cutOut;
        Robolectric.buildActivity(EraseActivity.class).setup();
        EraseActivity.setHighResolutionOutput(cutOut);
        return Robolectric.buildActivity(BackgroundActivity.class).setup().visible().get();
    }

    /**
     * Opens the background panel and its pack list, waits for the section list, taps the first
     * section and waits for its categories. The categories list it returns is filled.
     */
    private RecyclerView openFirstSection(Activity a) {
        a.findViewById(R.id.buttonBG).performClick();
        a.findViewById(R.id.bg_changer_bg_pack).performClick();
        RecyclerView sections = a.findViewById(R.id.sections_bg_changer);
        waitFor(a, () -> sections.getChildCount() > 0);
        sections.getChildAt(0).performClick();
        RecyclerView categories = a.findViewById(R.id.categories_bg_changer);
        waitFor(a, () -> categories.getChildCount() > 0);
        return categories;
    }

    private void subscribe(boolean paid) {
        // commit writes the flag before returning, so screens built afterwards see it; false marks
        // a non-subscriber.
        app.getSharedPreferences("subscribe_prefs", 0).edit().putBoolean("is_subscribed", paid).commit();
    }

    private static Bitmap shown(ImageView v) {
        // Only works while the view holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 10 ms apart, read as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Forces a layout at 720 by 1280 pixels, which is 360 by 640 dp at the xhdpi scale of 2 from
     * the config. Without it, views would keep no size and lists created after data arrives would
     * have no children to tap.
     */
    private static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 720, 1280);
    }

    /**
     * Checks once up front, so a condition already true returns without waiting. Otherwise it
     * polls for up to 40 seconds of real time. Each round sleeps 50 ms so background loads can
     * finish, moves the main looper 50 ms ahead, lays the window out again so new list items are
     * created, and rechecks. If the time runs out, the assertion fails with "condition not
     * reached".
     */
    private static void waitFor(Activity a, BooleanSupplier condition) {
        boolean reached = condition.getAsBoolean();
        for (long end = System.currentTimeMillis() + 40_000; !reached && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Picasso hands results over after a delay, so the host's clock moves on too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layout(a);
            reached = condition.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }

    private static Intent waitForNext(Activity a) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the lambda keeps it in a
        // one-element array. A captured local must stay effectively final, so it cannot be
        // assigned directly.
        waitFor(a, () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }
}
