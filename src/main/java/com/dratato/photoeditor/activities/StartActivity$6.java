package com.dratato.photoeditor.activities;

import android.app.Dialog;
import android.view.View;

class StartActivity$6 implements View.OnClickListener {
    final StartActivity activity;

    final Dialog dialog;

    StartActivity$6(StartActivity startActivity, Dialog dialog) {
        this.activity = startActivity;
        this.dialog = dialog;
    }

    /**
     * Closes the dialog and nothing else; dismiss() does not fire its cancel listener.
     */
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
