/*
 * On a click, starts the system Wi-Fi settings activity using the activity's stored context, then
 * cancels the dialog it was built with.
 */
package com.dratato.photoeditor.eraser.blend.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class WifiSettingsClickListener implements View.OnClickListener {
    final BlendActivity activity;
    final Dialog dialog;
    WifiSettingsClickListener(BlendActivity activity, Dialog dialog){
        super();
        this.activity = activity;
        this.dialog = dialog;
    }
    public void onClick(View v) {
        Intent wifiSettingsIntent=new Intent("android.settings.WIFI_SETTINGS");
        activity.context.startActivity(wifiSettingsIntent);
        // Cancelling runs the dialog's cancel listener, if one is set, and then dismisses the
        // dialog.
        dialog.cancel();
    }
}
