/*
 * ShowInfoRunnable attaches this to the OK button; a tap dismisses the dialog held by the
 * LoadingThread that posted that runnable.
 */
package com.dratato.photoeditor.eraser.blend.activity;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final ShowInfoRunnable runnable;

    OkClickListener(ShowInfoRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    public void onClick(View v) {
        runnable.thread.dialog.dismiss();
    }
}
