/*
 * Runs a timed loading sequence for a sticker dialog off the main thread, handing each visible
 * step back to the UI through View.post. After one second it posts StickerShowLoadingRunnable on
 * the loading view, and two seconds later it posts StickerHideLoadingRunnable and then
 * StickerShowInfoRunnable. The views, animation and dialog are final fields so those runnables can
 * reach them through this thread.
 */
package com.dratato.photoeditor.activities;

import android.app.Dialog;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

class StickerLoadingThread extends Thread {
    final StickerActivity activity;

    final Animation animation;

    final Dialog dialog;

    final ImageView infoImage;

    final ImageView loading;

    final ImageView okButton;

    final TextView text_loading;

    StickerLoadingThread(StickerActivity stickerActivity, ImageView imageView, TextView textView, Animation animation, ImageView imageView2, ImageView imageView3, Dialog dialog) {
        this.activity = stickerActivity;
        this.loading = imageView;
        this.text_loading = textView;
        this.animation = animation;
        this.infoImage = imageView2;
        this.okButton = imageView3;
        this.dialog = dialog;
    }

    public void run() {
        try {
            sleep(1000);
        } catch (Exception e) {
            Toast.makeText(this.activity.context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // View.post() holds the action when the view is not attached to a window, so this is safe
        // even if the dialog has been dismissed.
        this.loading.post(new StickerShowLoadingRunnable(this));
        try {
            sleep(2000);
        } catch (Exception e2) {
            Toast.makeText(this.activity.context, e2.getMessage(), Toast.LENGTH_SHORT).show();
        }
        this.loading.post(new StickerHideLoadingRunnable(this));
        // The info step is posted about 3000 ms after the thread starts (1000 + 2000).
        this.infoImage.post(new StickerShowInfoRunnable(this));
    }
}
