// Stand-in for the Facebook SDK's FacebookRequestError: why a Graph request failed.
package com.facebook;

public class FacebookRequestError {
    private final String m_strMessage;

    public FacebookRequestError(String message) {
        m_strMessage = message;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: " + m_strMessage + "}";
    }
}
