// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// content kept as the String extras it writes into the share Intent.
package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public abstract class ShareContent {
    private final Bundle extras;

    ShareContent(Bundle extras) { this.extras = extras; }

    public void writeTo(Intent intent) { intent.putExtras(extras); }

    static String text(Uri uri) { return uri == null ? null : uri.toString(); }
}
