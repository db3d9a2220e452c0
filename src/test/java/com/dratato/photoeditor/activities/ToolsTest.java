/*
 * Robolectric tests that follow each editing tool opened from the photo hub, from its button to
 * the result handed back, and the home-screen buttons that open the text editor, beauty and face
 * warper on a picked photo. Before each test, reset() runs ChooseTest's setup. tool() opens a hub
 * on a generated bitmap, presses a button, checks which activity the hub starts and builds it.
 * handedBack() checks the common hand-back and returns the new history entry. Most pixel checks
 * use the two-colour halves bitmap, so a tool's effect shows up as a colour change at known
 * points.
 */
package com.dratato.photoeditor.activities;

import static com.dratato.photoeditor.activities.ChooseTest.global;
import static com.dratato.photoeditor.activities.ChooseTest.openHub;
import static com.dratato.photoeditor.activities.ChooseTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.faceeditor.beauty.main.EditImageActivity;
import com.dratato.photoeditor.faceeditor.facewarper.activities.PreparingImageActivity;
import com.dratato.photoeditor.mirror.activites.MirrorNewActivity;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The hub's own tools, each from its button to the picture handed back to the hub, and the home screen's ways in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolsTest {

    @Before
    public void reset() throws Exception {
        // Reusing ChooseTest's own setup gives both test classes the same starting state for the
        // shared singleton, the files and the image provider.
        new ChooseTest().reset();
    }

    /** Left half one colour, right half another. */
    static Bitmap halves(int left, int right) {
        // The picture starts filled with the right colour, and then x 0–100, y 0–160 is painted in
        // the left colour; everything not covered keeps the right colour.
        Bitmap b = ChooseTest.picture(right);
        Paint p = new Paint();
        p.setColor(left);
        new Canvas(b).drawRect(0, 0, 100, 160, p);
        return b;
    }

    /** Clicks the tool button on a hub showing the photo and starts the tool as the program does. */
    static <T extends Activity> T tool(Bitmap photo, int button, Class<T> type) throws Exception {
        // The intent the hub starts must name the expected class before the tool is built through
        // its full lifecycle.
        ChooseActivity hub = openHub(photo);
        hub.findViewById(button).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().visible().get();
    }

    /** Done: the tool adds its result to the history, stores it as the selected picture and opens the hub. */
    static Bitmap handedBack(Activity tool) {
        assertEquals(ChooseActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MySingleton.isSubMenuChoosen);
        // The first 7 characters of the stored selected-picture path are dropped, and the rest
        // must be an existing file.
        assertTrue(new File(global().getSelectedPicturePath().substring(7)).isFile());
        // Two entries mean one save: the photo the hub opened with, and at index 1 the tool's
        // result, which is returned.
        assertEquals(2, MySingleton.bitmapPhoto.size());
        return MySingleton.bitmapPhoto.get(1);
    }

    @Test
    public void mirrorReflectsTheChosenHalf() throws Exception {
        MirrorNewActivity mirror = tool(halves(Color.RED, Color.BLUE), R.id.btn_mirror, MirrorNewActivity.class);
        // switch_btn changes which half is mirrored. Afterwards, blue must appear at both 2/5 and
        // 3/5 of the width, on either side of the centre line.
        mirror.findViewById(R.id.switch_btn).performClick();
        mirror.findViewById(R.id.btn_save).performClick();
        Bitmap result = handedBack(mirror);
        int y = result.getHeight() / 2;
        assertEquals(Color.BLUE, result.getPixel(result.getWidth() * 2 / 5, y));
        assertEquals(Color.BLUE, result.getPixel(result.getWidth() * 3 / 5, y));

        // btn_more leaves the mirror tool for the hub.
        mirror.findViewById(R.id.btn_more).performClick();
        assertEquals(ChooseActivity.class.getName(), shadowOf(mirror).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void beautySmoothsSkinOnly() throws Exception {
        // A skin-like colour fills the left half and blue the right. At full strength, a pixel 2
        // px left of the centre seam must change, while blue near the right edge stays unchanged.
        int skin = Color.rgb(220, 150, 120);
        EditImageActivity beauty = tool(halves(skin, Color.BLUE), R.id.btn_beauty, EditImageActivity.class);
        // The same bitmap is read again after the seek bar moves, so the smoothing has to happen
        // in place on the displayed picture.
        Bitmap shown = ChooseTest.shown(beauty);
        int edgeX = shown.getWidth() / 2 - 2, y = shown.getHeight() / 2;
        int before = shown.getPixel(edgeX, y);
        ((SeekBar) beauty.findViewById(R.id.seekBar)).setProgress(100);
        assertNotEquals(before, shown.getPixel(edgeX, y));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 2, y));
        beauty.findViewById(R.id.btn_save).performClick();
        handedBack(beauty);
    }

    @Test
    public void faceWarperShowsExamplesThenWarpsWhereDragged() throws Exception {
        PreparingImageActivity warper = tool(halves(Color.RED, Color.BLUE), R.id.btn_face_warper, PreparingImageActivity.class);
        // waitFor polls until the OK button is visible; pressing it hides the tutorial layout.
        waitFor(() -> warper.findViewById(R.id.ok_btn).getVisibility() == View.VISIBLE);
        warper.findViewById(R.id.ok_btn).performClick();
        assertEquals(View.GONE, warper.findViewById(R.id.tutorial_layout).getVisibility());

        View image = warper.findViewById(R.id.iv_1);
        Bitmap shown = ChooseTest.shown(warper);
        // 8 px right of the centre lies in the blue half. Dragging from 40 px left of the image
        // centre to 40 px right of it must pull red over that point.
        int x = shown.getWidth() / 2 + 8, y = shown.getHeight() / 2;
        assertEquals(Color.BLUE, shown.getPixel(x, y));
        float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 40, cy, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx + 40, cy, 0));
        assertEquals(Color.RED, shown.getPixel(x, y));
        warper.findViewById(R.id.btn_save).performClick();
        handedBack(warper);
    }

    @Test
    @Config(qualifiers = "w150dp-h640dp-xhdpi")
    public void faceWarperOkShowsAgainWhenTheLastExampleScrollsBack() throws Exception {
        PreparingImageActivity warper = tool(halves(Color.RED, Color.BLUE), R.id.btn_face_warper, PreparingImageActivity.class);
        RecyclerView examples = warper.findViewById(R.id.examples_list);
        View ok = warper.findViewById(R.id.ok_btn);
        examples.scrollBy(10000, 0);
        assertEquals(View.VISIBLE, ok.getVisibility());
        examples.scrollBy(-10000, 0);
        assertEquals(View.GONE, ok.getVisibility());
        examples.scrollBy(10000, 0);
        assertEquals(View.VISIBLE, ok.getVisibility());
    }

    @Test
    public void textEditorPutsTextInADownloadedFontAndColour() throws Exception {
        // The fonts list must be downloaded into scripts/fonts before the editor opens; by the
        // time the editor is built, the font file exists in its files directory.
        DownloadFileInternal.download(global(), SplashActivity.CONTENT_HOST
                + "/scripts/general/11_28_Enjoy_Photo_Editor/fonts/section_1/01_Fonts.json", "scripts/fonts", "01_Fonts", "json", null);
        PreparingTextEditorActivity preparing = tool(ChooseTest.picture(Color.BLUE), R.id.btn_text_editor, PreparingTextEditorActivity.class);
        // The preparing screen starts TextEditorMain on its own, so the test waits for that intent
        // and builds the editor from it.
        waitFor(() -> shadowOf(preparing).peekNextStartedActivity() != null);
        TextEditorMain editor = Robolectric.buildActivity(TextEditorMain.class,
                shadowOf(preparing).getNextStartedActivity()).setup().visible().get();
        assertTrue(new File(editor.getFilesDir(), "fonts/DejaVuSansMono-Oblique.ttf").isFile());

        ((EditText) editor.findViewById(R.id.test_et)).setText("Hello");
        ListView fonts = editor.findViewById(R.id.options_list);
        waitFor(() -> fonts.getChildCount() == 2);
        // With two font rows shown, clicking row 1 selects it, which its selected icon confirms.
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        waitFor(() -> fonts.getChildAt(1).findViewById(R.id.dp_icon_selected).getVisibility() == View.VISIBLE);
        editor.findViewById(R.id.color).performClick();
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        editor.findViewById(R.id.btn_save).performClick();
        Bitmap result = handedBack(editor);
        int[] row = new int[result.getWidth()];
        result.getPixels(row, 0, result.getWidth(), 0, result.getHeight() / 2, result.getWidth(), 1);
        boolean text = false;
        // A pixel counts as text when it is opaque, is not the blue background and has a blue
        // channel below 200; one such pixel in the middle row is enough.
        for (int c : row) text |= c != Color.BLUE && Color.alpha(c) == 255 && Color.blue(c) < 200;
        assertTrue(text);
    }

    @Test
    public void homeScreenOpensTextEditorBeautyAndFaceWarper() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One picked Uri from ChooseTest's image provider is reused for all three buttons.
        Uri picked = ChooseTest.OtherAppImages.add(ChooseTest.picture(Color.RED), "gallery.png");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity home = shadowOf(start);

        start.findViewById(R.id.btn_text_editor).performClick();
        // For the text editor, the picked Uri becomes the intent data and the text-editor origin
        // is recorded as START_TEXT.
        home.receiveResult(home.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent text = home.getNextStartedActivity();
        assertEquals(PreparingTextEditorActivity.class.getName(), text.getComponent().getClassName());
        assertEquals(picked, text.getData());
        assertEquals(Global.TextEditorFrom.START_TEXT, Global.getTextEditorFrom());

        start.findViewById(R.id.btn_beauty).performClick();
        home.receiveResult(home.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent beauty = home.getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), beauty.getComponent().getClassName());
        // Beauty gets, in its SELECTED_PHOTOS extra, the path of the file behind the content Uri
        // rather than the Uri itself.
        assertEquals(ChooseTest.OtherAppImages.file(picked).getAbsolutePath(), beauty.getStringExtra("SELECTED_PHOTOS"));

        start.findViewById(R.id.btn_face_warper).performClick();
        ShadowActivity.IntentForResult pick = home.getNextStartedActivityForResult();
        // The face warper asks for the photo with request code 10000 and passes the whole result
        // intent nested as image_data. Its origin is recorded as START, so btn_more in the warper
        // returns to StartActivity.
        assertEquals(10000, pick.requestCode);
        home.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent warper = home.getNextStartedActivity();
        assertEquals(PreparingImageActivity.class.getName(), warper.getComponent().getClassName());
        assertEquals(picked, ((Intent) warper.getParcelableExtra("image_data")).getData());
        assertEquals(Global.FaceWarperFrom.START, Global.getFaceWarperFrom());
        PreparingImageActivity tool = Robolectric.buildActivity(PreparingImageActivity.class, warper).setup().get();
        tool.findViewById(R.id.btn_more).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
    }
}
