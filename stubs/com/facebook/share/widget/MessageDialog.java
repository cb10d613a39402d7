// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// the Messenger share screen ("app" "messenger").
package com.facebook.share.widget;

import android.app.Activity;

public class MessageDialog extends FacebookDialogBase {
    public MessageDialog(Activity activity) {
        super(activity, "messenger", 64203);
    }
}
