package com.dratato.photoeditor.livewallpapers.utils;

import android.content.Context;

import com.zenrefen.billing.utils.BillingPreferencesHelper;

import java.util.Locale;

/**
 * Typed access to a named preference file, with the type given as "int", "string" or "boolean".
 * It is the billing library's helper with the type named by a string.
 */
public final class PreferencesHelper {

    private PreferencesHelper() {
    }

    public static <T> void write(Context context, String prefsId, String type, String prefsKey, T value) {
        BillingPreferencesHelper.write(context, prefsId, toType(type), prefsKey, value);
    }

    /**
     * Returns the stored value boxed, or defaultValue when nothing is stored under the key.
     */
    public static <T> T read(Context context, String prefsId, String type, String prefsKey, T defaultValue) {
        return BillingPreferencesHelper.read(context, prefsId, toType(type), prefsKey, defaultValue);
    }

    private static BillingPreferencesHelper.TYPE toType(String type) {
        return BillingPreferencesHelper.TYPE.valueOf(type.toUpperCase(Locale.ROOT));
    }
}
