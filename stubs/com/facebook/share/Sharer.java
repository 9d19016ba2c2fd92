// Stand-in for the Facebook SDK's Sharer: its Result names the post a share made.
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String m_strPostId;

        public Result(String postId) {
            m_strPostId = postId;
        }

        @Override
        public String toString() {
            return "{Sharer.Result postId: " + m_strPostId + "}";
        }
    }
}
