package com.dratato.photoeditor.stickers;

import static org.junit.Assert.assertEquals;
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
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stickers as the home screen's sticker button leaves them: application 15, the sections script downloaded, a picked
 * photo. The section opens, a category is unlocked through the unlock dialog, a sticker placed and dragged, Next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StickerTest {

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 40_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A solid photo file, as a gallery pick gives it. */
    static File photo(int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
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
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().visible().get();
        RecyclerView categories = activity.findViewById(R.id.categories_stickers);
        waitFor(() -> categories.getChildCount() > 0);
        return activity;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void unlockPlaceMoveAndNext() throws Exception {
        StickerActivity activity = open(15, StartActivity.FROM.STICKERS_CHRISTMAS);
        RecyclerView categories = activity.findViewById(R.id.categories_stickers);
        categories.getChildAt(0).findViewById(R.id.download_btn).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.watch_ad).performClick();
        RecyclerView items = activity.findViewById(R.id.stickersList);
        waitFor(() -> items.getChildCount() > 0 && items.isShown());

        items.getChildAt(0).findViewById(R.id.image).performClick();
        View stickers = activity.findViewById(R.id.photoSorterStickerView);
        View wrap = activity.findViewById(R.id.relativeWrap);
        int cx = stickers.getWidth() / 2, cy = stickers.getHeight() / 2;
        waitFor(() -> snapshot(wrap).getPixel(cx, cy) != Color.BLUE);
        // Dragged a fifth of the width to the right: the middle shows the photo again, the sticker is further on.
        touch(stickers, MotionEvent.ACTION_DOWN, cx, cy);
        touch(stickers, MotionEvent.ACTION_MOVE, cx + stickers.getWidth() / 5f, cy);
        touch(stickers, MotionEvent.ACTION_UP, cx + stickers.getWidth() / 5f, cy);
        Bitmap moved = snapshot(wrap);
        assertEquals(Color.BLUE, moved.getPixel(cx, cy));
        assertNotEquals(Color.BLUE, moved.getPixel(cx + stickers.getWidth() / 5, cy));

        int before = MySingleton.bitmapPhoto.size();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(before + 1, MySingleton.bitmapPhoto.size());
        assertEquals(ChooseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Bitmap snapshot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        return b;
    }
}
