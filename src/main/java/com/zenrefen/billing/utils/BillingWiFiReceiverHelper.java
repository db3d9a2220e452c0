/*
 * Watches Wi-Fi supplicant connection broadcasts and forwards each change to a listener set
 * through the Builder. The expected order is build, init, registerReceiver, then
 * unregisterReceiver, because init is what creates the receiver, and only once. A broadcast
 * without the connected extra counts as lost, and a helper built without a listener throws
 * NullPointerException from requireNonNull on the first broadcast.
 */
package com.zenrefen.billing.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import java.util.Objects;

public final class BillingWiFiReceiverHelper {


    private WiFiReceiver wiFiReceiver;
    private OnStateChangeListener onStateChangeListener;

    private BillingWiFiReceiverHelper() {
    }

    public void init() {
        if (wiFiReceiver == null)
            wiFiReceiver = new WiFiReceiver();
    }

    public void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        context.registerReceiver(wiFiReceiver, intentFilter);
    }

    public void unregisterReceiver(Context context) {
        // The platform throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so each call must pair with an earlier registerReceiver.
        context.unregisterReceiver(wiFiReceiver);
    }

    public interface OnStateChangeListener {
        void onWiFiConnUp();

        void onWiFiConnLost();
    }

    public static final class Builder {

        private OnStateChangeListener onStateChangeListener;

        public Builder() {
        }

        public Builder setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
            this.onStateChangeListener = onStateChangeListener;
            return this;
        }

        public BillingWiFiReceiverHelper build() {
            BillingWiFiReceiverHelper billingWiFiReceiverHelper = new BillingWiFiReceiverHelper();
            billingWiFiReceiverHelper.onStateChangeListener = this.onStateChangeListener;
            return billingWiFiReceiverHelper;
        }
    }

    private final class WiFiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
                if (connected) {
                    Objects.requireNonNull(onStateChangeListener).onWiFiConnUp();
                } else {
                    Objects.requireNonNull(onStateChangeListener).onWiFiConnLost();
                }
            }
        }
    }
}
