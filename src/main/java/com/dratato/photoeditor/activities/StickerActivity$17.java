package com.dratato.photoeditor.activities;

import android.content.DialogInterface;

class StickerActivity$17 implements DialogInterface.OnClickListener {
    final StickerActivity activity;

    StickerActivity$17(StickerActivity stickerActivity) {
        this.activity = stickerActivity;
    }

    /**
     * tempLinear always points at the panel currently shown; this switches it back to mainSection.
     */
    public void onClick(DialogInterface dialog, int which) {
        // The old panel must be hidden before the reference is reassigned, or it stays visible.
        this.activity.tempLinear.setVisibility(8);
        StickerActivity stickerActivity = this.activity;
        stickerActivity.tempLinear = stickerActivity.mainSection;
        this.activity.tempLinear.setVisibility(0);
    }
}
