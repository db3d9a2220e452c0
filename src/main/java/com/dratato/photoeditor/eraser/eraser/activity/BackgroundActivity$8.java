package com.dratato.photoeditor.eraser.eraser.activity;

import android.content.DialogInterface;
import android.view.View;

/**
 * Swaps the visible panel back to the main sections.
 */
class BackgroundActivity$8 implements DialogInterface.OnClickListener {
    final BackgroundActivity activity;

    BackgroundActivity$8(BackgroundActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // The old panel is hidden before the field is reassigned. Afterwards it can no longer be
        // reached.
        this.activity.bg_changer_temp_linear.setVisibility(View.GONE);
        BackgroundActivity backgroundActivity = this.activity;
        backgroundActivity.bg_changer_temp_linear = backgroundActivity.bg_main_sections;
        this.activity.bg_changer_temp_linear.setVisibility(View.VISIBLE);
    }
}
