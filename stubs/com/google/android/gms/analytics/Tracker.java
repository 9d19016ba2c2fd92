// Stand-in for Google Analytics' Tracker: prints each hit on stdout as one line.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private final int m_iConfigResId;

    Tracker(int configResId) {
        m_iConfigResId = configResId;
    }

    public void send(Map<String, String> params) {
        System.out.println("[GoogleAnalytics] tracker 0x" + Integer.toHexString(m_iConfigResId) + " send " + params);
    }
}
