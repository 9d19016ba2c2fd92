// Stand-in for Google Mobile Ads' RewardedVideoAd: every load succeeds, and a shown ad plays to its reward (1 "reward") and closes.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener m_objListener = null;
    private boolean m_bLoaded = false;
    private final Handler m_objHandler = new Handler(Looper.getMainLooper());

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        m_objListener = listener;
    }

    /**
     * Events reach the listener on the main thread, after the caller's current work.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        m_objHandler.post(new Runnable() {
            @Override
            public void run() {
                m_bLoaded = true;
                if (m_objListener != null) {
                    m_objListener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return m_bLoaded;
    }

    /**
     * A loaded ad is used up: it opens, starts, rewards and closes.
     */
    public void show() {
        if (!m_bLoaded) {
            return;
        }
        m_bLoaded = false;
        m_objHandler.post(new Runnable() {
            @Override
            public void run() {
                if (m_objListener != null) {
                    m_objListener.onRewardedVideoAdOpened();
                    m_objListener.onRewardedVideoStarted();
                    m_objListener.onRewarded(new RewardItem("reward", 1));
                    m_objListener.onRewardedVideoAdClosed();
                }
            }
        });
    }
}
