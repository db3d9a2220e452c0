/*
 * Tests the My work gallery over three pictures that Browse.savedPictures writes the way the save
 * button does, 5 ms apart and oldest first. It covers opening a picture in PreviewActivity,
 * long-press selection for sharing and deleting, select-all, and the about panel with the back
 * button. GalleryAdapter and MySingleton keep the selection in static fields, so pictures() clears
 * them before each test.
 */
package com.dratato.photoeditor.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.GalleryActivity;
import com.dratato.photoeditor.activities.PreviewActivity;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.adapters.GalleryAdapter;
import com.dratato.photoeditor.util.Global;
import java.io.File;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tall screen lets all three cells be laid out so cell() finds a view holder for every
 * position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GalleryActivityTest {

    /**
     * Index 0 is the oldest picture; the gallery lists newest first, so cell 0 shows saved.get(2)
     * and cell 2 shows saved.get(0).
     */
    private List<File> saved;

    @Before
    public void pictures() throws Exception {
        Browse.subscribed(false);
        GalleryAdapter.setIsLongPressed(false);
        MySingleton.isAllSelected = false;
        GalleryAdapter.getMyList().clear();
        saved = Browse.savedPictures(3);
    }

    private static GalleryActivity open() {
        return Robolectric.buildActivity(GalleryActivity.class).setup().visible().get();
    }

    private static View cell(GalleryActivity a, int position, int id) {
        return ((RecyclerView) a.findViewById(R.id.gallery)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Clicking cell 0 opens the preview with the extras activity=gallery and position 0, and
     * leaves the newest picture's path in Global.
     */
    @Test
    public void listsSavedPicturesNewestFirstAndOpensOne() {
        GalleryActivity a = open();
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.gallery)).getAdapter().getItemCount());
        cell(a, 0, R.id.grid_picture).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("gallery", preview.getStringExtra("activity"));
        assertEquals(0, preview.getIntExtra("position", -1));
        assertTrue(((Global) a.getApplicationContext()).getGalleryPicturePath().endsWith(saved.get(2).getPath()));
    }

    @Test
    public void longPressSelectsSeveralToShareAndDelete() {
        GalleryActivity a = open();
        // The long press starts selection mode with cell 0 selected; idling the looper runs the
        // posted work that shows the options bar.
        cell(a, 0, R.id.grid_picture).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.options).getVisibility());
        // In selection mode a plain click adds cell 2, so two pictures are selected.
        cell(a, 2, R.id.grid_picture).performClick();
        // Sharing twice checks that the first share does not clear the selection: each send still
        // carries both URIs.
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.share_btn).performClick();
            Intent share = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
            List<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(2, streams.size());
        }

        // Confirming removes the two selected files, the newest and the oldest, keeps the middle
        // one, restarts GalleryActivity and closes the dialog.
        a.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.gallery)).getAdapter().getItemCount());
        assertFalse(saved.get(2).exists());
        assertTrue(saved.get(1).exists());
        assertFalse(saved.get(0).exists());
        assertEquals(GalleryActivity.class.getName(), Browse.next(a));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void selectAllDeletesEveryPicture() {
        GalleryActivity a = open();
        // A long press on any cell enters selection mode; select_all then puts every one of the
        // three pictures in the shared list.
        cell(a, 1, R.id.grid_picture).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.select_all_images).performClick();
        assertEquals(3, GalleryAdapter.getMyList().size());
        a.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        for (File f : saved) {
            assertFalse(f.exists());
        }
    }

    @Test
    public void aboutPanelOpensAndClosesThenBackGoesHome() {
        // The btn_save button toggles the about panel and htu_gallery_ok hides it; with the panel
        // open, back only hides it, and a second back goes to StartActivity.
        GalleryActivity a = open();
        View about = a.findViewById(R.id.galleryInclude);
        a.findViewById(R.id.btn_save).performClick();
        assertEquals(View.VISIBLE, about.getVisibility());
        a.findViewById(R.id.htu_gallery_ok).performClick();
        assertEquals(View.GONE, about.getVisibility());
        a.findViewById(R.id.btn_save).performClick();
        a.onBackPressed();
        assertEquals(View.GONE, about.getVisibility());
        a.onBackPressed();
        assertEquals(StartActivity.class.getName(), Browse.next(a));
    }
}
