// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token, set by the stand-in LoginManager and reported to every AccessTokenTracker.
package com.facebook;

import java.util.ArrayList;

/**
 * Holds three strings; setting the current token calls every registered AccessTokenTracker
 * directly with the old and new token.
 */
public class AccessToken {
    private static AccessToken g_objCurrent = null;

    private final String m_strToken;
    private final String m_strApplicationId;
    private final String m_strUserId;

    public AccessToken(String token, String applicationId, String userId) {
        m_strToken = token;
        m_strApplicationId = applicationId;
        m_strUserId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return g_objCurrent;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken objOld = g_objCurrent;
        g_objCurrent = accessToken;
        for (AccessTokenTracker objTracker : new ArrayList<AccessTokenTracker>(AccessTokenTracker.g_listTracking)) {
            objTracker.onCurrentAccessTokenChanged(objOld, accessToken);
        }
    }

    public String getToken() {
        return m_strToken;
    }

    public String getApplicationId() {
        return m_strApplicationId;
    }

    public String getUserId() {
        return m_strUserId;
    }
}
