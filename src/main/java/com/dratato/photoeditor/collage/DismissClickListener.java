/*
 * OK-button listener that dismisses the dialog held by the LoadingThread behind its
 * ShowInfoRunnable.
 */
package com.dratato.photoeditor.collage;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ShowInfoRunnable runnable;

    DismissClickListener(ShowInfoRunnable showInfoRunnable) {
        this.runnable = showInfoRunnable;
    }

    @Override
    public void onClick(View view) {
        this.runnable.thread.dialog.dismiss();
    }
}
