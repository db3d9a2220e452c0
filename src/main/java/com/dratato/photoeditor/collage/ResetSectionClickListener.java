/*
 * Dialog button listener that hides the collage screen's currently shown section, then makes
 * mainSection the current section and shows it.
 */
package com.dratato.photoeditor.collage;

import android.content.DialogInterface;
import android.view.View;

class ResetSectionClickListener implements DialogInterface.OnClickListener {
    final ActivityCollageMain outer;

    ResetSectionClickListener(ActivityCollageMain collageMain) {
        this.outer = collageMain;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        outer.tempLinear.setVisibility(View.GONE);
        // tempLinear tracks the visible section, so it is reassigned before being shown.
        outer.tempLinear = outer.mainSection;
        outer.tempLinear.setVisibility(View.VISIBLE);
    }
}
