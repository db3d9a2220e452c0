/*
 * Dismisses the reward dialog given at construction when the clicked view is tapped; nothing else
 * on the activity changes.
 */
package com.dratato.photoeditor.eraser.blend.activity;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final BlendActivity activity;
    final Dialog dialogReward;
    DismissClickListener(BlendActivity activity, Dialog dialogReward){
        super();
        this.activity = activity;
        this.dialogReward = dialogReward;
    }
    public void onClick(View view) {
        dialogReward.dismiss();
    }
}
