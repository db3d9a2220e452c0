/*
 * Ties the rewarded ad to a download in the activity. onUserEarnedReward only raises the
 * activity's isRewarded flag, and the download runs when the ad is closed, using the view and
 * position saved in the activity.
 */
package com.dratato.photoeditor.eraser.eraser.activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

class RewardedAdListener extends RewardedAdCallback {
    final BackgroundActivity activity;

    RewardedAdListener(BackgroundActivity activity) {
        this.activity = activity;
    }

    public void onRewardedAdClosed() {
        super.onRewardedAdClosed();
        // Closing without earning the reward skips the download; the flag is cleared after use so
        // the next ad starts unrewarded.
        if (this.activity.isRewarded) {
            this.activity.downloadd(this.activity.viewGlobal, this.activity.positionGlobal);
            this.activity.isRewarded = false;
        }
        // A rewarded ad can be shown only once, so a fresh one is loaded after every close,
        // rewarded or not.
        this.activity.loadRewardedAd();
    }

    public void onRewardedAdFailedToShow(AdError adError) {
        super.onRewardedAdFailedToShow(adError);
    }

    public void onRewardedAdOpened() {
        super.onRewardedAdOpened();
    }

    public void onUserEarnedReward(RewardItem rewardItem) {
        this.activity.isRewarded = true;
    }
}
