// Stand-in for Firebase Analytics: prints each event on stdout as one line.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.TreeMap;

/**
 * Prints every event, skipping the name and parameter checks Firebase applies before logging.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics g_objInstance = null;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (g_objInstance == null) {
            g_objInstance = new FirebaseAnalytics();
        }
        return g_objInstance;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> mapParams = new TreeMap<String, Object>();
        if (params != null) {
            for (String strKey : params.keySet()) {
                mapParams.put(strKey, params.get(strKey));
            }
        }
        System.out.println("[FirebaseAnalytics] logEvent " + name + " " + mapParams);
    }
}
