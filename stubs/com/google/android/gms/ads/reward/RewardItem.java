// Stand-in for Google Mobile Ads (19.x) reward.RewardItem; a stand-in video never rewards, so none is made.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
