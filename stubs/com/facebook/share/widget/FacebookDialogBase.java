// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// starts a share screen ("com.facebook.SHARE") for a result and routes its answer.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public abstract class FacebookDialogBase {
    private final Activity activity;
    private final String app;
    private final int requestCode;

    FacebookDialogBase(Activity activity, String app, int requestCode) {
        this.activity = activity;
        this.app = app;
        this.requestCode = requestCode;
    }

    /**
     * Always true here, whatever the content type, whereas the SDK's canShow checks whether a
     * share dialog can handle that content on the device.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Impl) callbackManager).register(requestCode, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (error != null) {
                callback.onError(new FacebookException(error));
            } else {
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("post_id")));
            }
        });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent("com.facebook.SHARE").putExtra("app", app);
        content.writeTo(intent);
        activity.startActivityForResult(intent, requestCode);
    }
}
