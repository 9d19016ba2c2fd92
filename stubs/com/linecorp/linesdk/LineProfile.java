// Stand-in for the LINE SDK's LineProfile: the signed-in user's id, name and picture address.
package com.linecorp.linesdk;

import android.net.Uri;

public class LineProfile {
    private final String m_strUserId;
    private final String m_strDisplayName;
    private final Uri m_objPictureUrl;

    public LineProfile(String userId, String displayName, Uri pictureUrl) {
        m_strUserId = userId;
        m_strDisplayName = displayName;
        m_objPictureUrl = pictureUrl;
    }

    public String getUserId() {
        return m_strUserId;
    }

    public String getDisplayName() {
        return m_strDisplayName;
    }

    public Uri getPictureUrl() {
        return m_objPictureUrl;
    }
}
