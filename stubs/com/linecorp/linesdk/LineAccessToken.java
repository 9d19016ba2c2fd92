// Stand-in for the LINE SDK's LineAccessToken.
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String m_strAccessToken;

    public LineAccessToken(String accessToken) {
        m_strAccessToken = accessToken;
    }

    public String getAccessToken() {
        return m_strAccessToken;
    }
}
