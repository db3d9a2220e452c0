/*
 * Click handler that opens the system Wi-Fi settings through the sticker activity's context, then
 * cancels the dialog, which also runs any cancel listener set on it.
 */
package com.dratato.photoeditor.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class StickerWifiSettingsClickListener implements View.OnClickListener {
    final StickerActivity activity;

    final Dialog dialog;

    StickerWifiSettingsClickListener(StickerActivity stickerActivity, Dialog dialog) {
        this.activity = stickerActivity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.activity.context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        this.dialog.cancel();
    }
}
