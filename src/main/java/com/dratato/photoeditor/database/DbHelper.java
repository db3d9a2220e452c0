/*
 * Keeps the category and item flags in four SQLite tables, each keyed by application, section and
 * category. The public methods are thin wrappers over four helpers: exists counts matching rows,
 * mark sets a flag column to 1, insert writes a row that replaces any row with the same key, and
 * args turns the int keys into selection arguments. A category or item counts as new or updated
 * only while its row exists and its flag is still 0. The fill methods create such rows, the write
 * methods set the flag, and the drop methods delete them per application.
 */
package com.dratato.photoeditor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratato.photoeditor.util.Constants;

/**
 * Per (application, section, category): whether the category is unlocked (downloaded), whether it
 * is new until seen and updated until its update is applied, and per item whether it is new until
 * seen, with its link. UpdateCheck fills the new and updated rows from updating.json. The lock
 * methods take the category first, all others the application first.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "categories.db";
    private static final int DATABASE_VERSION = 1;

    private static final String UNLOCKED = "unlocked_categories";
    private static final String NEW = "new_categories";
    private static final String UPDATED = "updated_categories";
    private static final String NEW_ITEMS = "new_items";

    private static final String APPLICATION = "application";
    private static final String SECTION = "section";
    private static final String CATEGORY = "category";
    private static final String ITEM = "item";
    private static final String LINK = "link";

    /**
     * The trailing ", " lets each CREATE statement append its own columns or the PRIMARY KEY
     * clause directly after the key columns.
     */
    private static final String KEY_COLUMNS = APPLICATION + " INTEGER, " + SECTION + " INTEGER, " + CATEGORY + " INTEGER, ";
    private static final String KEY = APPLICATION + ", " + SECTION + ", " + CATEGORY;
    /**
     * The placeholders run application, section, category, so every caller must pass the keys to
     * args in that order.
     */
    private static final String WHERE_CATEGORY = APPLICATION + " = ? AND " + SECTION + " = ? AND " + CATEGORY + " = ?";
    /**
     * Adds a fourth placeholder for the item, after the three category keys.
     */
    private static final String WHERE_ITEM = WHERE_CATEGORY + " AND " + ITEM + " = ?";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This table has no flag column: a category is unlocked exactly when its row exists.
        db.execSQL("CREATE TABLE " + UNLOCKED + " (" + KEY_COLUMNS + "PRIMARY KEY (" + KEY + "))");
        // The flag defaults to 0, so a freshly filled row counts as new until writeSeen sets it to
        // 1.
        db.execSQL("CREATE TABLE " + NEW + " (" + KEY_COLUMNS + Constants.IS_SEEN + " INTEGER DEFAULT 0, PRIMARY KEY (" + KEY + "))");
        db.execSQL("CREATE TABLE " + UPDATED + " (" + KEY_COLUMNS + Constants.IS_UPDATED + " INTEGER DEFAULT 0, PRIMARY KEY (" + KEY + "))");
        // The item is part of the key, so one category can hold several new items, each with its
        // own link and seen flag.
        db.execSQL("CREATE TABLE " + NEW_ITEMS + " (" + KEY_COLUMNS + ITEM + " INTEGER, " + LINK + " TEXT, "
                + Constants.IS_SEEN + " INTEGER DEFAULT 0, PRIMARY KEY (" + KEY + ", " + ITEM + "))");
    }

    /**
     * SQLiteOpenHelper calls this only when DATABASE_VERSION rises; with an empty body the
     * existing tables stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The category comes first in the parameters but goes last into the query, matching the
     * placeholder order of WHERE_CATEGORY.
     */
    public boolean checkIfCatUnlocked(int category, int section, int application) {
        return exists(UNLOCKED, WHERE_CATEGORY, application, section, category);
    }

    public void writeCategoryUnlocked(int category, int section, int application) {
        insert(UNLOCKED, categoryValues(application, section, category));
    }

    /**
     * Deleting a category that was never unlocked removes zero rows and is not an error.
     */
    public void writeCategoryLocked(int category, int section, int application) {
        getWritableDatabase().delete(UNLOCKED, WHERE_CATEGORY, args(application, section, category));
    }

    /**
     * A category that was never filled has no row and is therefore not new, whatever its seen
     * state.
     */
    public boolean checkNew(int application, int section, int category) {
        return exists(NEW, WHERE_CATEGORY + " AND " + Constants.IS_SEEN + " = 0", application, section, category);
    }

    /**
     * The update touches only existing rows, so calling this before fillNew has no effect.
     */
    public void writeSeen(int application, int section, int category) {
        mark(NEW, Constants.IS_SEEN, WHERE_CATEGORY, application, section, category);
    }

    /**
     * True while the category's update is still pending, that is, while its row exists with the
     * flag at 0.
     */
    public boolean checkUpdated(int application, int section, int category) {
        return exists(UPDATED, WHERE_CATEGORY + " AND " + Constants.IS_UPDATED + " = 0", application, section, category);
    }

    /**
     * Records that the category's update has been downloaded.
     */
    public void writeUpdated(int application, int section, int category) {
        mark(UPDATED, Constants.IS_UPDATED, WHERE_CATEGORY, application, section, category);
    }

    /**
     * The category's new items, one row each, with their link in the "link" column.
     */
    public Cursor getNewItems(int application, int section, int category) {
        // The query has no seen filter, so seen items are returned too. The caller owns the cursor
        // and must close it.
        return getReadableDatabase().query(NEW_ITEMS, new String[]{LINK}, WHERE_CATEGORY,
                args(application, section, category), null, null, null);
    }

    public boolean checkNewItem(int application, int section, int category, int item) {
        return exists(NEW_ITEMS, WHERE_ITEM + " AND " + Constants.IS_SEEN + " = 0", application, section, category, item);
    }

    public void writeSeenItem(int application, int section, int category, int item) {
        mark(NEW_ITEMS, Constants.IS_SEEN, WHERE_ITEM, application, section, category, item);
    }

    /**
     * Clears the new flags of every section and category of the application at once.
     */
    public void dropNew(int application) {
        getWritableDatabase().delete(NEW, APPLICATION + " = ?", args(application));
    }

    /**
     * Filling a category that was already seen makes checkNew true again, because the replacing
     * row takes the default flag 0.
     */
    public void fillNew(int application, int section, int category) {
        insert(NEW, categoryValues(application, section, category));
    }

    /**
     * Both tables are cleared for the application, so the next fill starts from an empty set.
     */
    public void dropUpdatedAndNewItems(int application) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(UPDATED, APPLICATION + " = ?", args(application));
        db.delete(NEW_ITEMS, APPLICATION + " = ?", args(application));
    }

    public void fillUpdated(int application, int section, int category) {
        insert(UPDATED, categoryValues(application, section, category));
    }

    public void fillNewItems(int application, int section, int category, int item, String link) {
        ContentValues values = categoryValues(application, section, category);
        values.put(ITEM, item);
        values.put(LINK, link);
        insert(NEW_ITEMS, values);
    }

    /**
     * queryNumEntries counts the rows matching the selection, and any count above zero means the
     * row exists.
     */
    private boolean exists(String table, String where, int... values) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), table, where, args(values)) > 0;
    }

    /**
     * Sets the flag to 1 on every matching row; when no row matches, nothing changes.
     */
    private void mark(String table, String column, String where, int... values) {
        ContentValues flag = new ContentValues();
        flag.put(column, 1);
        getWritableDatabase().update(table, flag, where, args(values));
    }

    /**
     * A row that is filled again replaces the old one, so its flag starts over.
     */
    private void insert(String table, ContentValues values) {
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static ContentValues categoryValues(int application, int section, int category) {
        ContentValues values = new ContentValues();
        values.put(APPLICATION, application);
        values.put(SECTION, section);
        values.put(CATEGORY, category);
        return values;
    }

    /**
     * The order is kept, so (3, 1, 7) becomes {"3", "1", "7"} for application, section and
     * category.
     */
    private static String[] args(int... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }
}
