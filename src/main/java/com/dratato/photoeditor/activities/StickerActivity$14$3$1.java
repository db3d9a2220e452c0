package com.dratato.photoeditor.activities;

import android.view.View;

class StickerActivity$14$3$1 implements View.OnClickListener {
    final StickerActivity$14$3 parent;

    StickerActivity$14$3$1(StickerActivity$14$3 owner) {
        this.parent = owner;
    }

    /**
     * Tapping OK closes the dialog held by the outer loading thread.
     */
    public void onClick(View view) {
        this.parent.thread.dialog.dismiss();
    }
}
