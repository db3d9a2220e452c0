/*
 * Click handler that opens the system Wi-Fi settings screen and then cancels the dialog it was
 * given.
 */
package com.dratato.photoeditor.freestyle;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class WifiSettingsListener implements View.OnClickListener
{
    final CollageActivity activity;
    final Dialog dialog;

    WifiSettingsListener(CollageActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        Intent settingsIntent = new Intent("android.settings.WIFI_SETTINGS");
        // Cancel, unlike dismiss, also runs any cancel listener set on the dialog.
        activity.context.startActivity(settingsIntent);
        dialog.cancel();
    }
}
