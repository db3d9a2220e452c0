/*
 * Checks that UpdateCheck refills the database's new and updated marks for application 15 only
 * when the matching counter in controls/updating.json changes. Each test writes the file, runs
 * check and reads the marks through DbHelper. writeSeen, writeUpdated and writeSeenItem clear a
 * mark, so a later true can only come from a refill.
 */
package com.dratato.photoeditor.updating;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dratato.photoeditor.database.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DbHelper db = new DbHelper(context);

    @Test
    public void newCategoriesAreRefilledOnlyWhenTheirCounterChanges() throws IOException {
        writeUpdating(1, 1);
        // With a new_categories_check of 1, category 7 of section 1 is marked new.
        UpdateCheck.check(context);
        assertTrue(db.checkNew(15, 1, 7));

        db.writeSeen(15, 1, 7);
        UpdateCheck.check(context);
        // The counter is still 1, so check must leave the seen mark alone.
        assertFalse(db.checkNew(15, 1, 7));

        writeUpdating(2, 1);
        UpdateCheck.check(context);
        // new_categories_check goes from 1 to 2, so category 7 is new again.
        assertTrue(db.checkNew(15, 1, 7));
    }

    @Test
    public void updatedCategoriesAndItemsAreRefilledOnlyWhenTheirCounterChanges() throws IOException {
        writeUpdating(1, 1);
        UpdateCheck.check(context);
        assertTrue(db.checkUpdated(15, 1, 8));
        assertTrue(db.checkNewItem(15, 1, 8, 3));

        db.writeUpdated(15, 1, 8);
        db.writeSeenItem(15, 1, 8, 3);
        writeUpdating(2, 1);
        UpdateCheck.check(context);
        // Only new_categories_check changed, so category 8 and its item 3 stay seen.
        assertFalse(db.checkUpdated(15, 1, 8));
        assertFalse(db.checkNewItem(15, 1, 8, 3));

        writeUpdating(2, 2);
        // updated_categories_check goes from 1 to 2, which refills both the category's updated
        // mark and its item's new mark.
        UpdateCheck.check(context);
        assertTrue(db.checkUpdated(15, 1, 8));
        assertTrue(db.checkNewItem(15, 1, 8, 3));
    }

    private void writeUpdating(int newCheck, int updatedCheck) throws IOException {
        File controls = new File(context.getFilesDir(), "controls");
        // check reads controls/updating.json under filesDir, and mkdirs creates the folder if it
        // is missing.
        controls.mkdirs();
        try (FileWriter writer = new FileWriter(new File(controls, "updating.json"))) {
            // One application entry holds both counters, new category 7 in section 1, and updated
            // category 8 in section 1 with new item 3 and its link.
            writer.write("[{\"application\":15,\"new_categories_check\":" + newCheck
                    + ",\"updated_categories_check\":" + updatedCheck
                    + ",\"new_categories\":[{\"section\":1,\"category\":7}]"
                    + ",\"updated_categories\":[{\"section\":1,\"category\":8,"
                    + "\"new_items\":[{\"item\":3,\"link\":\"https://content.example/a.png\"}]}]}]");
        }
    }
}
