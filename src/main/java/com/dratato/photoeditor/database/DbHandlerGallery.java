package com.dratato.photoeditor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.ImageView;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.adapters.GalleryAdapter;

/**
 * The checked positions of the gallery grid. GalleryAdapter.getMyList() holds the same positions
 * for share and delete.
 */
public class DbHandlerGallery extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "gallery.db";
    private static final int DATABASE_VERSION = 1;
    private static final String GALLERY = "checked_gallery";
    private static final String POSITION = "position";
    private static final String WHERE_POSITION = POSITION + " = ?";

    public DbHandlerGallery(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + GALLERY + " (" + POSITION + " INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Unchecks all positions.
     */
    public void dropGalleryTable() {
        getWritableDatabase().delete(GALLERY, null, null);
        GalleryAdapter.getMyList().clear();
    }

    /**
     * Shows the check mark of the position as stored.
     */
    public void renderGallery(ImageView checkBox, int position) {
        checkBox.setImageResource(isChecked(position)
                ? R.drawable.my_work_select_all_pressed : R.drawable.my_work_select_all_normal);
    }

    /**
     * Toggles the position: stores or removes it, in the table and in GalleryAdapter.getMyList(),
     * shows the share/delete bar while any position is checked, and paints the check mark.
     */
    public void checkGallery(int position, ImageView checkBox) {
        SQLiteDatabase db = getWritableDatabase();
        if (isChecked(position)) {
            db.delete(GALLERY, WHERE_POSITION, new String[]{String.valueOf(position)});
            GalleryAdapter.getMyList().remove((Integer) position);
        } else {
            ContentValues values = new ContentValues();
            values.put(POSITION, position);
            db.insert(GALLERY, null, values);
            GalleryAdapter.getMyList().add(position);
        }
        int bar = GalleryAdapter.getMyList().isEmpty() ? View.GONE : View.VISIBLE;
        GalleryAdapter.getOptions().setVisibility(bar);
        GalleryAdapter.getMenuDiv().setVisibility(bar);
        renderGallery(checkBox, position);
    }

    private boolean isChecked(int position) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), GALLERY, WHERE_POSITION,
                new String[]{String.valueOf(position)}) > 0;
    }
}
