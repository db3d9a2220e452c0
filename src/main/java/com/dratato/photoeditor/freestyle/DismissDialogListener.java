/*
 * Click listener that dismisses the dialog it was built with when the view it is attached to is
 * clicked.
 */
package com.dratato.photoeditor.freestyle;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener
{
    final CollageActivity activity;
    final Dialog dialog;

    DismissDialogListener(CollageActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
