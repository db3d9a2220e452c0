// Stand-in for Google Mobile Ads (19.x) RewardedAd: a load never fills, isLoaded() stays false and
// the ad never rewards.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    private static final String DOMAIN = "com.google.android.gms.ads";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public RewardedAd(Context context, String adUnitId) {
    }

    /** Reports no fill on the main thread, after this call returns. */
    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdFailedToLoad(
                        new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad config.", DOMAIN));
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so showing fails and no reward is earned. */
    public void show(Activity activity, final RewardedAdCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdFailedToShow(new AdError(1, "The ad is not ready.", DOMAIN));
            }
        });
    }
}
