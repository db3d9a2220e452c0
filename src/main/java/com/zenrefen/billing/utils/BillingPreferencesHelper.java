/*
 * Stores and reads single values in a private SharedPreferences file chosen by prefsId, with TYPE
 * selecting which typed getter or putter runs and an unchecked cast bridging to T. The caller must
 * pass a value whose runtime class matches TYPE, for example BOOLEAN with true, or the cast throws
 * ClassCastException.
 */
package com.zenrefen.billing.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class BillingPreferencesHelper {

    private BillingPreferencesHelper() {
    }

    /**
     * Writes go through apply, so they are visible in memory at once and reach disk
     * asynchronously; a null value for INT, BOOLEAN, LONG or FLOAT fails when unboxed.
     */
    public static <T> void write(Context context, String prefsId, TYPE type, String prefsKey, T key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsId, Context.MODE_PRIVATE).edit();
        switch (type) {
            case STRING:
                editor.putString(prefsKey, (String) key);
                break;
            case INT:
                editor.putInt(prefsKey, (Integer) key);
                break;
            case BOOLEAN:
                editor.putBoolean(prefsKey, (Boolean) key);
                break;
            case LONG:
                editor.putLong(prefsKey, (Long) key);
                break;
            case FLOAT:
                editor.putFloat(prefsKey, (Float) key);
                break;
        }
        editor.apply();
    }


    /**
     * The default must match TYPE and be non-null for the number and boolean types; for example,
     * reading BOOLEAN with false returns false until true has been written. The final null is
     * reached only by a TYPE constant without a case.
     */
    public static <T> T read(Context context, String prefsId, TYPE type, String prefsKey, T defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefsId, Context.MODE_PRIVATE);
        switch (type) {
            case STRING:
                return (T) preferences.getString(prefsKey, (String) defaultValue);
            case INT:
                return (T) Integer.valueOf(preferences.getInt(prefsKey, (Integer) defaultValue));
            case BOOLEAN:
                return (T) Boolean.valueOf(preferences.getBoolean(prefsKey, (Boolean) defaultValue));
            case LONG:
                return (T) Long.valueOf(preferences.getLong(prefsKey, (Long) defaultValue));
            case FLOAT:
                return (T) Float.valueOf(preferences.getFloat(prefsKey, (Float) defaultValue));
        }
        return null;
    }

    public enum TYPE {
        INT, STRING, BOOLEAN, LONG, FLOAT
    }
}
