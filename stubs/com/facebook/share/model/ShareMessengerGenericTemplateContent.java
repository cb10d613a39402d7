// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// a Messenger share: extra "page_id" and its card's extras.
package com.facebook.share.model;

import android.os.Bundle;

public class ShareMessengerGenericTemplateContent extends ShareContent {
    private ShareMessengerGenericTemplateContent(Bundle extras) { super(extras); }

    public static class Builder {
        private String pageId;
        private ShareMessengerGenericTemplateElement element;

        public Builder setPageId(String pageId) { this.pageId = pageId; return this; }

        public Builder setGenericTemplateElement(ShareMessengerGenericTemplateElement element) {
            this.element = element;
            return this;
        }

        public ShareMessengerGenericTemplateContent build() {
            Bundle extras = element == null ? new Bundle() : new Bundle(element.extras);
            extras.putString("page_id", pageId);
            return new ShareMessengerGenericTemplateContent(extras);
        }
    }
}
