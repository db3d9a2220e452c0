/*
 * Click handler that dismisses the dialog reached through its owner runnable's thread, as
 * parent.thread.dialog.
 */
package com.dratato.photoeditor.activities;

import android.view.View;

class StickerDismissClickListener implements View.OnClickListener {
    final StickerShowInfoRunnable parent;

    StickerDismissClickListener(StickerShowInfoRunnable owner) {
        this.parent = owner;
    }

    public void onClick(View view) {
        this.parent.thread.dialog.dismiss();
    }
}
