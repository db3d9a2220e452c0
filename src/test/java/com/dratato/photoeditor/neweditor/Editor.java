/*
 * Shared steps for the editor tests: making the test picture, resetting MySingleton's statics,
 * opening the editor, waiting on queued and background work, and reaching tools, list items and
 * buttons by their text as a user would. Each helper that clicks drains the paused main looper
 * afterwards so that posted work runs before the caller's checks. MediaShadow reroutes
 * MediaStore's getBitmap and insertImage to real file reads and JPEG writes, and
 * MediaStoreProvider keeps the rows that insertImage writes into.
 */
package com.dratato.photoeditor.neweditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.neweditor.main.activity.EditImageActivity;
import com.dratato.photoeditor.neweditor.main.adapter.ToolType;
import com.dratato.photoeditor.neweditor.view.PhotoEditorView;
import com.dratato.photoeditor.util.Utils;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the photo editor tests. */
class Editor {

    /** A 300x200 picture: red left half, blue right half, saved as ChooseActivity saves it. */
    static String photo() {
        // Every pixel with x >= 150 is set to blue, so (10, 10) and (100, 100) are red and (200,
        // 100) is blue.
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        for (int x = 150; x < 300; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, Color.BLUE);
        return Utils.saveTempBitmap(b, RuntimeEnvironment.getApplication());
    }

    /**
     * Sets each listed MySingleton static back to its starting value; otherwise, entries from an
     * earlier test would shift checks such as photoEditorBitmaps.size().
     */
    static void resetHistory() {
        MySingleton.photoEditorBitmaps.clear();
        MySingleton.indexOfPicture = -1;
        MySingleton.brojKlika = 0;
        MySingleton.isFirstTry = true;
        MySingleton.isFreeHandCropSelected = false;
        MySingleton.zoomScale = 1f;
        MySingleton.zoomScaleDx = 0;
        MySingleton.zoomScaleDy = 0;
    }

    static EditImageActivity open(android.content.Intent intent) {
        // setup() and visible() take the activity through resume with its window attached so views
        // are laid out; the picture loads afterwards, hence the wait.
        EditImageActivity a = Robolectric.buildActivity(EditImageActivity.class, intent).setup().visible().get();
        waitFor(() -> view(a).getCurrentBitmap() != null);
        return a;
    }

    static PhotoEditorView view(EditImageActivity a) {
        return a.findViewById(R.id.photoEditorView);
    }

    static Bitmap shown(EditImageActivity a) {
        return view(a).getCurrentBitmap();
    }

    /**
     * Polls for at most 40 seconds of wall-clock time, draining the looper and then sleeping 50 ms
     * so background threads can post their results. It returns without failing on timeout, after
     * one last drain, leaving the caller's assertions to fail.
     */
    static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 40_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    static void idle() {
        // Runs the tasks waiting on the paused main looper, including ones those tasks post for
        // the same moment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the tool's entry in the editor's tool list, as a user does. */
    static void tool(EditImageActivity a, ToolType type) {
        // Binds each position in turn and looks for the tool's label inside the item; the first
        // match has its wrapTool view clicked.
        RecyclerView list = a.findViewById(R.id.rvConstraintTools);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = item(list, i);
            ArrayList<View> texts = new ArrayList<>();
            item.findViewsWithText(texts, label(type), View.FIND_VIEWS_WITH_TEXT);
            if (!texts.isEmpty()) {
                item.findViewById(R.id.wrapTool).performClick();
                idle();
                return;
            }
        }
        // Reached only when no item carries the label.
        throw new AssertionError("no tool " + type);
    }

    /** Taps the adjust sub-tool at position i of the adjust list. */
    static void adjust(EditImageActivity a, int i) {
        item(a.findViewById(R.id.rvAdjustTools), i).findViewById(R.id.adjustTool).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    static View item(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a fresh holder instead of reading an on-screen child, so positions
        // outside the visible area work too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static String label(ToolType type) {
        switch (type) {
            case FREEHAND_CROP: return "Freehand";
            case SHAPE_CROP: return "Shape";
            case ADD_PHOTO: return "Add photo";
            // Enum name with only its first letter upper case, for example CROP gives "Crop"; the
            // cases above cover names that do not follow that rule.
            default: return type.name().charAt(0) + type.name().substring(1).toLowerCase();
        }
    }

    static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only a Button among the text matches is clicked, so a label with the same text is passed
        // over; the first Button found wins.
        for (View v : found) {
            if (v instanceof Button) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static int pixel(Bitmap b, int x, int y) {
        return b.getPixel(x, y);
    }

    /** The host's MediaStore calls: Robolectric's own getBitmap gives a blank 100x100 picture. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaShadow {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A mutable bitmap lets the editor draw on the decoded picture; try-with-resources
            // closes the stream after decoding.
            options.inMutable = true;
            try (InputStream in = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }

        @Implementation
        protected static String insertImage(ContentResolver cr, Bitmap source, String title, String description) throws IOException {
            // Inserting creates a provider row, the query gives that row's file path in column 0,
            // and the picture is written there as JPEG at quality 90; the row's Uri is returned as
            // a string.
            Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            try (Cursor c = cr.query(uri, null, null, null, null); OutputStream out = new FileOutputStream(c.moveToFirst() ? c.getString(0) : "")) {
                source.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return uri.toString();
        }
    }

    /** The host's media store (Android's MediaStore provider): rows of files under the cache folder. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Row i is the file at index i; the list only grows, so indices stay valid after a file is
         * deleted.
         */
        private final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Names the file after the current count (media_0.jpg, media_1.jpg, ...); the file
            // itself is written later by whoever opens the path.
            files.add(new File(getContext().getCacheDir(), "media_" + files.size() + ".jpg"));
            // The returned Uri ends in the new row's index, so the first insert gives a Uri ending
            // in /0.
            return Uri.withAppendedPath(uri, String.valueOf(files.size() - 1));
        }

        private File file(Uri uri) {
            // A last segment that is not a number, or an index never inserted, throws here.
            return files.get(Integer.parseInt(uri.getLastPathSegment()));
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single _data column holding the file's absolute path, which insertImage reads as
            // column 0.
            MatrixCursor c = new MatrixCursor(new String[] {"_data"});
            c.addRow(new Object[] {file(uri).getAbsolutePath()});
            return c;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }

        /**
         * Removes the file but keeps its row, so later indices do not shift.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return file(uri).delete() ? 1 : 0; }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }
}
