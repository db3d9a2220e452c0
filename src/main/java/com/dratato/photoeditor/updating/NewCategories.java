/*
 * Reads the bundled "updating" controls JSON and collects the new-category entries listed for one
 * application number. The JSON is a top-level array of per-application objects, and each entry of
 * the matching object's new_categories array becomes a NewCategory. The application value comes
 * from the parent object, while section and category come from the entry. A JSONException is
 * printed, and whatever was gathered before it is returned, so the list may be empty or partial.
 */
package com.dratato.photoeditor.updating;

import android.content.Context;

import com.dratato.photoeditor.updating.datamodels.NewCategory;
import com.dratato.photoeditor.util.ReadFromJsonInternal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewCategories {

    private NewCategories(){}

    private static final String UPDATING = "updating";
    private static final String CONTROLS = "controls";

    private static final String APPLICATION = "application";
    private static final String NEW_CATEGORIES = "new_categories";
    private static final String SECTION = "section";
    private static final String CATEGORY = "category";

    public static List<NewCategory> retrieve(final Context _context, final int _application) {
        List<NewCategory> newCategories = new ArrayList<>();
        String object_errors = ReadFromJsonInternal.asString(_context, CONTROLS, UPDATING);

        try {
            JSONArray jsonArray = new JSONArray(object_errors);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getInt(APPLICATION) == _application) {
                    // getJSONArray throws when new_categories is absent, which ends the whole
                    // parse.
                    JSONArray jsonSubArray = jsonObject.getJSONArray(NEW_CATEGORIES);
                    for (int j = 0; j < jsonSubArray.length(); j++) {
                        JSONObject subJsonObject = jsonSubArray.getJSONObject(j);
                        newCategories.add(new NewCategory(
                                jsonObject.getInt(APPLICATION),
                                subJsonObject.getInt(SECTION),
                                subJsonObject.getInt(CATEGORY)
                        ));
                    }
                    // Stops at the first matching object, so a later object with the same
                    // application number is ignored.
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newCategories;
    }
}
