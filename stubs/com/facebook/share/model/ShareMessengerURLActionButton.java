// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// a Messenger URL button: extras "button_title", "button_url".
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public class ShareMessengerURLActionButton {
    final Bundle extras;

    private ShareMessengerURLActionButton(Bundle extras) { this.extras = extras; }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setTitle(String title) { extras.putString("button_title", title); return this; }

        public Builder setUrl(Uri url) { extras.putString("button_url", ShareContent.text(url)); return this; }

        public ShareMessengerURLActionButton build() { return new ShareMessengerURLActionButton(new Bundle(extras)); }
    }
}
