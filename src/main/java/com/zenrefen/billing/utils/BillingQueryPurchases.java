/*
 * Reports whether the user holds any subscription by connecting a new billing client and reading
 * its subscription purchases. The Builder copies a context and a listener into a new instance.
 * query then builds the client and connects; on an OK setup it calls onSubscribed with the list
 * when it has entries, or onUnsubscribed when it is empty. A failed setup or a dropped connection
 * calls neither method, and the listener must be set before query runs.
 */
package com.zenrefen.billing.utils;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.zenrefen.billing.listeners.BillingOnQueryPurchasesListener;

import java.util.List;

public final class BillingQueryPurchases {

    private BillingClient billingClient;
    private Context context;
    private BillingOnQueryPurchasesListener onQueryPurchasesListener;

    private BillingQueryPurchases() {
    }

    public void query() {

        // The purchase listener is empty because this class only reads existing purchases and
        // never opens a purchase flow.
        billingClient = BillingClientSetup.getInstance(context, new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

            }
        });

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // queryPurchases returns its result directly, so it is read inside the setup
                    // callback, once the connection is ready.
                    List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                    if (purchases.size() > 0) {
                        onQueryPurchasesListener.onSubscribed(purchases);
                    } else {
                        onQueryPurchasesListener.onUnsubscribed();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }


    public static final class Builder {

        private Context context;
        private BillingOnQueryPurchasesListener onQueryPurchasesListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBillingOnQueryPurchasesListener(BillingOnQueryPurchasesListener onQueryPurchasesListener) {
            this.onQueryPurchasesListener = onQueryPurchasesListener;
            return this;
        }

        public BillingQueryPurchases build() {
            BillingQueryPurchases billingQueryPurchases = new BillingQueryPurchases();
            billingQueryPurchases.context = this.context;
            billingQueryPurchases.onQueryPurchasesListener = this.onQueryPurchasesListener;
            return billingQueryPurchases;
        }
    }


}
