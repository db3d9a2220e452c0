/*
 * Robolectric tests drive ChooseActivity, the photo hub, through the state it shares with the rest
 * of the program: the MySingleton picture history, its index and sub-menu flag, and the
 * selected-picture path and flags kept on the Global application. Each test builds the hub with
 * openHub, which writes a picked photo to the cache, seeds the history as the caller does and then
 * waits until the image view really holds that photo. A content provider registered before each
 * test serves images the way another app would. The share tests read their pictures from it.
 * Because the history and flags are statics, reset clears them before every test so no test sees
 * another's leftovers.
 */
package com.dratato.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.drawpaint.main.activity.EditDrawImageActivity;
import com.dratato.photoeditor.eraser.eraser.activity.BGChangerEditActivity;
import com.dratato.photoeditor.eraser.blend.activity.BlendActivity;
import com.dratato.photoeditor.faceeditor.facewarper.activities.PreparingImageActivity;
import com.dratato.photoeditor.mirror.activites.MirrorNewActivity;
import com.dratato.photoeditor.util.AppConstant;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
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

/** The photo hub: the picture it shows, undo/redo, save, the tool buttons, the offline and exit dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChooseTest {

    /**
     * The cast holds only when the test application is the app's Global class; the hub and the
     * tools read and write the selected picture path and the edited flag on this same object.
     */
    static Global global() {
        return (Global) RuntimeEnvironment.getApplication();
    }

    /** Another app's images (a gallery or a share): the file path in the DATA column, the bytes from the file. */
    public static class OtherAppImages extends ContentProvider {
        static Uri add(Bitmap picture, String name) throws Exception {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return Uri.parse("content://other.app.images/" + name);
        }

        /**
         * Only the last path segment is used, so the URI must carry the bare file name that add()
         * wrote.
         */
        static File file(Uri uri) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored. Every query returns one row with only
            // the DATA column, holding the file's absolute path, for code that resolves a shared
            // URI to a path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file(uri).getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file opens read-only whatever mode is asked for; a name add() never wrote raises
            // FileNotFoundException.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports PNG, which matches what add() writes.
            return "image/png";
        }

        /**
         * No writes are supported: insert returns null and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The host creates the manifest's providers before the app runs; other apps' images come from their own. */
    @Before
    public void reset() throws Exception {
        // The authority must match the one add() puts in its URIs, or resolving them finds no
        // provider.
        Robolectric.setupContentProvider(OtherAppImages.class, "other.app.images");
        // History, sub-menu flag, index and edited flag are statics on shared objects, so they are
        // reset to the state a fresh hub start expects.
        MySingleton.bitmapPhoto.clear();
        MySingleton.isSubMenuChoosen = false;
        MySingleton.tempIndex = 0;
        global().setIsSelectedPictureEdited(false);
    }

    /**
     * A single solid colour lets any pixel identify the picture; the 200 by 160 size lets openHub
     * tell it apart from other bitmaps, and (100, 80) is its centre.
     */
    static Bitmap picture(int color) {
        Bitmap b = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Polls for up to 40 seconds. The real sleep lets background loading threads progress, and
     * idleFor moves the main looper's clock 100 ms per round so delayed and posted work runs. The
     * final assert fails the test on timeout.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 40_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns null while the view holds no drawable or a non-bitmap one, such as during a
     * transition, so waitFor keeps polling until a plain bitmap is shown.
     */
    static Bitmap shown(Activity a) {
        Drawable d = ((ImageView) a.findViewById(R.id.iv_1)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** A photo picked as the program hands it to the hub (SectionActivity's "add photo"), then the hub itself. */
    static ChooseActivity openHub(Bitmap photo) throws Exception {
        // The photo goes into a real file because the hub loads its picture from the selected
        // path, not from the history.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        global().setSelectedPicturePath("file://" + file.getAbsolutePath());
        // The photo is added before the hub starts, so the history holds it as its last entry when
        // the hub opens.
        MySingleton.bitmapPhoto.add(photo);
        // visible() attaches the window so the image view is laid out and can receive the loaded
        // image.
        ChooseActivity hub = Robolectric.buildActivity(ChooseActivity.class).setup().visible().get();
        // Checking the width is 200 waits for the picked photo itself and not any other bitmap the
        // view may show first.
        waitFor(() -> shown(hub) != null && shown(hub).getWidth() == 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // Picasso's fade-in
        return hub;
    }

    @Test
    public void showsPickedPhotoAndReturnsFromTool() throws Exception {
        ChooseActivity hub = openHub(picture(Color.RED));
        // The centre pixel proves the red photo was decoded from the file and shown.
        assertEquals(Color.RED, shown(hub).getPixel(100, 80));

        // These three lines set the state a tool leaves on its way back. With the sub-menu flag
        // set, the new hub must show the history entry at index 0.
        MySingleton.bitmapPhoto.add(picture(Color.BLUE));
        MySingleton.isSubMenuChoosen = true;
        MySingleton.tempIndex = 0;
        ChooseActivity back = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        // assertSame shows the hub took that exact Bitmap object from the history instead of
        // decoding a file.
        assertSame(MySingleton.bitmapPhoto.get(0), shown(back));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the host's gallery then tells which picture it hands over
    public void showsImageSharedFromAnotherApp() throws Exception {
        Uri uri = OtherAppImages.add(picture(Color.GREEN), "shared.png");
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
        ChooseActivity hub = Robolectric.buildActivity(ChooseActivity.class, share).setup().get();

        // One shared image adds exactly one history entry.
        assertEquals(1, MySingleton.bitmapPhoto.size());
        assertSame(MySingleton.bitmapPhoto.get(0), shown(hub));
        String path = global().getSelectedPicturePath();
        assertTrue(path.startsWith("file://") && new File(path.substring(7)).isFile());

        // Several shared at once: the first is shown.
        MySingleton.bitmapPhoto.clear();
        Uri first = OtherAppImages.add(picture(Color.YELLOW), "first.png");
        Intent several = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(first, uri)));
        // The list holds first and then uri, so only the order decides which image is taken.
        hub = Robolectric.buildActivity(ChooseActivity.class, several).setup().get();
        assertSame(MySingleton.bitmapPhoto.get(0), shown(hub));
        // In legacy graphics mode a decoded bitmap records its source in its description, which
        // proves the first URI was the one decoded.
        assertTrue(shadowOf(shown(hub)).getDescription().contains(first.toString()));
    }

    @Test
    public void undoAndRedoWalkTheHistory() throws Exception {
        // The history becomes red, green, blue, with the hub still at the last entry.
        ChooseActivity hub = openHub(picture(Color.RED));
        MySingleton.bitmapPhoto.add(picture(Color.GREEN));
        MySingleton.bitmapPhoto.add(picture(Color.BLUE));
        // At the last entry a redo has nothing to move to, so only the toast appears.
        hub.findViewById(R.id.redoChooseActivity).performClick();
        assertEquals(hub.getString(R.string.no_more_redo), ShadowToast.getTextOfLatestToast());

        // Each undo steps the shown picture one entry back: index 1, then index 0.
        hub.findViewById(R.id.undoChooseActivity).performClick();
        assertSame(MySingleton.bitmapPhoto.get(1), shown(hub));
        hub.findViewById(R.id.undoChooseActivity).performClick();
        assertSame(MySingleton.bitmapPhoto.get(0), shown(hub));
        // A third undo at index 0 only shows the toast.
        hub.findViewById(R.id.undoChooseActivity).performClick();
        assertEquals(hub.getString(R.string.no_more_undo), ShadowToast.getTextOfLatestToast());

        hub.findViewById(R.id.redoChooseActivity).performClick();
        hub.findViewById(R.id.redoChooseActivity).performClick();
        // Two redos from index 0 return to index 2, the newest entry.
        assertSame(MySingleton.bitmapPhoto.get(2), shown(hub));
        // Clearing the toasts makes the last check see a new toast, not the earlier one with the
        // same text.
        ShadowToast.reset();
        hub.findViewById(R.id.redoChooseActivity).performClick();
        assertEquals(hub.getString(R.string.no_more_redo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesToMyWorkAndOpensGallery() throws Exception {
        // saveBitmapChoose builds its folder from this static, so it is set to a known value
        // before saving.
        AppConstant.PHOTO_FOLDER_NAME = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        ChooseActivity hub = openHub(picture(Color.RED));
        hub.findViewById(R.id.btn_save).performClick();

        File saved = new File(global().getFinishedPicturePath());
        // The expected folder is the app-specific external one that saveBitmapChoose picks when
        // SDK_INT is above Q.
        assertEquals(new File(hub.getExternalFilesDir(""), AppConstant.PHOTO_FOLDER_NAME), saved.getParentFile());
        assertTrue(saved.length() > 0);
        assertEquals(GalleryActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // Saving ends the session: the history is emptied and the hub finishes after opening the
        // gallery.
        assertTrue(MySingleton.bitmapPhoto.isEmpty());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void toolButtonsOpenTheirTools() throws Exception {
        // Each row pairs a tool button with the activity it must open.
        Object[][] tools = {
                {R.id.btn_mirror, MirrorNewActivity.class},
                {R.id.btn_beauty, com.dratato.photoeditor.faceeditor.beauty.main.EditImageActivity.class},
                {R.id.btn_editor, com.dratato.photoeditor.neweditor.main.activity.EditImageActivity.class},
                {R.id.btn_face_warper, PreparingImageActivity.class},
                {R.id.btn_text_editor, PreparingTextEditorActivity.class},
                {R.id.btn_eraser_change, BGChangerEditActivity.class},
                {R.id.btn_blend_change, BlendActivity.class},
        };
        for (Object[] tool : tools) {
            // Clearing the history first means each fresh hub holds only its own photo.
            MySingleton.bitmapPhoto.clear();
            ChooseActivity hub = openHub(picture(Color.RED));
            hub.findViewById((Integer) tool[0]).performClick();
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(((Class<?>) tool[1]).getName(), next.getComponent().getClassName());
            // Launching any tool sets the flag and index that a hub reads when the tool hands
            // back; the first test covers that path.
            assertTrue(MySingleton.isSubMenuChoosen);
            assertEquals(0, MySingleton.tempIndex);
            // Tools receive the picture in different ways: a file path under one of two extra
            // keys, the intent's data URI, or an intent nested in "image_data". The check needs
            // either a path naming an existing file or a URI the resolver can open.
            String path = next.getStringExtra(next.hasExtra("selectedImagePath") ? "selectedImagePath" : "SELECTED_PHOTOS");
            Uri data = next.getData() != null ? next.getData()
                    : next.hasExtra("image_data") ? ((Intent) next.getParcelableExtra("image_data")).getData() : null;
            assertTrue(path != null ? new File(path).isFile() : hub.getContentResolver().openInputStream(data) != null);
        }
        // These statics keep the last value written, so they are checked once after the loop, when
        // each matching tool has set its own marker.
        assertEquals(Global.TextEditorFrom.CHOOSE_ACTIVITY_TEXT, Global.getTextEditorFrom());
        assertEquals(Global.MirrorForm.CHOOSE_ACTIVITY, Global.getMirrorForm());
        assertEquals(Global.BeautyFrom.CHOOSE_ACTIVITY, Global.getBeautyFrom());
        assertEquals(Global.FaceWarperFrom.CHOOSE_ACTIVITY, Global.getFaceWarperFrom());

        // Drawing is for subscribers: unpaid, the premium dialog opens instead.
        ChooseActivity hub = openHub(picture(Color.RED));
        hub.findViewById(R.id.btn_draw_paint).performClick();
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.go_premium));
        // Writing the subscribed flag straight into the preferences file unlocks drawing without
        // going through billing.
        hub.getSharedPreferences("subscribe_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_subscribed", true).commit();
        hub.findViewById(R.id.btn_draw_paint).performClick();
        assertEquals(EditDrawImageActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // The flag is cleared so later tests run as a non-subscriber again.
        hub.getSharedPreferences("subscribe_prefs", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void framesButtonDownloadsSectionsThenOpensThem() throws Exception {
        // The frames button needs the applications list in internal storage, so it is downloaded
        // first from the content host, which must be reachable.
        DownloadFileInternal.download(global(), SplashActivity.CONTENT_HOST
                + "/scripts/general/11_28_Enjoy_Photo_Editor/applications.json", "", "applications", "json", null);
        ChooseActivity hub = openHub(picture(Color.RED));
        hub.findViewById(R.id.btn_categories).performClick();
        // peek leaves the intent queued, so the following get still finds it.
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        assertEquals(SectionActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals(12, Global.getChosenApplication());
        assertEquals(Global.FramesFrom.CHOOSE_ACTIVITY, Global.getFramesFrom());
        // The button also downloads the frames sections file into internal storage before opening
        // the section list.
        assertTrue(new File(hub.getFilesDir(), "scripts/frames_christmas/sections.json").isFile());
    }

    @Test
    public void framesAfterUndoFrameTheShownPicture() throws Exception {
        DownloadFileInternal.download(global(), SplashActivity.CONTENT_HOST
                + "/scripts/general/11_28_Enjoy_Photo_Editor/applications.json", "", "applications", "json", null);
        // Green is added before openHub adds red, so the history is green, red, and the hub shows
        // red.
        MySingleton.bitmapPhoto.add(picture(Color.GREEN));
        ChooseActivity hub = openHub(picture(Color.RED));
        // Undo moves back to green; the frame must be applied to this shown picture and not to the
        // newest entry.
        hub.findViewById(R.id.undoChooseActivity).performClick();
        hub.findViewById(R.id.btn_categories).performClick();
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);

        // As FrameActivity's pick: the frame (clear inside) is chosen, then the frame screen opens.
        MySingleton.customDrawable = new BitmapDrawable(hub.getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        SelectedFrameActivity framed = Robolectric.buildActivity(SelectedFrameActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        framed.findViewById(R.id.btn_save).performClick();
        // The saved frame result is appended as the newest history entry.
        Bitmap result = MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1);
        // A green centre proves the undone picture was framed, not the red one.
        assertEquals(Color.GREEN, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
    }

    @Test
    public void downloadButtonsOfflineOfferWifiSettings() throws Exception {
        ChooseActivity hub = openHub(picture(Color.RED));
        ConnectivityManager cm = (ConnectivityManager) hub.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the hub treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        int[][] buttons = {
                {R.id.btn_categories, R.string.frames_dialog}, {R.id.btn_borders, R.string.borders_dialog},
                {R.id.btn_montages, R.string.montages_dialog}, {R.id.btn_sticker, R.string.stickers_dialog1},
                {R.id.btn_tattoos, R.string.stickers_dialog1}, {R.id.btn_face_stickers, R.string.face_stickers_dialog}};
        for (int[] b : buttons) {
            hub.findViewById(b[0]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(hub.getString(b[1]), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
            // The Wi-Fi button must both open the system Wi-Fi settings and close the dialog.
            dialog.findViewById(R.id.turn_wifi).performClick();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(hub).getNextStartedActivity().getAction());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void exitDialogLeavesForHomeAndDropsHistory() throws Exception {
        ChooseActivity hub = openHub(picture(Color.RED));
        hub.findViewById(R.id.btn_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "No" only closes the dialog; the hub stays open with its history.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(hub.isFinishing());

        // Back opens an exit dialog too; its "yes" leaves for StartActivity, empties the history
        // and finishes the hub.
        hub.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MySingleton.bitmapPhoto.isEmpty());
        assertTrue(hub.isFinishing());
    }
}
