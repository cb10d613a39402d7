// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server): logs in by
// "com.facebook.LOGIN" (extra "permissions"), answered by extras "error", "error_type", "access_token",
// "user_id", "name", "picture_url", long "expires_at". "com.facebook.SHARE" answers "error", "post_id".
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 64201;
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).register(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onResult(resultCode, data, callback));
    }

    /**
     * Only the current token is cleared here, while the SDK's logOut also clears the current
     * profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    private void onResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            boolean authorization = "authorization".equals(data.getStringExtra("error_type"));
            callback.onError(authorization ? new FacebookAuthorizationException(error) : new FacebookException(error));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (data == null || data.getStringExtra("access_token") == null) {
            callback.onError(new FacebookException("login answered no access token"));
        } else {
            AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
                    data.getStringExtra("name"), data.getStringExtra("picture_url"), data.getLongExtra("expires_at", 0));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
    }
}
