/*
 * Builds a 300 by 300 white page with a square outline, saves it as a PNG and records its path
 * under both chosen_frame and chosen_trans_frame. It then opens DrawingActivity and drives its
 * image view with synthetic touches. A tap inside the square must turn the inside red while the
 * outside stays white. After the draw button, a pencil stroke must turn a row above the square
 * red. Both checks read one bitmap object, taken from the view before any touch.
 */
package com.dratato.photoeditor.coloringbook;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.coloringbook.activities.DrawingActivity;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.Utils;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A coloring page as FrameActivity leaves it in coloring mode (the page's path in the file chosen_frame): a tap fills
 * the closed region under it, the pencil draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawingTest {

    @Test
    public void fillAndPencil() throws Exception {
        Global global = (Global) RuntimeEnvironment.getApplication();
        Bitmap outline = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        outline.eraseColor(Color.WHITE);
        Paint line = new Paint();
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(6);
        // A new Paint draws in black, so this leaves a 6-pixel outline centred on the 50 and 250
        // edges, from about 47 to 53 and 247 to 253. That outline closes the region the tap fills.
        new Canvas(outline).drawRect(50, 50, 250, 250, line);
        File page = new File(global.getCacheDir(), "page.png");
        try (FileOutputStream o = new FileOutputStream(page)) {
            outline.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // The flag and both file entries are written before the activity is built below, and both
        // entries hold the same page path.
        MySingleton.isColoringBookSelected = true;
        Utils.writeToFile(global, page.getAbsolutePath(), "chosen_frame");
        Utils.writeToFile(global, page.getAbsolutePath(), "chosen_trans_frame");

        DrawingActivity activity = Robolectric.buildActivity(DrawingActivity.class).setup().visible().get();
        ImageView view = activity.findViewById(R.id.iv_1);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // One timestamp serves as down time and event time for every event below.
        long t = SystemClock.uptimeMillis();
        // A tap in the middle of the square: inside turns red, outside stays white.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // Pixel 150,150 is the square's centre and 20,20 lies outside the outline. Because shown
        // was fetched before the tap, these checks pass only if the fill paints into that same
        // bitmap.
        assertEquals(Color.RED, shown.getPixel(150, 150));
        assertEquals(Color.WHITE, shown.getPixel(20, 20));

        activity.findViewById(R.id.draw).performClick();
        // If the 300-pixel page spans the view's width, 0.45 of the width above the centre maps to
        // bitmap row 150 - 135 = 15, the row checked below. That row lies above the square's top
        // edge near 47, so red there can only come from the pencil and not from the fill.
        float x = view.getWidth() / 2f, top = view.getHeight() / 2f - view.getWidth() * 0.45f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.1f, top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, view.getWidth() * 0.9f, top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth() * 0.9f, top, 0));
        assertEquals(Color.RED, shown.getPixel(150, 15));

    }
}
