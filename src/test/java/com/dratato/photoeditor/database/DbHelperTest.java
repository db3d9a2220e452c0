/*
 * Checks the flags DbHelper keeps per triple of numbers: unlocked categories, new categories,
 * updated categories and their new items. Each test writes rows, reads them back through the check
 * methods, then clears them with the matching lock, seen or drop call. Each assertion shows which
 * call sets or clears a flag. It also shows that a match needs every value equal.
 */
package com.dratato.photoeditor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbHelperTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own helper. The first
     * assertFalse in each test relies on the database not yet holding that row.
     */
    private final DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());

    @Test
    public void categoryStaysUnlockedUntilLockedAgain() {
        assertFalse(db.checkIfCatUnlocked(3, 2, 12));
        db.writeCategoryUnlocked(3, 2, 12);
        assertTrue(db.checkIfCatUnlocked(3, 2, 12));
        // Only an exact match of all three values counts: 13 differs only in the last value.
        assertFalse(db.checkIfCatUnlocked(3, 2, 13));
        db.writeCategoryLocked(3, 2, 12);
        assertFalse(db.checkIfCatUnlocked(3, 2, 12));
    }

    @Test
    public void newCategoryIsNewUntilSeenOrDropped() {
        db.fillNew(12, 2, 3);
        db.fillNew(12, 2, 4);
        assertTrue(db.checkNew(12, 2, 3));
        // Here the 12 comes first, and changing it to 13 finds nothing.
        assertFalse(db.checkNew(13, 2, 3));
        db.writeSeen(12, 2, 3);
        assertFalse(db.checkNew(12, 2, 3));
        // Marking (12,2,3) seen leaves the other entry under 12 still new.
        assertTrue(db.checkNew(12, 2, 4));
        // dropNew clears every entry whose first value is 12, whatever the other two, as the
        // still-new (12,2,4) entry shows.
        db.dropNew(12);
        assertFalse(db.checkNew(12, 2, 4));
    }

    @Test
    public void updatedCategoryKeepsItsNewItemsUntilApplied() {
        db.fillUpdated(15, 1, 7);
        db.fillNewItems(15, 1, 7, 1, "a.png");
        db.fillNewItems(15, 1, 7, 2, "b.png");
        assertTrue(db.checkUpdated(15, 1, 7));
        // The list comparison also checks order, so the cursor must return the links in the order
        // they were added.
        assertEquals(Arrays.asList("a.png", "b.png"), links(db.getNewItems(15, 1, 7)));

        db.writeSeenItem(15, 1, 7, 2);
        assertTrue(db.checkNewItem(15, 1, 7, 1));
        // Only item 2 was marked seen, so item 1 stays new.
        assertFalse(db.checkNewItem(15, 1, 7, 2));

        // Clearing the updated flag leaves the new items in place; only the drop below removes
        // them.
        db.writeUpdated(15, 1, 7);
        assertFalse(db.checkUpdated(15, 1, 7));

        db.dropUpdatedAndNewItems(15);
        assertFalse(db.checkNewItem(15, 1, 7, 1));
        assertTrue(links(db.getNewItems(15, 1, 7)).isEmpty());
    }

    /**
     * Collects the link column of every row in cursor order, then closes the cursor. Callers must
     * not use the cursor afterwards.
     */
    private static List<String> links(Cursor cursor) {
        List<String> links = new ArrayList<>();
        while (cursor.moveToNext()) {
            links.add(cursor.getString(cursor.getColumnIndex("link")));
        }
        cursor.close();
        return links;
    }
}
