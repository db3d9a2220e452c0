package com.dratato.photoeditor.eraser.eraser.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Same as BackgroundActivity$5: opens Wi-Fi settings, then cancels the dialog.
 */
class BackgroundActivity$7 implements View.OnClickListener {
    final BackgroundActivity activity;
    final Dialog dialog;

    BackgroundActivity$7(BackgroundActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        this.activity.context.startActivity(intent);
        this.dialog.cancel();
    }
}
