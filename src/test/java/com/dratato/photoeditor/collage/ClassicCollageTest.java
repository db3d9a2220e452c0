package com.dratato.photoeditor.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.util.DownloadFileInternal;
import java.io.File;
import java.util.function.BooleanSupplier;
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

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 40_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** What the splash downloads first: the list of content kinds. */
    static void downloadApplications() {
        DownloadFileInternal.download(RuntimeEnvironment.getApplication(), System.getProperty("content.host")
                + "/scripts/general/11_28_Enjoy_Photo_Editor/applications.json", "", "applications", "json", null);
    }

    @Test
    public void classicModeOpensGridChooserThenEditorOnTappedGrid() throws Exception {
        downloadApplications();
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.main_collage_ibtn).performClick();
        Intent toChooser = shadowOf(home).getNextStartedActivity();
        ActivityChooseCollage chooser = Robolectric.buildActivity(ActivityChooseCollage.class, toChooser).setup().get();
        chooser.findViewById(R.id.classicButton).performClick();
        waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent toGrid = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ActivityLayoutGrid.class.getName(), toGrid.getComponent().getClassName());
        assertTrue(new File(chooser.getFilesDir(), "scripts/backgrounds_christmas/sections.json").exists());

        ActivityLayoutGrid grid = Robolectric.buildActivity(ActivityLayoutGrid.class, toGrid).setup().get();
        GridView gallery = grid.findViewById(R.id.grid_grid);
        assertEquals(70, gallery.getAdapter().getCount());
        gallery.performItemClick(null, 49, 49);
        Intent toEditor = shadowOf(grid).getNextStartedActivity();
        assertEquals(49, toEditor.getIntExtra("grid_item_no", -1));

        ActivityCollageMain editor = Robolectric.buildActivity(ActivityCollageMain.class, toEditor).setup().get();
        // Position 49 is layout_20_twenty: four cells.
        assertNotNull(editor.findViewById(R.id.view4));
        assertEquals(null, editor.findViewById(R.id.view5));

        // Exit asks first; Yes goes back to the mode chooser (the interstitial never fills).
        editor.findViewById(R.id.btn_more).performClick();
        android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityChooseCollage.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
