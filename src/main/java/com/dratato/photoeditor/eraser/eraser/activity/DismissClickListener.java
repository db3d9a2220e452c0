/*
 * Click listener that only dismisses the dialog it was given; the activity reference is stored but
 * not used here.
 */
package com.dratato.photoeditor.eraser.eraser.activity;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final BackgroundActivity activity;
    final Dialog dialog;

    DismissClickListener(BackgroundActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
