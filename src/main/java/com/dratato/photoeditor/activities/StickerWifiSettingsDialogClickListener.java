/*
 * Starts the system Wi-Fi settings screen from the sticker activity's context when clicked, then
 * cancels the given dialog so that any cancel listener on it runs as well.
 */
package com.dratato.photoeditor.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class StickerWifiSettingsDialogClickListener implements View.OnClickListener {
    final StickerActivity activity;

    final Dialog dialog;

    StickerWifiSettingsDialogClickListener(StickerActivity stickerActivity, Dialog dialog) {
        this.activity = stickerActivity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.activity.context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        this.dialog.cancel();
    }
}
