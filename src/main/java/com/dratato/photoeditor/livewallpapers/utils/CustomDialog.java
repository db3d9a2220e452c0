/*
 * Builds list dialogs from a label-to-value map and shows the current choice in a TextView. Each
 * dialog overload (Integer, Boolean or String values) copies the map into a value-sorted
 * LinkedHashMap and splits it into index-aligned label and value lists. It shows the labels, and
 * when a row is tapped it passes the matching value to PreferencesHelper.write under
 * LWConstants.LW_MAIN_SETTINGS_PREFS. changeOptionValue works the other way: it reads the stored
 * value and shows the label that maps to it.
 */
package com.dratato.photoeditor.livewallpapers.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.widget.TextView;

import com.dratato.photoeditor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomDialog {

    // Sorts the entries by value; below API 24 the original order is kept.
    private static <K, V extends Comparable<? super V>> Map<K, V>
    sortByValue(Map<K, V> map) {
        List<Map.Entry<K, V>> list =
                new ArrayList<>(map.entrySet());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            list.sort(Map.Entry.comparingByValue());
        }
        // A LinkedHashMap keeps insertion order, so the sorted order survives; the dialog methods
        // rely on its keys and values iterating in that same order.
        Map<K, V> result = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Given LWConstants.NUMBER_MAP on API 24 and up, the rows read minimum, few, normal, many,
     * maximum, and tapping row 1 writes -2.
     */
    public static void dialog(final Context context, String title, final String lwaPrefs, final String prefName, HashMap<String, Integer> list, int prefDefaultValue) {

        // Reassigns only the parameter, so the caller's map keeps its order; the cast holds
        // because sortByValue returns a LinkedHashMap, which is a HashMap.
        list = (HashMap<String, Integer>) sortByValue(list);
        // Both lists come from one map, so the tapped row index `which` picks the value at the
        // same position as its label.
        final List<Integer> list2 = new ArrayList<>(list.values());
        final List<String> list1 = new ArrayList<>(list.keySet());
        String[] list1Array = list1.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(list1Array, (dialog, which) -> PreferencesHelper.write(context, LWConstants.LW_MAIN_SETTINGS_PREFS, lwaPrefs, prefName, list2.get(which)));
        builder.setPositiveButton(context.getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Boolean values sort false before true, so with TOUCH_MAP the off label is row 0.
     */
    public static void dialog(final Context context, String title, final String lwaPrefs, final String prefName, HashMap<String, Boolean> list, boolean prefDefaultValue) {

        list = (HashMap<String, Boolean>) sortByValue(list);
        final List<Boolean> list2 = new ArrayList<>(list.values());
        final List<String> list1 = new ArrayList<>(list.keySet());
        String[] list1Array = list1.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(list1Array, (dialog, which) -> PreferencesHelper.write(context, LWConstants.LW_MAIN_SETTINGS_PREFS, lwaPrefs, prefName, list2.get(which)));
        builder.setPositiveButton(context.getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * String values sort lexicographically; with COLOR_MAP, black ('#000000') is row 0 and white
     * ('#FFFFFF') is the last row.
     */
    public static void dialog(final Context context, String title, final String lwaPrefs, final String prefName, HashMap<String, String> list, String prefDefaultValue) {

        list = (HashMap<String, String>) sortByValue(list);
        final List<String> list2 = new ArrayList<>(list.values());
        final List<String> list1 = new ArrayList<>(list.keySet());
        String[] list1Array = list1.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        builder.setItems(list1Array, (dialog, which) -> PreferencesHelper.write(context, LWConstants.LW_MAIN_SETTINGS_PREFS, lwaPrefs, prefName, list2.get(which)));
        builder.setPositiveButton("Cancel", (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Shows the label whose map value equals the stored preference; when values repeat,
     * optionMap's iteration order decides which label wins.
     */
    public static <T> void changeOptionValue(Context context, String lwaPrefs, String prefName, String prefName2, T prefDefaultValue, TextView optionValue, Map<String, T> optionMap) {
        List<String> list1 = new ArrayList<>(optionMap.keySet());
        List<T> list2 = new ArrayList<>(optionMap.values());
        // Unchecked cast; equals then compares by type too, so a stored Integer 2 matches an
        // Integer 2 but not the String "2".
        T prefValue = (T) PreferencesHelper.read(context, lwaPrefs, prefName2, prefName, prefDefaultValue);
        // Stops at the first match; if nothing matches, optionValue keeps its current text.
        for (int i = 0; i < list2.size(); i++) {
            if (list2.get(i).equals(prefValue)) {
                optionValue.setText(list1.get(i));
                break;
            }
        }
    }
}
