/*
 * Click handler that holds the activity and the dialog it closes; a click launches the settings
 * screen through the activity's context and then cancels the dialog.
 */
package com.dratato.photoeditor.eraser.eraser.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Same as WifiSettingsClickListener: opens Wi-Fi settings, then cancels the dialog.
 */
class WifiSettingsButtonListener implements View.OnClickListener {
    final BackgroundActivity activity;
    final Dialog dialog;

    WifiSettingsButtonListener(BackgroundActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The string is the standard Settings.ACTION_WIFI_SETTINGS action.
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        this.activity.context.startActivity(intent);
        this.dialog.cancel();
    }
}
