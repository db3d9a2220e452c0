/*
 * Checks that the connectivity receiver stores a lost-connection flag in preferences. The receiver
 * is initialised and registered on the test application before any broadcast, and unregistered at
 * the end. It is sent one connectivity broadcast while Robolectric's default active network is
 * present, then another after the active network is removed. The stored flag is read after each
 * broadcast.
 */
package com.dratato.photoeditor.receivers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiverHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lostConnectionSetsTheLostInternetFlag() {
        ReceiverHelper.initWiFiRec();
        ReceiverHelper.registerReceiver(app);

        broadcastConnectivityChange();
        // While a network is still active, the first broadcast must leave the flag unset, so the
        // default false is read.
        assertFalse(hasLostInternet());

        // Clearing the active network info makes the next connectivity broadcast look like the
        // connection was lost.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        broadcastConnectivityChange();
        assertTrue(hasLostInternet());

        ReceiverHelper.unregisterReceiver(app);
    }

    private void broadcastConnectivityChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts reach registered receivers through the main looper, so idling it runs the
        // receiver before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean hasLostInternet() {
        return PreferencesHelper.read(app, "after_lost_internet", "boolean", "has_lost_internet", false);
    }
}
