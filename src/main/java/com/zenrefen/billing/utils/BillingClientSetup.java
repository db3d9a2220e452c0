/*
 * Builds a billing client with the given purchase listener and pending purchases enabled; each
 * call returns a separate client, so each caller keeps and connects its own.
 */
package com.zenrefen.billing.utils;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

public final class BillingClientSetup {

    private BillingClientSetup() {
    }

    public static BillingClient getInstance(Context context, PurchasesUpdatedListener listener) {
        return BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases()
                .build();
    }
}
