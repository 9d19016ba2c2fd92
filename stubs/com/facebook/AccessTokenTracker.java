// Stand-in for the Facebook SDK's AccessTokenTracker: tracks from construction until stopTracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
    static final List<AccessTokenTracker> g_listTracking = new ArrayList<AccessTokenTracker>();

    public AccessTokenTracker() {
        g_listTracking.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        g_listTracking.remove(this);
    }
}
