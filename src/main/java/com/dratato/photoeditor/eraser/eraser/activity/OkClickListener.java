/*
 * Dismisses the loading dialog when OK is tapped, reaching it through the ShowInfoRunnable's
 * loaderThread.
 */
package com.dratato.photoeditor.eraser.eraser.activity;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final ShowInfoRunnable infoTask;

    OkClickListener(ShowInfoRunnable infoTask) {
        this.infoTask = infoTask;
    }

    public void onClick(View view) {
        this.infoTask.loaderThread.dialog.dismiss();
    }
}
