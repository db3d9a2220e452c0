/*
 * Dialog button handler that hides the section the activity currently shows and makes the main
 * section the current, visible one.
 */
package com.dratato.photoeditor.freestyle;

import android.content.DialogInterface;
import android.view.View;

class ShowMainSectionListener implements DialogInterface.OnClickListener {
    final CollageActivity activity;

    ShowMainSectionListener(CollageActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        activity.tempLinear.setVisibility(View.GONE);
        // tempLinear tracks the section on screen, so it is repointed before being shown, and the
        // next switch hides the main section.
        activity.tempLinear = activity.mainSection;
        activity.tempLinear.setVisibility(View.VISIBLE);
    }
}
