/*
 * Holds static settings shared by the billing screen: the activity to return to, the preferences
 * file and key for the subscribed flag, and the subscription ids. setup must run before
 * BillingActivity starts, since the getters return null until then, and each call overwrites all
 * four values.
 */
package com.zenrefen.billing.utils;

import android.app.Activity;

public final class BillingSetup {

    private BillingSetup() {
    }

    private static String[] subscriptionIds;
    private static Activity activity;
    private static String PREFS_ID;
    private static String PREFS_KEY;

    public static String[] getSubscriptionIds() {
        return subscriptionIds;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static String getPrefsId() {
        return PREFS_ID;
    }

    public static String getPrefsKey() {
        return PREFS_KEY;
    }


    public static void setup(Activity activity, String prefsId, String prefsKey,
                             String... ids) {
        BillingSetup.activity = activity;
        BillingSetup.PREFS_ID = prefsId;
        BillingSetup.PREFS_KEY = prefsKey;
        subscriptionIds = ids;
    }

}
