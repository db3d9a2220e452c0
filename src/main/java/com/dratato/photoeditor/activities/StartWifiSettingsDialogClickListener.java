/*
 * Opens the system Wi-Fi settings screen with the start activity's context when clicked, then
 * cancels the given dialog, which also triggers any cancel listener set on it.
 */
package com.dratato.photoeditor.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class StartWifiSettingsDialogClickListener implements View.OnClickListener {
    final StartActivity activity;

    final Dialog dialog;

    StartWifiSettingsDialogClickListener(StartActivity startActivity, Dialog dialog) {
        this.activity = startActivity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.activity.context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        this.dialog.cancel();
    }
}
