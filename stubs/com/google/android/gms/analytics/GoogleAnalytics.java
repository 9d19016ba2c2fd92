// Stand-in for Google Analytics' GoogleAnalytics: hands out trackers that print their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics g_objInstance = null;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (g_objInstance == null) {
            g_objInstance = new GoogleAnalytics();
        }
        return g_objInstance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
