// Stand-in for the Facebook SDK's GameRequestContent: the message of a game request.
package com.facebook.share.model;

/**
 * Keeps only the message of a game request.
 */
public class GameRequestContent {
    private final String m_strMessage;

    private GameRequestContent(Builder builder) {
        m_strMessage = builder.m_strMessage;
    }

    public String getMessage() {
        return m_strMessage;
    }

    public static class Builder {
        private String m_strMessage = null;

        public Builder setMessage(String message) {
            m_strMessage = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
