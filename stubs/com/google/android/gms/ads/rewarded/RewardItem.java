// Stand-in for Google Mobile Ads (19.x) rewarded.RewardItem; a stand-in ad never rewards, so none is made.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
