/*
 * Handles a rewarded ad's callbacks for BlendActivity. Earning the reward only sets isRewarded.
 * When the ad closes with that flag set, the download runs with the view and position stored on
 * the activity, and the flag is then cleared so the next ad needs a new reward.
 */
package com.dratato.photoeditor.eraser.blend.activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

class RewardedAdListener extends RewardedAdCallback {
    final BlendActivity activity;
    RewardedAdListener(BlendActivity activity){
        super();
        this.activity = activity;
    }
    public void onRewardedAdClosed() {
        super.onRewardedAdClosed();
        if (activity.isRewarded) {
            activity.downloadd(activity.viewGlobal, activity.positionGlobal);
            activity.isRewarded = false;
        }
        // A new ad is loaded on every close, rewarded or not, because a rewarded ad can be shown
        // only once.
        activity.loadRewardedAd();
    }

    public void onRewardedAdFailedToShow(AdError error) {
        super.onRewardedAdFailedToShow(error);
    }

    public void onRewardedAdOpened() {
        super.onRewardedAdOpened();
    }

    public void onUserEarnedReward(RewardItem item) {
        activity.isRewarded = true;
    }
}
