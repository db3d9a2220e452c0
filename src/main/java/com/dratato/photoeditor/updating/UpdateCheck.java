/*
 * Keeps the database's new-category, updated-category and new-item records in step with the
 * bundled "updating" controls JSON. For each per-application object, check picks a preferences key
 * by application number and compares the stored previous counter with the JSON's check value. It
 * refills the database through NewCategories or UpdatedCategories when no counter is stored or the
 * value has changed. The counter is then written back, so later runs reload only when the JSON
 * value moves. Each object gets two independent passes: one for new categories, one for updated
 * categories with their new items.
 */
package com.dratato.photoeditor.updating;

import android.content.Context;

import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.updating.datamodels.NewCategory;
import com.dratato.photoeditor.updating.datamodels.NewItem;
import com.dratato.photoeditor.updating.datamodels.UpdatedCategory;
import com.dratato.photoeditor.util.ReadFromJsonInternal;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCheck {

    private UpdateCheck(){}

    private static final String UPDATING = "updating";
    private static final String CONTROLS = "controls";

    private static final String APPLICATION = "application";
    private static final String NEW_CATEGORIES_CHECK = "new_categories_check";
    private static final String UPDATED_CATEGORIES_CHECK = "updated_categories_check";
    private static final String PREVIOUS_VALUE = "previous_value";

    /**
     * Preference names that hold the last seen check counters, one new/updated pair for each
     * application number from 12 to 18 handled in check.
     */
    public static final class CHECK_PREFS {

        private CHECK_PREFS(){}

        public static final String   FRAMES_CHRISTMAS_NEW = "frames_new_check";
        public static final String   FRAMES_CHRISTMAS_UPD = "frames_upd_check";

        public static final String   BORDERS_CHRISTMAS_NEW    = "borders_new_check";
        public static final String   BORDERS_CHRISTMAS_UPD    = "borders_upd_check";

        public static final String   MONTAGES_CHRISTMAS_NEW   = "montages_new_check";
        public static final String   MONTAGES_CHRISTMAS_UPD   = "montages_upd_check";

        public static final String   STICKERS_CHRISTMAS_NEW   = "stickers_new_check";
        public static final String   STICKERS_CHRISTMAS_UPD   = "stickers_upd_check";

        public static final String   BACKGROUNDS_CHRISTMAS_NEW = "backgrounds_new_check";
        public static final String   BACKGROUNDS_CHRISTMAS_UPD = "backgrounds_upd_check";

        public static final String   WALLPAPERS_CHRISTMAS_NEW = "wallpapers_new_check";
        public static final String   WALLPAPERS_CHRISTMAS_UPD = "wallpapers_upd_check";

        public static final String   MOVING_OBJECTS_CHRISTMAS_NEW = "moving_objects_new_check";
        public static final String   MOVING_OBJECTS_CHRISTMAS_UPD = "moving_objects_upd_check";
    }

    /**
     * Runs both passes for every application object in the JSON. A JSONException stops the
     * remaining objects, but counters already written for earlier objects stay written.
     */
    public static void check(final Context _context) {
        DbHelper db = new DbHelper(_context);
        String object_errors = ReadFromJsonInternal.asString(_context, CONTROLS, UPDATING);
        try {
            JSONArray jsonArray = new JSONArray(object_errors);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // An application number outside 12 to 18 matches no case below, so section stays 0
                // and both keys keep these defaults.
                int section = 0;
                String prefKeyNew = "";
                String prefKeyUpd = "";

                //  - Checking new categories -
                switch (jsonObject.getInt(APPLICATION)) {
                    // Every case sets section equal to the application number, so the loaders
                    // later match on that same number.
                    case 12:
                        section = 12;
                        prefKeyNew = CHECK_PREFS.FRAMES_CHRISTMAS_NEW;
                        break;
                    case 13:
                        section = 13;
                        prefKeyNew = CHECK_PREFS.BORDERS_CHRISTMAS_NEW;
                        break;
                    case 14:
                        section = 14;
                        prefKeyNew = CHECK_PREFS.MONTAGES_CHRISTMAS_NEW;
                        break;
                    case 15:
                        section = 15;
                        prefKeyNew = CHECK_PREFS.STICKERS_CHRISTMAS_NEW;
                        break;
                    case 16:
                        section = 16;
                        prefKeyNew = CHECK_PREFS.BACKGROUNDS_CHRISTMAS_NEW;
                        break;
                    case 17:
                        section = 17;
                        prefKeyNew = CHECK_PREFS.WALLPAPERS_CHRISTMAS_NEW;
                        break;
                    case 18:
                        section = 18;
                        prefKeyNew = CHECK_PREFS.MOVING_OBJECTS_CHRISTMAS_NEW;
                        break;
                }

                // -1 is the default returned when nothing is stored yet, and it marks a first run,
                // where the rows are filled without any drop.
                int previousNewValue = PreferencesHelper.read(_context, prefKeyNew, "int", PREVIOUS_VALUE, -1).intValue();
                int newChecksValue = jsonObject.getInt(NEW_CATEGORIES_CHECK);
                if (previousNewValue == -1) {
                    fillNew(_context, db, section);
                } else if (newChecksValue != previousNewValue) {
                    db.dropNew(section);
                    fillNew(_context, db, section);
                }

                // Written on every run, so once a run finishes the stored value equals the JSON
                // value, and the next call with unchanged JSON skips both drop and fill.
                PreferencesHelper.write(_context, prefKeyNew, "int", PREVIOUS_VALUE, newChecksValue);

                //  - Checking updated categories and new items -
                switch (jsonObject.getInt(APPLICATION)) {
                    // This switch only picks the updated-categories key; section still holds the
                    // value set by the first switch.
                    case 12:
                        prefKeyUpd = CHECK_PREFS.FRAMES_CHRISTMAS_UPD;
                        break;
                    case 13:
                        prefKeyUpd = CHECK_PREFS.BORDERS_CHRISTMAS_UPD;
                        break;
                    case 14:
                        prefKeyUpd = CHECK_PREFS.MONTAGES_CHRISTMAS_UPD;
                        break;
                    case 15:
                        prefKeyUpd = CHECK_PREFS.STICKERS_CHRISTMAS_UPD;
                        break;
                    case 16:
                        prefKeyUpd = CHECK_PREFS.BACKGROUNDS_CHRISTMAS_UPD;
                        break;
                    case 17:
                        prefKeyUpd = CHECK_PREFS.WALLPAPERS_CHRISTMAS_UPD;
                        break;
                    case 18:
                        prefKeyUpd = CHECK_PREFS.MOVING_OBJECTS_CHRISTMAS_UPD;
                        break;
                }

                // Same first-run and changed-counter rule as the new-category pass, tracked under
                // its own key, so either pass can reload without the other.
                int previousUpdValue = PreferencesHelper.read(_context, prefKeyUpd, "int", PREVIOUS_VALUE, -1).intValue();
                int updateChecksValue = jsonObject.getInt(UPDATED_CATEGORIES_CHECK);
                if (previousUpdValue == -1) {
                    fillUpdatedAndNewItems(_context, db, section);
                } else if (updateChecksValue != previousUpdValue) {
                    // Dropping and refilling together keeps updated categories and their new items
                    // consistent with each other for this section.
                    db.dropUpdatedAndNewItems(section);
                    fillUpdatedAndNewItems(_context, db, section);
                }

                // Stored unconditionally, like the new-category counter, so an unchanged value
                // skips this pass next time.
                PreferencesHelper.write(_context, prefKeyUpd, "int", PREVIOUS_VALUE, updateChecksValue);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the new categories listed for this number and inserts one database row per entry. The
     * argument is the section chosen in check, which equals the application number. An empty list
     * inserts nothing.
     */
    private static void fillNew(final Context _context, final DbHelper _db, int _application) {
        List<NewCategory> newCategories = NewCategories.retrieve(_context, _application);
        for (NewCategory newValue : newCategories) {
            _db.fillNew(newValue.getApplication(),
                        newValue.getSection(),
                        newValue.getCategory());
        }
    }

    /**
     * Inserts each updated category, then every new item under it with that category's
     * application, section and category values, so item rows are tied to their category. An empty
     * list from the loader inserts nothing.
     */
    private static void fillUpdatedAndNewItems(final Context _context, final DbHelper _db, int _application) {
        List<UpdatedCategory> updatedCategories = UpdatedCategories.retrieve(_context, _application);
        for (UpdatedCategory updValue : updatedCategories) {
            _db.fillUpdated(updValue.getApplication(),
                            updValue.getSection(),
                            updValue.getCategory());
            for (NewItem newItemsValue : updValue.getNewItems()) {
                _db.fillNewItems(updValue.getApplication(),
                                 updValue.getSection(),
                                 updValue.getCategory(),
                                 newItemsValue.getItem(),
                                 newItemsValue.getLink());
            }
        }
    }
}
