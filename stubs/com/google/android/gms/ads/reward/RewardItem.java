// Stand-in for Google Mobile Ads' RewardItem: what watching an ad earned.
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final String m_strType;
    private final int m_iAmount;

    public RewardItem(String type, int amount) {
        m_strType = type;
        m_iAmount = amount;
    }

    public String getType() {
        return m_strType;
    }

    public int getAmount() {
        return m_iAmount;
    }
}
