/*
 * Runs a timed loading sequence for a dialog on a background thread. After one second it shows a
 * spinning loading image and its text. After two more seconds it hides them and reveals an info
 * image and an OK button that dismisses the dialog. The waits run on this thread, and each visible
 * change is posted to the UI thread through a view. The caller must call start() for any of this
 * to happen.
 */
package com.dratato.photoeditor.freestyle;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

class LoadingThread extends Thread
{
    final CollageActivity activity;
    final ImageView loading;
    final TextView textLoading;
    final Animation animation;
    final ImageView infoImage;
    final ImageView okButton;
    final Dialog dialog;

    LoadingThread(CollageActivity activity, ImageView loading, TextView textLoading, Animation animation, ImageView infoImage, ImageView okButton, Dialog dialog)
    {
        super();
        this.activity = activity;
        this.loading = loading;
        this.textLoading = textLoading;
        this.animation = animation;
        this.infoImage = infoImage;
        this.okButton = okButton;
        this.dialog = dialog;
    }

    public void run()
    {
        try {
            // If this wait is interrupted, it ends early, the message is shown in a toast, and the
            // sequence carries on.
            sleep(1000L);
        } catch (Exception e) {
            Toast.makeText(activity.context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Views may only change on the UI thread, so each step is posted through the view.
        loading.post(new Runnable()
        {
            public void run() {
                loading.setVisibility(View.VISIBLE);
                textLoading.setVisibility(View.VISIBLE);
                loading.startAnimation(animation);
            }
        });
        try {
            // The loading state lasts for this wait, so the info state appears about three seconds
            // after the thread starts.
            sleep(2000L);
        } catch (Exception e) {
            Toast.makeText(activity.context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        loading.post(new Runnable()
        {
            public void run() {
                loading.clearAnimation();
                loading.setVisibility(View.GONE);
                textLoading.setVisibility(View.GONE);
            }
        });
        // Posted right after the hide step, so the loading views are hidden before the info image
        // and button appear.
        infoImage.post(new Runnable()
        {
            public void run() {
                infoImage.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                // The button gets its dismiss action at the same moment it becomes visible.
                okButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
