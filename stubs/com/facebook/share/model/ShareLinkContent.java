// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// a shared link: extras "hashtag", "quote", "content_url".
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Bundle extras) { super(extras); }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setShareHashtag(ShareHashtag hashtag) {
            extras.putString("hashtag", hashtag == null ? null : hashtag.hashtag);
            return this;
        }

        public Builder setQuote(String quote) { extras.putString("quote", quote); return this; }

        public Builder setContentUrl(Uri url) { extras.putString("content_url", text(url)); return this; }

        public ShareLinkContent build() { return new ShareLinkContent(new Bundle(extras)); }
    }
}
