// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// a Messenger card: extras "title", "subtitle", "image_url" and its button's.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public class ShareMessengerGenericTemplateElement {
    final Bundle extras;

    private ShareMessengerGenericTemplateElement(Bundle extras) { this.extras = extras; }

    public static class Builder {
        private final Bundle extras = new Bundle();
        private ShareMessengerURLActionButton button;

        public Builder setTitle(String title) { extras.putString("title", title); return this; }

        public Builder setSubtitle(String subtitle) { extras.putString("subtitle", subtitle); return this; }

        public Builder setImageUrl(Uri url) { extras.putString("image_url", ShareContent.text(url)); return this; }

        public Builder setButton(ShareMessengerURLActionButton button) { this.button = button; return this; }

        public ShareMessengerGenericTemplateElement build() {
            Bundle built = new Bundle(extras);
            if (button != null) {
                built.putAll(button.extras);
            }
            return new ShareMessengerGenericTemplateElement(built);
        }
    }
}
