/*
 * Checks the screen where the user picks frames or borders. Each button opens a system photo
 * picker, and a result holding a readable photo goes on to SectionActivity while the choice is
 * recorded in Global and in a check_download file. Browse.fetchSections first puts the content in
 * place that the splash and home screen would have fetched. Further tests cover a picked URI with
 * no file path, the offline dialog and the back button.
 */
package com.dratato.photoeditor.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseFramesActivity;
import com.dratato.photoeditor.activities.SectionActivity;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.util.Global;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChooseFramesActivityTest {

    /**
     * Loop index 0 is the frames button, application 12 and frames_christmas; index 1 is the
     * borders button, application 13 and borders_christmas.
     */
    @Test
    public void framesAndBordersPickAPhotoThenGoOnToTheSections() throws Exception {
        Browse.fetchSections(12);
        // A MediaStore entry with a real PNG file behind it, returned as the content URI a picker
        // would hand back.
        Uri photo = Browse.galleryPhoto("mine.png");
        int[] button = {R.id.framesButton, R.id.bordersButton};
        String[] kind = {"frames_christmas", "borders_christmas"};
        for (int i = 0; i < 2; i++) {
            ChooseFramesActivity a = Robolectric.buildActivity(ChooseFramesActivity.class).setup().get();
            a.findViewById(button[i]).performClick();
            Intent[] pick = new Intent[1];
            // The single-element array carries the intent out of the lambda, which can only
            // capture effectively final locals; await is needed because the picker may start only
            // after background work.
            Browse.await(() -> (pick[0] = shadowOf(a).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_PICK, pick[0].getAction());
            assertEquals(12 + i, Global.getChosenApplication());
            assertTrue(new File(a.getFilesDir(), "scripts/" + kind[i] + "/sections.json").length() > 0);
            // Delivers the photo to the activity's result handling as if the picker had returned
            // it.
            shadowOf(a).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(photo));
            assertEquals(SectionActivity.class.getName(), Browse.next(a));
            assertTrue(((Global) a.getApplicationContext()).getSelectedPicturePath().matches("file:///.*mine.*png"));
            // check_download holds the chosen application number as plain text, 12 and then 13.
            assertEquals(String.valueOf(12 + i), new String(Files.readAllBytes(new File(a.getFilesDir(), "check_download").toPath())));
        }
        // Both buttons leave their origin flags at START, which CategoryActivity's back button
        // relies on.
        assertEquals(Global.FramesFrom.START, Global.getFramesFrom());
        assertEquals(Global.BordersFrom.START, Global.getBordersFrom());
    }

    /**
     * A URI from a provider that does not exist yields no file path, so the screen starts nothing
     * and stays open.
     */
    @Test
    public void pickWithoutAFilePathStaysOnTheScreen() throws Exception {
        Browse.fetchSections(12);
        ChooseFramesActivity a = Robolectric.buildActivity(ChooseFramesActivity.class).setup().get();
        a.findViewById(R.id.framesButton).performClick();
        Intent[] pick = new Intent[1];
        Browse.await(() -> (pick[0] = shadowOf(a).getNextStartedActivity()) != null);
        shadowOf(a).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(Uri.parse("content://no.such.provider/images/1")));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    /**
     * With no active network the button shows the Wi-Fi dialog instead of the picker, and
     * turn_wifi opens the system Wi-Fi settings.
     */
    @Test
    public void offlineOffersWifiSettings() {
        ChooseFramesActivity a = Robolectric.buildActivity(ChooseFramesActivity.class).setup().get();
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.framesButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.turn_wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    /**
     * Back starts StartActivity with the extra activity set to main.
     */
    @Test
    public void backGoesHome() {
        ChooseFramesActivity a = Robolectric.buildActivity(ChooseFramesActivity.class).setup().get();
        a.onBackPressed();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("main", home.getStringExtra("activity"));
    }
}
