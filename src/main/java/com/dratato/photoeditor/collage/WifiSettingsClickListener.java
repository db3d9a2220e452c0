/*
 * Dialog button listener that opens the system Wi-Fi settings screen through the collage
 * activity's context and then cancels the dialog it was built with.
 */
package com.dratato.photoeditor.collage;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class WifiSettingsClickListener implements View.OnClickListener {
    final ActivityCollageMain outer;
    final Dialog dialog;

    WifiSettingsClickListener(ActivityCollageMain collageMain, Dialog dialog) {
        this.outer = collageMain;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        outer.context.startActivity(intent);
        dialog.cancel();
    }
}
