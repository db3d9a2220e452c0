/*
 * Click handler that closes its dialog with dismiss(), which, unlike cancel(), does not run the
 * dialog's cancel listener.
 */
package com.dratato.photoeditor.activities;

import android.app.Dialog;
import android.view.View;

class StartDismissClickListener implements View.OnClickListener {
    final StartActivity activity;

    final Dialog dialog;

    StartDismissClickListener(StartActivity startActivity, Dialog dialog) {
        this.activity = startActivity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
