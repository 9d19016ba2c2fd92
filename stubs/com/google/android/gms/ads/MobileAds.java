// Stand-in for Google Mobile Ads' MobileAds: hands out the one rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static RewardedVideoAd g_objRewardedVideoAd = null;

    /**
     * Nothing to set up: the stand-in serves its ads without an ad account.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (g_objRewardedVideoAd == null) {
            g_objRewardedVideoAd = new RewardedVideoAd();
        }
        return g_objRewardedVideoAd;
    }
}
