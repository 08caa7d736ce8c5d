/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): a share's outcome.
 */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String m_postId;

        public Result(String postId) {
            m_postId = postId;
        }

        public String getPostId() {
            return m_postId;
        }
    }
}
