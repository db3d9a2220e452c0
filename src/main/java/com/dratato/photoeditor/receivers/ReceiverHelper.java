package com.dratato.photoeditor.receivers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.util.Constants;
import com.dratato.photoeditor.util.IsInternetConnected;

/**
 * App-wide connectivity watcher. Screens that load content register it while visible; when the
 * connection is lost it records that in after_lost_internet/has_lost_internet, and the next menu
 * screen that reads the flag shows the lost-internet dialog and clears it.
 */
public final class ReceiverHelper {

    private static ConnectionReceiver connectionReceiver;

    private ReceiverHelper() {
    }

    public static void initWiFiRec() {
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionReceiver();
        }
    }

    /**
     * Must be paired with unregisterReceiver on the same context.
     */
    public static void registerReceiver(Context context) {
        initWiFiRec();
        context.registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterReceiver(Context context) {
        context.unregisterReceiver(connectionReceiver);
    }

    public static void showLostInternetDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.lost_internet)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private static final class ConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!IsInternetConnected.check(context)) {
                PreferencesHelper.write(context, Constants.AFTER_LOST_INTERNET, "boolean", Constants.HAS_LOST_INTERNET, true);
            }
        }
    }
}
