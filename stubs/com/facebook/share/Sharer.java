// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// the result of a share, as the share screen answered it.
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) { this.postId = postId; }

        public String getPostId() { return postId; }
    }
}
