package com.dratato.photoeditor.eraser.eraser.activity;

import android.view.View;

/**
 * OK button handler that closes the loader's dialog.
 */
class BackgroundActivity$6$3$1 implements View.OnClickListener {
    final BackgroundActivity$6$3 infoTask;

    BackgroundActivity$6$3$1(BackgroundActivity$6$3 infoTask) {
        this.infoTask = infoTask;
    }

    public void onClick(View view) {
        this.infoTask.loaderThread.dialog.dismiss();
    }
}
