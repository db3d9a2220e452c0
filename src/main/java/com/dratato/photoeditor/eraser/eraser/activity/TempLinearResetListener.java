/*
 * Handles a dialog button by hiding the panel currently held in bg_changer_temp_linear and showing
 * the main sections panel instead. The field is then pointed at bg_main_sections, so later swaps
 * start from the main panel.
 */
package com.dratato.photoeditor.eraser.eraser.activity;

import android.content.DialogInterface;
import android.view.View;

class TempLinearResetListener implements DialogInterface.OnClickListener {
    final BackgroundActivity activity;

    TempLinearResetListener(BackgroundActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.bg_changer_temp_linear.setVisibility(View.GONE);
        this.activity.bg_changer_temp_linear = this.activity.bg_main_sections;
        this.activity.bg_changer_temp_linear.setVisibility(View.VISIBLE);
    }
}
