/*
 * Reads the bundled "updating" controls JSON and builds the updated categories for one application
 * number, each carrying its list of new items. It scans the top-level array for the first object
 * whose application matches. Each entry of that object's updated_categories array becomes an
 * UpdatedCategory holding the items parsed from its new_items array. A JSONException is printed
 * and the list built so far is returned, so a failure partway keeps earlier categories.
 */
package com.dratato.photoeditor.updating;

import android.content.Context;

import com.dratato.photoeditor.updating.datamodels.NewItem;
import com.dratato.photoeditor.updating.datamodels.UpdatedCategory;
import com.dratato.photoeditor.util.ReadFromJsonInternal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdatedCategories {

    private UpdatedCategories(){}

    private static final String UPDATING = "updating";
    private static final String CONTROLS = "controls";

    private static final String APPLICATION = "application";
    private static final String UPDATED_CATEGORIES = "updated_categories";
    private static final String SECTION = "section";
    private static final String CATEGORY = "category";
    private static final String NEW_ITEMS = "new_items";
    private static final String ITEM = "item";
    private static final String LINK = "link";

    public static List<UpdatedCategory> retrieve(final Context _context, final int _application) {
        List<UpdatedCategory> updatedCategories = new ArrayList<>();
        String object_errors = ReadFromJsonInternal.asString(_context, CONTROLS, UPDATING);

        try {
            JSONArray jsonArray = new JSONArray(object_errors);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Only the first matching object is read; the break below skips any later object
                // with the same number.
                if (jsonObject.getInt(APPLICATION) == _application) {
                    JSONArray jsonSubArray = jsonObject.getJSONArray(UPDATED_CATEGORIES);
                    for (int j = 0; j < jsonSubArray.length(); j++) {
                        JSONObject subJsonObject = jsonSubArray.getJSONObject(j);
                        // A fresh list for each category keeps items from mixing between
                        // categories. An empty new_items array gives an empty list.
                        List<NewItem> newItems = new ArrayList<>();

                        // getJSONArray throws when new_items is absent, which ends the whole parse
                        // rather than just this category.
                        JSONArray jsonSubArrayItems = subJsonObject.getJSONArray(NEW_ITEMS);
                        for (int k = 0; k < jsonSubArrayItems.length(); k++) {
                            JSONObject subJsonObjectItems = jsonSubArrayItems.getJSONObject(k);
                            newItems.add(new NewItem(
                                    subJsonObjectItems.getInt(ITEM),
                                    subJsonObjectItems.getString(LINK)
                            ));
                        }

                        // The category is added only after all of its items parse, so a malformed
                        // item leaves out the whole category along with everything after it.
                        updatedCategories.add(new UpdatedCategory(
                                jsonObject.getInt(APPLICATION),
                                subJsonObject.getInt(SECTION),
                                subJsonObject.getInt(CATEGORY),
                                newItems
                        ));
                    }
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updatedCategories;
    }
}
