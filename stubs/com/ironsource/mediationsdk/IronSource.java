// Stand-in for the IronSource mediation SDK's IronSource: ad services are not rebuilt; no ad is
// ever ready, and a load reports its failure to the listener on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    /** The SDK's code for a load that found no ad. */
    private static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;

    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    private IronSource() {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadInterstitial() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdLoadFailed(
                            new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    /** Callers show only a ready ad, and none ever is. */
    public static void showInterstitial() {
    }

    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    /** Callers show only an available video, and none ever is. */
    public static void showRewardedVideo() {
    }
}
