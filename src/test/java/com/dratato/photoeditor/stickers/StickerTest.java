/*
 * Drives the sticker screen end to end with native graphics, checking results by drawing views
 * into bitmaps and reading single pixels. Each test starts with open, which stores the
 * applications script from the content.host server, chooses application 15, downloads the section
 * links and picks a generated blue photo with a red top band, then builds StickerActivity and
 * waits for its categories. The helpers unlock and place build on that to unlock the first
 * category and put its first sticker in the middle. The tests then drag, pinch, fade, rotate,
 * delete a category, preview and leave.
 */
package com.dratato.photoeditor.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.activities.StickerActivity;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Stickers as the home screen's sticker button leaves them: application 15, the sections script downloaded, a picked
 * photo. The section opens, a category is unlocked through the unlock dialog, a sticker placed and dragged, Next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StickerTest {

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 40 seconds, sleeping 50 ms and running queued main-looper tasks between
        // checks, so callbacks posted back to the main thread get to run; the final assert fails
        // the test if the condition never became true.
        for (long end = System.currentTimeMillis() + 40_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A solid photo file with a red top edge, as a gallery pick gives it. */
    static File photo(int color) throws Exception {
        // A 400 by 400 bitmap filled with the given color; the clip limits drawColor to rows 0 to
        // 39, so only that top band turns red.
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        android.graphics.Canvas top = new android.graphics.Canvas(b);
        top.clipRect(0, 0, 400, 40);
        top.drawColor(Color.RED);
        // Every call writes to the same cache file name, overwriting the previous photo.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    private StickerActivity open(int application, int from) throws Exception {
        Global global = (Global) RuntimeEnvironment.getApplication();
        DownloadFileInternal.download(global, System.getProperty("content.host")
                + "/scripts/general/11_28_Enjoy_Photo_Editor/applications.json", "", "applications", "json", null);
        Global.setChosenApplication(application);
        Global.setStickersFrom(Global.StickersFrom.START);
        StartActivity.downSectionLink(global, from);
        global.setSelectedPicturePath("file://" + photo(Color.BLUE).getAbsolutePath());
        // visible() attaches the activity's window, so views are laid out and have the sizes that
        // snapshot and the pixel checks need.
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().visible().get();
        RecyclerView categories = activity.findViewById(R.id.categories_stickers);
        // open returns only once the category list shows at least one row.
        waitFor(() -> categories.getChildCount() > 0);
        return activity;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A single-pointer event at (x, y) in the view's own coordinates, with down time and event
        // time both set to now.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Unlocks the first category through the unlock dialog and waits for its stickers. */
    private static RecyclerView unlock(StickerActivity activity) throws Exception {
        RecyclerView categories = activity.findViewById(R.id.categories_stickers);
        // The first category's download button opens the unlock dialog, and its watch_ad button
        // unlocks the category; the helper then waits until the sticker list is shown and has
        // rows.
        categories.getChildAt(0).findViewById(R.id.download_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        RecyclerView items = activity.findViewById(R.id.stickersList);
        waitFor(() -> items.getChildCount() > 0 && items.isShown());
        return items;
    }

    /** Taps the first sticker and waits until it shows in the middle of the photo. */
    private static View place(StickerActivity activity) throws Exception {
        unlock(activity).getChildAt(0).findViewById(R.id.image).performClick();
        View stickers = activity.findViewById(R.id.photoSorterStickerView);
        View wrap = activity.findViewById(R.id.relativeWrap);
        // Reads the wrap snapshot at the sticker view's centre and waits until that pixel is no
        // longer the photo's plain blue, meaning a sticker is drawn there.
        waitFor(() -> snapshot(wrap).getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2) != Color.BLUE);
        return stickers;
    }

    @Test
    public void unlockPlaceMoveAndNext() throws Exception {
        StickerActivity activity = open(15, StartActivity.FROM.STICKERS_CHRISTMAS);
        View stickers = place(activity);
        View wrap = activity.findViewById(R.id.relativeWrap);
        // cx, cy is the centre of the sticker view, where place put the sticker.
        int cx = stickers.getWidth() / 2, cy = stickers.getHeight() / 2;
        // Dragged a fifth of the width to the right: the middle shows the photo again, the sticker is further on.
        touch(stickers, MotionEvent.ACTION_DOWN, cx, cy);
        // The move and the up both land a fifth of the width to the right, for example 144 px on a
        // 720 px wide view.
        touch(stickers, MotionEvent.ACTION_MOVE, cx + stickers.getWidth() / 5f, cy);
        touch(stickers, MotionEvent.ACTION_UP, cx + stickers.getWidth() / 5f, cy);
        Bitmap moved = snapshot(wrap);
        // After the drag, the old centre shows the photo's blue again, while the pixel at the new
        // position is still covered by the sticker.
        assertEquals(Color.BLUE, moved.getPixel(cx, cy));
        assertNotEquals(Color.BLUE, moved.getPixel(cx + stickers.getWidth() / 5, cy));

        // Save must add exactly one flattened bitmap to MySingleton.bitmapPhoto and start
        // ChooseActivity.
        int before = MySingleton.bitmapPhoto.size();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(before + 1, MySingleton.bitmapPhoto.size());
        assertEquals(ChooseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A touch of two fingers, at (x0, y0) and (x1, y1). */
    private static void touch2(View v, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] ps = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] cs = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Pointer 0 keeps the default id 0 and pointer 1 gets id 1, so each pointer's index
        // matches its id.
        ps[1].id = 1;
        cs[0].x = x0; cs[0].y = y0; cs[1].x = x1; cs[1].y = y1;
        long t = SystemClock.uptimeMillis();
        // The arguments are two pointers, then meta state 0, button state 0, x and y precision 1,
        // device 0, edge flags 0, source 0 and flags 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, ps, cs, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** How far the drawn stickers (their frame included) reach along the middle row. */
    private static int reach(View stickers) {
        Bitmap b = snapshot(stickers);
        // left starts past the last column and right at -1. If a row has opaque pixels at x 100
        // through 300, reach gives 200; a row with none gives a negative value.
        int y = b.getHeight() / 2, left = b.getWidth(), right = -1;
        for (int x = 0; x < b.getWidth(); x++) {
            if (Color.alpha(b.getPixel(x, y)) != 0) {
                left = Math.min(left, x);
                right = x;
            }
        }
        return right - left;
    }

    @Test
    public void twoFingersScaleAndRotateTheSticker() throws Exception {
        View stickers = place(open(15, StartActivity.FROM.STICKERS_CHRISTMAS));
        float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;
        int placed = reach(stickers);
        touch(stickers, MotionEvent.ACTION_DOWN, cx - 50, cy);
        // The first finger goes down at cx - 50, then the second pointer, with index 1 shifted
        // into the action, goes down at cx + 50, so the fingers start 100 px apart.
        touch2(stickers, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cy, cx + 50, cy);
        // Spreading the fingers to 200 px apart doubles their distance, so the drawn reach should
        // double within 0.1.
        touch2(stickers, MotionEvent.ACTION_MOVE, cx - 100, cy, cx + 100, cy);
        int scaled = reach(stickers);
        assertEquals(2.0, scaled / (double) placed, 0.1);
        // The fingers turned by 45 degrees: the square's diagonal now lies along the row.
        touch2(stickers, MotionEvent.ACTION_MOVE, cx - 70.7f, cy - 70.7f, cx + 70.7f, cy + 70.7f);
        // The fingers stay about 200 px apart (141.4 times √2), so the scale is unchanged. Turning
        // by 45 degrees puts the square's diagonal on the row, about 1.414 times its side.
        assertEquals(Math.sqrt(2), reach(stickers) / (double) scaled, 0.1);
    }

    @Test
    public void opacityShowsInTheFlattenedPicture() throws Exception {
        StickerActivity activity = open(15, StartActivity.FROM.STICKERS_CHRISTMAS);
        place(activity);
        // The opacity button must show the seek bar. Progress 0 should make the sticker vanish, so
        // the saved picture's centre is plain blue.
        activity.findViewById(R.id.stickers_opacity).performClick();
        assertTrue(activity.findViewById(R.id.seekBar).isShown());
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(0);
        activity.findViewById(R.id.btn_save).performClick();
        // The bitmap just added by save is the last one in the list.
        Bitmap flat = MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1);
        assertEquals(Color.BLUE, flat.getPixel(flat.getWidth() / 2, flat.getHeight() / 2));
    }

    /** Red pixels across the middle row and down the middle column. */
    private static int[] red(View v) {
        Bitmap b = snapshot(v);
        int[] n = new int[2];
        // n[0] counts exact Color.RED pixels along the middle row, and n[1] counts them down the
        // middle column.
        for (int x = 0; x < b.getWidth(); x++) n[0] += b.getPixel(x, b.getHeight() / 2) == Color.RED ? 1 : 0;
        for (int y = 0; y < b.getHeight(); y++) n[1] += b.getPixel(b.getWidth() / 2, y) == Color.RED ? 1 : 0;
        return n;
    }

    @Test
    public void rotatePanelTurnsThePicture() throws Exception {
        StickerActivity activity = open(15, StartActivity.FROM.STICKERS_CHRISTMAS);
        View wrap = activity.findViewById(R.id.relativeWrap);
        // Before turning, the red top band crosses the middle column but not the middle row.
        waitFor(() -> red(wrap)[1] > 0);
        assertEquals(0, red(wrap)[0]);
        activity.findViewById(R.id.stickers_rotate).performClick();
        assertTrue(activity.findViewById(R.id.orientation).isShown());
        activity.findViewById(R.id.left_rotation).performClick();
        // Idling the main looper lets the rotation run before the wrap is drawn again.
        shadowOf(Looper.getMainLooper()).idle();
        // The photo's red top edge now runs down its left side.
        int[] turned = red(wrap);
        // After a left turn, the band runs down the left side, so it crosses the middle row and
        // misses the middle column.
        assertTrue(turned[0] > 0);
        assertEquals(0, turned[1]);
    }

    @Test
    public void deletedCategoryMustBeDownloadedAgain() throws Exception {
        StickerActivity activity = open(15, StartActivity.FROM.STICKERS_CHRISTMAS);
        unlock(activity);
        // This is where the unlocked first category is stored on disk.
        File folder = new File(activity.getFilesDir(), "downloaded_categories/stickers_christmas/section_1/classic");
        assertTrue(folder.isDirectory());
        activity.findViewById(R.id.stickers_categories).performClick();
        RecyclerView categories = activity.findViewById(R.id.categories_stickers);
        // Waits until the list is shown again and its first child is adapter position 0, so row is
        // the first category.
        waitFor(() -> categories.isShown() && categories.getChildAdapterPosition(categories.getChildAt(0)) == 0);
        View row = categories.getChildAt(0);
        row.findViewById(R.id.trash_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(folder.exists());
        // After the files are deleted, the row shows its download button again, and tapping the
        // row only shows the must_download toast.
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_btn).getVisibility());
        row.performClick();
        assertEquals(activity.getString(R.string.must_download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewClosesWithOk() throws Exception {
        StickerActivity activity = open(15, StartActivity.FROM.STICKERS_CHRISTMAS);
        ((RecyclerView) activity.findViewById(R.id.categories_stickers)).getChildAt(0).findViewById(R.id.info).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        View ok = preview.findViewById(R.id.okBtn);
        assertFalse(ok.isShown());
        // idleFor advances the main looper's clock by 5.6 seconds, running tasks due in that time;
        // the OK button must only be shown after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5600));
        assertTrue(ok.isShown());
        ok.performClick();
        assertFalse(preview.isShowing());
    }

    /** Leaving by back or by the exit button, and "yes", returns to where the screen was opened from. */
    @Test
    public void leavingReturnsToTheOrigin() throws Exception {
        StickerActivity activity = open(15, StartActivity.FROM.STICKERS_CHRISTMAS);
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Opened with StickersFrom.START, back followed by yes must start StartActivity.
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity = open(15, StartActivity.FROM.STICKERS_CHRISTMAS);
        // The origin is changed after open, so the test expects it to be read when leaving, not
        // when the screen starts.
        Global.setStickersFrom(Global.StickersFrom.CHOOSE_ACTIVITY);
        unlock(activity);
        activity.findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(ChooseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Bitmap snapshot(View v) {
        // Draws the view at its current size into a fresh ARGB bitmap; the view must already be
        // laid out, since createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        return b;
    }
}
