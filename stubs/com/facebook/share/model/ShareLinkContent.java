// Stand-in for the Facebook SDK's ShareLinkContent: a link and a quote to share.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps only the link and quote; the builder checks neither.
 */
public class ShareLinkContent {
    private final Uri m_objContentUrl;
    private final String m_strQuote;

    private ShareLinkContent(Builder builder) {
        m_objContentUrl = builder.m_objContentUrl;
        m_strQuote = builder.m_strQuote;
    }

    public Uri getContentUrl() {
        return m_objContentUrl;
    }

    public String getQuote() {
        return m_strQuote;
    }

    public static class Builder {
        private Uri m_objContentUrl = null;
        private String m_strQuote = null;

        public Builder setContentUrl(Uri contentUrl) {
            m_objContentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            m_strQuote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
