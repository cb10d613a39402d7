// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// a hashtag for a shared link.
package com.facebook.share.model;

public class ShareHashtag {
    final String hashtag;

    private ShareHashtag(String hashtag) { this.hashtag = hashtag; }

    public static class Builder {
        private String hashtag;

        public Builder setHashtag(String hashtag) { this.hashtag = hashtag; return this; }

        public ShareHashtag build() { return new ShareHashtag(hashtag); }
    }
}
