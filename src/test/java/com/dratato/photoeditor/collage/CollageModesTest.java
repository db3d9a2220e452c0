/*
 * Drives the editable, shape and freestyle collages from ActivityChooseCollage under Robolectric.
 * picked builds a picker answer from coloured PNG files. answerPicker checks that a chooser
 * request is pending and replies to it. drawn renders a view so a test can see which photo file it
 * draws. Tests follow the started intents into the editor screens and check saving, a recreated
 * chooser, and the chooser's Back and lost-internet behaviour, with waiting and setup helpers
 * shared from ClassicCollageTest.
 */
package com.dratato.photoeditor.collage;

import static com.dratato.photoeditor.collage.ClassicCollageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.editablecollage.editor.featuresfoto.puzzle.photopicker.activity.PickImageActivity;
import com.dratato.photoeditor.freestyle.CollageActivity;
import com.dratato.photoeditor.util.Global;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The editable, shape and freestyle collages from the mode chooser, and the classic editor's jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageModesTest {

    @Before
    public void providers() {
    }

    /** The system picker's answer: count photos, each a solid colour, red and blue by turns. */
    static Intent picked(int count) throws Exception {
        // Files go to the cache directory as p0.png, p1.png and so on, 60 by 40 pixels, so a test
        // can find a photo by its name in drawn output; a count of 0 leaves the clip data null.
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            b.eraseColor(i % 2 == 0 ? Color.RED : Color.BLUE);
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            // The first item creates the ClipData with its PNG type; later items are added to it.
            if (clip == null) {
                clip = new ClipData("photos", new String[] {"image/png"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    static ActivityChooseCollage chooser() {
        return Robolectric.buildActivity(ActivityChooseCollage.class, new Intent().putExtra("activity", "main")).setup().get();
    }

    static void answerPicker(Activity activity, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        // The request waiting for a result must be a chooser; receiveResult is then given that
        // same pending intent so the answer reaches that request.
        ShadowActivity.IntentForResult asked = shadow.peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, asked.intent.getAction());
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, data);
        // Idling runs whatever the result handler posted before the test looks for the next
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What drawing the view draws (the stand-in canvas records it). */
    static String drawn(View v) {
        // The view must already have a size: a zero width or height makes createBitmap throw,
        // which is why the editors are built with visible().
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    @Test
    public void editableCollagePutsEachPickedPhotoInACellThenSaves() throws Exception {
        ActivityChooseCollage chooser = chooser();
        chooser.findViewById(R.id.editableButton).performClick();
        Intent toPicker = shadowOf(chooser).getNextStartedActivity();
        // The editable mode asks the picker for at least two photos.
        assertEquals(2, toPicker.getIntExtra(PickImageActivity.KEY_LIMIT_MIN_IMAGE, 0));
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, toPicker).setup().get();
        answerPicker(picker, picked(1));
        // One photo is below the minimum: the picker opens again.
        answerPicker(picker, picked(3));
        // Three photos meet the minimum, so the picker goes on to the editor.
        Intent toEditor = shadowOf(picker).getNextStartedActivity();
        assertEquals(ActivityCollageMain.class.getName(), toEditor.getComponent().getClassName());

        ActivityCollageMain editor = Robolectric.buildActivity(ActivityCollageMain.class, toEditor).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Three photos give a layout without a fourth cell, and the third cell draws the third
        // file, p2.png.
        assertEquals(null, editor.findViewById(R.id.view4));
        assertTrue(drawn(editor.findViewById(R.id.photoSortrViewThree)).contains("p2.png"));
        editor.findViewById(R.id.btn_save).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(ChooseActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((Global) editor.getApplication()).getSelectedPicturePath().startsWith("file://"));
    }

    @Test
    public void shapeCollageLaysPickedPhotosInAGrid() throws Exception {
        ActivityChooseCollage chooser = chooser();
        // The shape mode opens the picker from the chooser itself, so the answer goes to the
        // chooser.
        chooser.findViewById(R.id.shapeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answerPicker(chooser, picked(5));
        Intent toEditor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ActivityCollageMain.class.getName(), toEditor.getComponent().getClassName());
        ActivityCollageMain editor = Robolectric.buildActivity(ActivityCollageMain.class, toEditor).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With five photos the fifth cell draws the fifth file, p4.png.
        assertTrue(drawn(editor.findViewById(R.id.photoSortrViewFive)).contains("p4.png"));
    }

    /**
     * Native graphics make the saved PNG hold real pixels, which the colour checks at the end read
     * back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void freestyleCollageTakesAMontageBackgroundAndSaves() throws Exception {
        ClassicCollageTest.downloadApplications();
        ActivityChooseCollage chooser = chooser();
        chooser.findViewById(R.id.freestyleButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answerPicker(chooser, picked(2));
        Intent toEditor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), toEditor.getComponent().getClassName());

        // The subscription flag is set before the editor is created, so the pack downloads without
        // an unlock step.
        RuntimeEnvironment.getApplication().getSharedPreferences("subscribe_prefs", 0).edit().putBoolean("is_subscribed", true).commit();
        CollageActivity editor = Robolectric.buildActivity(CollageActivity.class, toEditor).setup().visible().get();
        editor.findViewById(R.id.fs_backgrounds).performClick();
        RecyclerView sections = editor.findViewById(R.id.rv_main_section);
        // Each list fills after its own download, so the test waits for children at every step.
        waitFor(() -> sections.getChildCount() > 0);
        sections.getChildAt(0).performClick();
        RecyclerView categories = editor.findViewById(R.id.rv_main_category);
        waitFor(() -> categories.getChildCount() > 0);
        categories.getChildAt(0).findViewById(R.id.download_btn).performClick();
        RecyclerView strip = editor.findViewById(R.id.backgrounds);
        waitFor(() -> strip.getChildCount() > 0);
        strip.getChildAt(0).findViewById(R.id.image).performClick();
        assertNotNull(editor.findViewById(R.id.collageView).getBackground());

        editor.findViewById(R.id.fs_save).performClick();
        assertEquals(ChooseActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The saved picture: the first photo (red) at the top left, the second (blue) in the middle, the pack
        // background (orange) at the top right.
        Bitmap out = BitmapFactory.decodeFile(Uri.parse(((Global) editor.getApplication()).getSelectedPicturePath()).getPath());
        int w = out.getWidth(), h = out.getHeight();
        // Pixels are read at fractions of the saved size: an eighth across and a quarter down, the
        // centre, and seven eighths across and an eighth down.
        assertEquals(Color.RED, out.getPixel(w / 8, h / 4));
        assertEquals(Color.BLUE, out.getPixel(w / 2, h / 2));
        assertEquals(0xfff9a825, out.getPixel(w * 7 / 8, h / 8));
    }

    @Test
    public void freestylePickSurvivesARecreatedChooser() throws Exception {
        ActivityController<ActivityChooseCollage> controller = Robolectric.buildActivity(ActivityChooseCollage.class,
                new Intent().putExtra("activity", "main")).setup();
        controller.get().findViewById(R.id.freestyleButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The chooser is recreated after asking but before the answer; the result goes to the new
        // instance with the old request code and must still start the freestyle editor.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, picked(2));
        shadowOf(Looper.getMainLooper()).idle();
        Intent toEditor = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), toEditor.getComponent().getClassName());
    }

    @Test
    public void chooserTellsOnceOfLostInternetAndBackClosesGalleryThenGoesHome() throws Exception {
        android.content.SharedPreferences lost = RuntimeEnvironment.getApplication().getSharedPreferences("after_lost_internet", 0);
        // The flag is set before the chooser opens; the chooser shows lost_internet and writes the
        // flag false, read back with a default of true so a missing key would fail.
        lost.edit().putBoolean("has_lost_internet", true).commit();
        ActivityChooseCollage chooser = chooser();
        assertEquals(chooser.getString(R.string.lost_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(lost.getBoolean("has_lost_internet", true));

        chooser.findViewById(R.id.shapeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker intent is taken off the queue so the later check sees only what Back starts.
        shadowOf(chooser).getNextStartedActivity();
        // The first Back closes the gallery: nothing starts and no fragment remains.
        chooser.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(chooser).getNextStartedActivity());
        assertEquals(0, chooser.getSupportFragmentManager().getFragments().size());
        // The second Back goes home with activity set to main and finishes the chooser.
        chooser.onBackPressed();
        Intent home = shadowOf(chooser).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("main", home.getStringExtra("activity"));
        assertTrue(chooser.isFinishing());
    }
}
