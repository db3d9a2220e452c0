/*
 * Drives the draw-and-paint screens through Robolectric. The gallery is served by a small provider
 * and a 400 by 200 blue PNG written in setUp. A subscription flag in shared preferences decides
 * whether the choice screen opens an editor or shows a dialog. The helper next follows each
 * started intent into a real activity. The helpers stroke and centre draw a horizontal line
 * through a view's middle and read the pixel there back. Undo, redo, eraser, rotation and
 * brightness are each judged by that centre pixel or by the saved bitmap's pixels.
 */
package com.dratato.photoeditor.drawpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.DrawPaintChooseActivity;
import com.dratato.photoeditor.drawpaint.main.activity.EditDrawImageActivity;
import com.dratato.photoeditor.drawpaint_freestyle_final.main.activity.EditDrawFreestyleImageActivity;
import com.dratato.photoeditor.drawpaint_freestyle_final.main.activity.MainActivity;
import com.dratato.photoeditor.drawpaint_freestyle_final.main.activity.SplashActivity;
import com.dratato.photoeditor.neweditor.view.PhotoEditorView;
import com.dratato.photoeditor.util.Constants;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Draw and paint: the subscribers' choice screen, the blank-canvas and photo drawing editors, and the drawing
 * module's own splash and picker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawPaintTest {

    /** The gallery's content provider as the host has it: each picked uri's _data is the photo's path. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared by setUp, which sets it, the provider, which returns it, and the last test, which
         * compares the editor's extra against it.
         */
        static String path;
        public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection and selection: every query returns one row whose _data
         * column is the current path.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{path});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The 400 by 200 size is what the photo editor checks: 400 wide on load, then 200 wide and
        // 400 tall after a quarter turn.
        Bitmap b = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        Gallery.path = f.getAbsolutePath();
    }

    private static void subscribe() {
        // commit writes the flag before returning, so an activity built right after sees the
        // subscription.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SUBSCRIBE_PREFS.PREFS_ID, 0).edit()
                .putBoolean(Constants.SUBSCRIBE_PREFS.IS_SUBSCRIBED, true).commit();
    }

    /**
     * Takes the next intent the given activity started, checks its target class, and builds that
     * activity from the same intent so its extras reach it. It then idles the main looper so work
     * posted during setup runs before the test goes on. If nothing was started, the intent is null
     * and getComponent throws a NullPointerException instead of an assertion failure.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A pick result whose data uri goes to the Gallery provider, so the app resolves it to
     * Gallery.path.
     */
    private static Intent picked() {
        return new Intent().setData(Uri.parse("content://media/external/images/media/1"));
    }

    /**
     * Renders the view into a bitmap of its own size and returns the middle pixel. The view must
     * already be laid out, since createBitmap rejects a zero width or height.
     */
    private static int centre(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /**
     * A horizontal stroke through the vertical middle from a quarter to three quarters of the
     * width. It crosses the point centre reads: for a 720-pixel-wide view the points are 180, 360
     * and 540.
     */
    private static void stroke(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 4f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, v.getWidth() / 2f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() * 3 / 4f, y, 0));
    }

    @Test
    public void onlySubscribersDraw() {
        DrawPaintChooseActivity choose = Robolectric.buildActivity(DrawPaintChooseActivity.class).setup().get();
        choose.findViewById(R.id.drawFreestyleButton).performClick();
        // Without the subscription flag, the button shows a dialog and starts nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(choose).getNextStartedActivity());
    }

    @Test
    public void drawOnBlankCanvasUndoRedoAndDone() {
        subscribe();
        DrawPaintChooseActivity choose = Robolectric.buildActivity(DrawPaintChooseActivity.class).setup().get();
        choose.findViewById(R.id.drawFreestyleButton).performClick();
        EditDrawFreestyleImageActivity editor = next(choose, EditDrawFreestyleImageActivity.class);
        PhotoEditorView canvas = editor.findViewById(R.id.photoEditorView);
        assertEquals(View.VISIBLE, canvas.getVisibility());
        assertEquals(Color.WHITE, centre(canvas));

        stroke(canvas);
        // The brush colour the editor starts with is expected to be red.
        assertEquals(Color.RED, centre(canvas));
        editor.findViewById(R.id.undo).performClick();
        assertEquals(Color.WHITE, centre(canvas));
        editor.findViewById(R.id.redo).performClick();
        assertEquals(Color.RED, centre(canvas));
        editor.findViewById(R.id.eraser).performClick();
        stroke(canvas);
        // The eraser stroke over the same line clears the centre back to white.
        assertEquals(Color.WHITE, centre(canvas));
        // Undoing the eraser stroke brings the red line back before saving, which the check on the
        // saved bitmap relies on.
        editor.findViewById(R.id.undo).performClick();

        editor.findViewById(R.id.btn_save).performClick();
        // Saving appends to the shared list, so the last entry is the bitmap this save added.
        Bitmap done = MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1);
        assertEquals(Color.RED, done.getPixel(done.getWidth() / 2, done.getHeight() / 2));
        next(editor, ChooseActivity.class);
    }

    @Test
    public void turningTheDrawingTurnsItsStrokesOnce() {
        subscribe();
        DrawPaintChooseActivity choose = Robolectric.buildActivity(DrawPaintChooseActivity.class).setup().get();
        choose.findViewById(R.id.drawFreestyleButton).performClick();
        EditDrawFreestyleImageActivity editor = next(choose, EditDrawFreestyleImageActivity.class);
        stroke(editor.findViewById(R.id.photoEditorView));
        RecyclerView tools = editor.findViewById(R.id.rvConstraintTools);
        tools.getChildAt(0).findViewById(R.id.wrapTool).performClick(); // Orientation

        editor.findViewById(R.id.btn_save).performClick();
        Bitmap done = MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1);
        // The same side is used for both coordinates, so the saved drawing is expected to be
        // square.
        int side = done.getWidth();
        // The horizontal stroke now runs down the middle column, and side / 3 lies within its span
        // of a quarter to three quarters. A half turn would put it back on the horizontal line and
        // fail the second check, which is how a double rotation would show.
        assertEquals(Color.RED, done.getPixel(side / 2, side / 3)); // the stroke, now upright
        assertEquals(Color.WHITE, done.getPixel(side / 3, side / 2)); // and no longer where it was drawn
    }

    @Test
    public void drawOnPhotoTurnsAndBrightens() {
        subscribe();
        DrawPaintChooseActivity choose = Robolectric.buildActivity(DrawPaintChooseActivity.class).setup().get();
        choose.findViewById(R.id.drawButton).performClick();
        // Delivers the picked photo as the result of the gallery request the choice screen
        // started, which then opens the editor.
        shadowOf(choose).receiveResult(shadowOf(choose).getNextStartedActivity(), Activity.RESULT_OK, picked());
        EditDrawImageActivity editor = next(choose, EditDrawImageActivity.class);
        PhotoEditorView photo = editor.findViewById(R.id.photoEditorView);
        assertEquals(400, photo.getCurrentBitmap().getWidth());

        RecyclerView tools = editor.findViewById(R.id.rvConstraintTools);
        tools.getChildAt(0).findViewById(R.id.wrapTool).performClick(); // Orientation
        assertEquals(200, photo.getCurrentBitmap().getWidth());
        // The 400 by 200 photo turned a quarter is 200 wide and 400 tall.
        assertEquals(400, photo.getCurrentBitmap().getHeight());

        RecyclerView adjust = editor.findViewById(R.id.rvAdjust);
        adjust.getChildAt(0).findViewById(R.id.adjustTool).performClick(); // Brightness
        SeekBar amount = editor.findViewById(R.id.adjust_amount);
        assertEquals(View.VISIBLE, amount.getVisibility());
        amount.setProgress(100);
        // Pixel 100,200 is the centre of the turned 200 by 400 bitmap. The photo's blue (0,0,255)
        // is expected to become (100,100,255) at progress 100: red and green rise by 100 and blue
        // stays at its maximum.
        assertEquals(Color.rgb(100, 100, 255), photo.getCurrentBitmap().getPixel(100, 200));
    }

    @Test
    public void drawingModulesSplashAndPickerReachTheEditor() {
        // The permission is granted before the splash is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock 3 seconds ahead so the splash's delayed work runs and it
        // starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        MainActivity main = next(splash, MainActivity.class);
        main.findViewById(R.id.editFunction).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked());
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditDrawImageActivity.class.getName(), edit.getComponent().getClassName());
        // The photo path resolved through the Gallery provider reaches the editor as the
        // SELECTED_PHOTOS extra.
        assertEquals(Gallery.path, edit.getStringExtra("SELECTED_PHOTOS"));
    }
}
