package com.dratato.photoeditor.util;

import android.app.Activity;
import android.content.Intent;

import com.zenrefen.billing.BillingActivity;
import com.zenrefen.billing.utils.BillingSetup;

public class StartBilling {

    /**
     * Hands the subscription keys to BillingSetup, opens the billing screen and closes the caller;
     * the billing screen starts the caller's class again when the user leaves it.
     */
    public static void start(Activity activity) {
        BillingSetup.setup(activity, Constants.SUBSCRIBE_PREFS.PREFS_ID, Constants.SUBSCRIBE_PREFS.IS_SUBSCRIBED,
                Constants.PREMIUM.MONTH, Constants.PREMIUM.YEAR);
        activity.startActivity(new Intent(activity, BillingActivity.class));
        activity.finish();
    }
}
