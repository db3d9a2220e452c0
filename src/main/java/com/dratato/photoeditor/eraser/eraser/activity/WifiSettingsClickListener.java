/*
 * Opens the system Wi-Fi settings screen through its intent action, then cancels the dialog, which
 * also fires any cancel listener set on it, unlike a plain dismiss.
 */
package com.dratato.photoeditor.eraser.eraser.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class WifiSettingsClickListener implements View.OnClickListener {
    final BackgroundActivity activity;
    final Dialog dialog;

    WifiSettingsClickListener(BackgroundActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        this.activity.context.startActivity(intent);
        this.dialog.cancel();
    }
}
