/*
 * Background thread that paces a loading sequence inside a dialog. After one second it posts
 * ShowLoadingRunnable to show the animated spinner. Two seconds later it posts HideLoadingRunnable
 * and ShowInfoRunnable, which reveals the info image and the OK button. All view changes go
 * through post so they run on the UI thread.
 */
package com.dratato.photoeditor.collage;

import android.app.Dialog;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

class LoadingThread extends Thread {
    final ActivityCollageMain outer;
    final ImageView loading;
    final TextView textLoading;
    final Animation animation;
    final ImageView infoImage;
    final ImageView okButton;
    final Dialog dialog;

    LoadingThread(ActivityCollageMain collageMain, ImageView imageView, TextView textView, Animation animation, ImageView imageView2, ImageView imageView3, Dialog dialog) {
        this.outer = collageMain;
        this.loading = imageView;
        this.textLoading = textView;
        this.animation = animation;
        this.infoImage = imageView2;
        this.okButton = imageView3;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000L);
        } catch (Exception e) {
            Toast.makeText(outer.context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // View.post() queues the runnable even when the view is not attached to a window, so the
        // dialog need not be showing by this point.
        loading.post(new ShowLoadingRunnable(this));
        try {
            Thread.sleep(2000L);
        } catch (Exception e) {
            Toast.makeText(outer.context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Both runnables are posted to the same main-thread queue, so the spinner is hidden before
        // the info appears.
        loading.post(new HideLoadingRunnable(this));
        infoImage.post(new ShowInfoRunnable(this));
    }
}
