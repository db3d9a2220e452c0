/*
 * Tests the full-screen pager over the gallery's pictures, with sharing, setting a wallpaper
 * through WallpaperActivity, printing and deleting. Two shadows replace the system print and
 * wallpaper services and keep what they receive in static fields the tests assert on. open() sets
 * Global and the extras as the gallery does, then builds the activity over three saved pictures.
 */
package com.dratato.photoeditor.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import androidx.viewpager.widget.ViewPager;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.GalleryActivity;
import com.dratato.photoeditor.activities.PreviewActivity;
import com.dratato.photoeditor.activities.WallpaperActivity;
import com.dratato.photoeditor.util.Global;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registers both shadows so the activity's print and wallpaper calls reach them instead of the
 * real services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PreviewActivityTest.Wallpapers.class, PreviewActivityTest.Printer.class})
public class PreviewActivityTest {

    /** The host's print service (Robolectric has none): keeps the jobs handed to it. */
    @Implements(PrintManager.class)
    public static class Printer {
        /**
         * Names of the print jobs in the order they were started; print returns null, so the
         * caller gets no PrintJob back.
         */
        static final List<String> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            jobs.add(name);
            return null;
        }
    }

    /** The host's wallpaper service: Robolectric 4.18.1's own shadow needs an SDK 36 class, so this one keeps the set bitmap. */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * The last bitmap handed to setBitmap, null until the wallpaper is set.
         */
        static Bitmap set;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
            set = bitmap;
            // A non-zero result, since setBitmap returns 0 to report a failure.
            return 1;
        }
    }

    // Oldest first, so pager position p shows saved.get(2 - p).
    private List<File> saved;

    @Before
    public void pictures() throws Exception {
        saved = Browse.savedPictures(3);
    }

    /** As the gallery opens a picture: its path and position in Global and the extras. */
    private PreviewActivity open(int position) {
        Global global = (Global) Browse.app();
        global.setGalleryPicturePathPosition(position);
        // Position 0 maps to saved.get(2), the newest picture, matching the gallery's newest-first
        // order.
        global.setGalleryPicturePath("file://file://" + saved.get(2 - position).getPath());
        Intent intent = new Intent(global, PreviewActivity.class).putExtra("activity", "gallery").putExtra("position", position);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().visible().get();
    }

    // Opened at position 1, the pager starts on the middle of three pages; moving to page 2 and
    // sharing sends a single stream whose URI ends with the oldest picture's name.
    @Test
    public void pagesThroughThePicturesFromTheOneOpened() {
        PreviewActivity a = open(1);
        ViewPager pager = a.findViewById(R.id.slider_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        a.findViewById(R.id.slider_btn_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(saved.get(0).getName()));
    }

    // The wallpaper button starts WallpaperActivity, which stays open until its done button sets a
    // bitmap on the wallpaper service and finishes it.
    @Test
    public void setsTheCroppedPictureAsWallpaper() {
        PreviewActivity a = open(0);
        a.findViewById(R.id.done_wallpaper_btn).performClick();
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), crop.getComponent().getClassName());
        WallpaperActivity w = Robolectric.buildActivity(WallpaperActivity.class, crop).setup().visible().get();
        assertFalse(w.isFinishing());
        w.findViewById(R.id.wallpaper_btn_done).performClick();
        assertNotNull(Wallpapers.set);
        assertTrue(w.isFinishing());
    }

    // One click on print starts exactly one print job.
    @Test
    public void printsTheShownPicture() {
        PreviewActivity a = open(0);
        a.findViewById(R.id.print_image).performClick();
        assertEquals(1, Printer.jobs.size());
    }

    // Confirming deletes the shown picture, position 0 or the newest file, and the pager drops to
    // two pages; back then returns to GalleryActivity.
    @Test
    public void deletesTheShownPictureThenBackGoesToTheGallery() {
        PreviewActivity a = open(0);
        a.findViewById(R.id.delete_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(saved.get(2).exists());
        assertEquals(2, ((ViewPager) a.findViewById(R.id.slider_pager)).getAdapter().getCount());
        a.onBackPressed();
        assertEquals(GalleryActivity.class.getName(), Browse.next(a));
    }

    // Removing the file before confirming makes the delete fail, so the pager keeps all three
    // pages and page 2 still shares the oldest picture.
    @Test
    public void failedDeleteKeepsThePicturePaged() {
        PreviewActivity a = open(0);
        assertTrue(saved.get(2).delete());
        a.findViewById(R.id.delete_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        ViewPager pager = a.findViewById(R.id.slider_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        a.findViewById(R.id.slider_btn_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(saved.get(0).getName()));
    }

    // After three confirmed deletes the pager is empty, and share, wallpaper and print start no
    // screen.
    @Test
    public void buttonsDoNothingOnceEveryPictureIsDeleted() {
        PreviewActivity a = open(0);
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.delete_image).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        }
        assertEquals(0, ((ViewPager) a.findViewById(R.id.slider_pager)).getAdapter().getCount());
        a.findViewById(R.id.slider_btn_share).performClick();
        a.findViewById(R.id.done_wallpaper_btn).performClick();
        a.findViewById(R.id.print_image).performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
