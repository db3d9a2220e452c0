/*
 * Reacts to rewarded ad events for the collage activity. Earning a reward sets a flag on the
 * activity. Closing the ad runs the download only if that flag is set, and then requests a new ad.
 */
package com.dratato.photoeditor.freestyle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

class RewardAdCallback extends RewardedAdCallback
{
    final CollageActivity activity;

    RewardAdCallback(CollageActivity activity)
    {
        this.activity = activity;
    }

    public void onUserEarnedReward(RewardItem rewardItem)
    {
        activity.isRewarded = true;
    }

    public void onRewardedAdOpened()
    {
        super.onRewardedAdOpened();
    }

    public void onRewardedAdClosed()
    {
        super.onRewardedAdClosed();
        // Uses the view and position stored on the activity. The flag is cleared afterwards, so a
        // later close without a reward does not download again.
        if (activity.isRewarded) {
            activity.downloadd(activity.viewGlobal, activity.positionGlobal);
            activity.isRewarded = false;
        }
        // A new ad is requested on every close, whether or not a reward was earned.
        activity.loadRewardedAd();
    }

    public void onRewardedAdFailedToShow(AdError adError)
    {
        super.onRewardedAdFailedToShow(adError);
    }
}
