// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// the Facebook share screen ("app" "facebook").
package com.facebook.share.widget;

import android.app.Activity;

public class ShareDialog extends FacebookDialogBase {
    public ShareDialog(Activity activity) {
        super(activity, "facebook", 64202);
    }
}
