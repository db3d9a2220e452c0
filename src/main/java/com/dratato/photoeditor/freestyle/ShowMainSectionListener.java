package com.dratato.photoeditor.freestyle;

import android.content.DialogInterface;

class ShowMainSectionListener implements DialogInterface.OnClickListener {
    final CollageActivity activity;

    ShowMainSectionListener(CollageActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // tempLinear always points at the visible section. Hide it first, then repoint it and show
        // the new section.
        activity.tempLinear.setVisibility(8);
        activity.tempLinear = activity.mainSection;
        activity.tempLinear.setVisibility(0);
    }
}
