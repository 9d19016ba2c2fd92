// Stand-in for the Facebook SDK's LoginResult: the token a successful login gave.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken m_objAccessToken;

    public LoginResult(AccessToken accessToken) {
        m_objAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return m_objAccessToken;
    }
}
