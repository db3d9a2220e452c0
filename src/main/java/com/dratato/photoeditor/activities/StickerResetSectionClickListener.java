/*
 * Dialog button handler that switches the sticker screen back to its main section, whatever button
 * was pressed.
 */
package com.dratato.photoeditor.activities;

import android.content.DialogInterface;
import android.view.View;

class StickerResetSectionClickListener implements DialogInterface.OnClickListener {
    final StickerActivity activity;

    StickerResetSectionClickListener(StickerActivity stickerActivity) {
        this.activity = stickerActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The current section has to be hidden before tempLinear is reassigned, or nothing would
        // point to it and it would stay visible.
        this.activity.tempLinear.setVisibility(View.GONE);
        this.activity.tempLinear = this.activity.mainSection;
        this.activity.tempLinear.setVisibility(View.VISIBLE);
    }
}
