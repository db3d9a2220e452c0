package com.zenrefen.billing.listeners;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives the result of the subscription purchase query.
 */
public interface BillingOnQueryPurchasesListener {

    void onSubscribed(@Nullable List<Purchase> purchases);

    void onUnsubscribed();
}
