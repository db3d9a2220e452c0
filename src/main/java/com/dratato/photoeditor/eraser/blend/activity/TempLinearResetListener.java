/*
 * Dialog button handler that hides the panel currently held in bg_changer_temp_linear, then makes
 * bg_main_sections the current panel and shows it.
 */
package com.dratato.photoeditor.eraser.blend.activity;

import android.content.DialogInterface;
import android.view.View;

class TempLinearResetListener implements DialogInterface.OnClickListener {
    final BlendActivity activity;
    TempLinearResetListener(BlendActivity activity){
        super();
        this.activity = activity;
    }
    public void onClick(DialogInterface dialog, int which) {
        // The hide must come before the reassignment; otherwise the old panel would stay visible
        // under the sections panel.
        activity.bg_changer_temp_linear.setVisibility(View.GONE);
        activity.bg_changer_temp_linear = activity.bg_main_sections;
        activity.bg_changer_temp_linear.setVisibility(View.VISIBLE);
    }
}
