// Stand-in for the LINE SDK's LineCredential: the token a login gave.
package com.linecorp.linesdk;

public class LineCredential {
    private final LineAccessToken m_objAccessToken;

    public LineCredential(LineAccessToken accessToken) {
        m_objAccessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return m_objAccessToken;
    }
}
