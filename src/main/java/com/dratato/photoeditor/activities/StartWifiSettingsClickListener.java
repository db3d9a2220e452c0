/*
 * Click handler that opens the system Wi-Fi settings screen through the start activity's context,
 * then cancels the dialog so any cancel listener on it also runs.
 */
package com.dratato.photoeditor.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class StartWifiSettingsClickListener implements View.OnClickListener {
    final StartActivity activity;

    final Dialog dialog;

    StartWifiSettingsClickListener(StartActivity startActivity, Dialog dialog) {
        this.activity = startActivity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // The dialog is cancelled only after startActivity returns, so the settings screen is
        // already requested when the dialog goes away.
        this.activity.context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        this.dialog.cancel();
    }
}
