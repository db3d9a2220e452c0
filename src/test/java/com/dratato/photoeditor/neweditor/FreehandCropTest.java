package com.dratato.photoeditor.neweditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.CroppingFreehandActivity;
import com.dratato.photoeditor.neweditor.main.activity.EditImageActivity;
import com.dratato.photoeditor.util.Global;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Freehand crop as the photo editor's tool opens it: a line traced round part of the picture, Done, and the cut-out
 * handed back to the photo editor through MySingleton.photoEditorBitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FreehandCropTest {

    /** The host's media store: it takes the inserted picture into a file and lets entries be deleted. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return "image/jpeg"; }
        public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "8"); }
        public int delete(Uri u, String s, String[] a) { return 1; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
        public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "inserted.jpg"),
                    ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Test
    public void traceCutsOutAndHandsBack() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        Global global = (Global) RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File f = new File(global.getCacheDir(), "modified.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        global.setIsSelectedPictureModified(true);
        global.setModifiedPicturePath(f.getAbsolutePath());
        MySingleton.uriToDelete = Uri.parse("content://media/external/images/media/7");
        MySingleton.isFreeHandCropSelected = true;
        MySingleton.isFirstTry = true;
        MySingleton.photoEditorBitmaps.clear();
        MySingleton.photoEditorBitmaps.add(photo);

        CroppingFreehandActivity activity = Robolectric.buildActivity(CroppingFreehandActivity.class).setup().visible().get();
        ViewGroup root = activity.findViewById(R.id.cropping_free_hand_activity_rel_root);
        FreehandCropView crop = (FreehandCropView) root.getChildAt(root.getChildCount() - 1);
        float w = crop.getWidth(), h = crop.getHeight();
        float[][] line = {{w / 4, h / 2 - w / 4}, {w * 3 / 4, h / 2 - w / 4}, {w * 3 / 4, h / 2 + w / 4}, {w / 4, h / 2 + w / 4}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < line.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == line.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            crop.dispatchTouchEvent(MotionEvent.obtain(t, t, action, line[i][0], line[i][1], 0));
        }
        activity.findViewById(R.id.save).performClick();

        assertEquals(2, MySingleton.photoEditorBitmaps.size());
        Bitmap cut = MySingleton.photoEditorBitmaps.get(1);
        assertTrue(cut.getWidth() + " of " + w, Math.abs(cut.getWidth() - w / 2) < 8);
        int middle = cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2);
        assertTrue(Color.alpha(middle) > 0 && Color.blue(middle) == 255 && Color.red(middle) == 0);
        assertFalse(MySingleton.isFirstTry);
        assertTrue(shadowOf(global.getContentResolver()).getDeletedUris().contains(MySingleton.uriToDelete));
        assertEquals(EditImageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
