// Stand-in for Firebase Remote Config: every fetch succeeds and brings no values, so each key reads its default ("", false, 0).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig g_objInstance = null;

    private boolean m_bFetched = false;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (g_objInstance == null) {
            g_objInstance = new FirebaseRemoteConfig();
        }
        return g_objInstance;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        m_bFetched = true;
        return new Task<Void>(true);
    }

    /**
     * True when a fetch was waiting to be activated.
     */
    public boolean activateFetched() {
        boolean bActivated = m_bFetched;
        m_bFetched = false;
        return bActivated;
    }

    public String getString(String key) {
        return "";
    }

    public boolean getBoolean(String key) {
        return false;
    }

    public long getLong(String key) {
        return 0L;
    }

    public double getDouble(String key) {
        return 0.0;
    }
}
