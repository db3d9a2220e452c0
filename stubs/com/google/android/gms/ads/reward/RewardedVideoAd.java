// Stand-in for Google Mobile Ads (19.x) RewardedVideoAd: nothing loads it, so its listener is only kept.
package com.google.android.gms.ads.reward;

import android.content.Context;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void destroy(Context context) {
        listener = null;
    }
}
