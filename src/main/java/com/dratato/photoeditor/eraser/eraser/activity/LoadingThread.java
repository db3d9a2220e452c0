/*
 * Runs a fake loading sequence off the UI thread, lasting about three seconds. After one second it
 * posts the start of the loading animation; after two more it posts the stop of that animation and
 * the display of the info image. The views, animation and dialog are kept as fields so the posted
 * runnables can reach them through this thread object.
 */
package com.dratato.photoeditor.eraser.eraser.activity;

import android.app.Dialog;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

class LoadingThread extends Thread {
    final BackgroundActivity activity;
    final Animation animation;
    final Dialog dialog;
    final ImageView infoImage;
    final ImageView loading;
    final ImageView okButton;
    final TextView textLoading;

    LoadingThread(BackgroundActivity activity, ImageView imageView, TextView textView, Animation animation, ImageView imageView2, ImageView imageView3, Dialog dialog) {
        super();
        this.activity = activity;
        this.loading = imageView;
        this.textLoading = textView;
        this.animation = animation;
        this.infoImage = imageView2;
        this.okButton = imageView3;
        this.dialog = dialog;
    }

    public void run() {
        try {
            // The pauses run on this worker thread, so the UI stays responsive while it waits.
            sleep(1000);
        } catch (Exception e) {
            Toast.makeText(this.activity.context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Views may only be changed on the UI thread, so every change is posted through
        // View.post(), which also accepts the change while the view is detached from a window.
        this.loading.post(new LoadingStartRunnable(this));
        try {
            sleep(2000);
        } catch (Exception e2) {
            Toast.makeText(this.activity.context, e2.getMessage(), Toast.LENGTH_SHORT).show();
        }
        this.loading.post(new LoadingStopRunnable(this));
        this.infoImage.post(new ShowInfoRunnable(this));
    }
}
