/*
 * Connects the game to the Facebook SDK for login, profile lookup, friend queries and link or
 * Messenger sharing, through one instance from getInstance. Init must run first, because it
 * creates the CallbackManager that the login, share and message dialogs report to.
 * onActivityResult must then forward the activity's results into that manager, or those callbacks
 * never fire. Login and GetAccountInfo each store the caller's SDKResultListener in a field and
 * answer later. They answer at once when the token state already decides the result, and otherwise
 * from an SDK callback. Results go out as maps holding a code from SDKCode plus the token or
 * profile fields.
 */
package norraRia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdkutil.SDKCode;
import sdkutil.SDKResultListener;

public class FacebookUtil
{
    private Context context;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private MessageDialog messageDialog;

    /**
     * Only one pending request of each kind is tracked: a new Login or GetAccountInfo call
     * replaces the stored listener, and that newest listener receives any later result.
     */
    private SDKResultListener loginResultListener;
    private SDKResultListener getUserInfoResultListener;

    private final String TAG = "FacebookUtil";

    public FacebookUtil() {

    }

    private static FacebookUtil instance;
    public static synchronized FacebookUtil getInstance() {
        if (instance == null) {
            instance = new FacebookUtil();
        }
        return instance;
    }

    public void Init(Context ctx){
        context = ctx;

        callbackManager = CallbackManager.Factory.create();

        // Login outcomes are routed back through the singleton's OnLogin, so the listener stored
        // by the latest Login call receives them.
        FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>(){
            @Override
            public void onSuccess(LoginResult loginResult) {
                String accessToken = loginResult.getAccessToken().getToken();

                Log.d(TAG, "Facebook Login Success");
                FacebookUtil.getInstance().OnLogin(accessToken, SDKCode.OK);
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "Facebook Logion Cancel");
                FacebookUtil.getInstance().OnLogin("", SDKCode.LOGIN_CANCEL);
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "Facebook Login Error: " + error.toString());
                // An authorization error logs out and starts one more login asking for
                // public_profile and user_friends. The listener gets nothing for the failed
                // attempt, only for the retry.
                if (error instanceof FacebookAuthorizationException) {
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(AppActivity.currentActivity(), Arrays.asList("public_profile", "user_friends"));
                }
                else {
                    FacebookUtil.getInstance().OnLogin("", SDKCode.LOGIN_ERROR);
                }
            }
        };

        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);

        // One callback serves both dialogs and only logs the outcome; share results are not
        // reported back to the caller.
        FacebookCallback<Sharer.Result> shareDialogCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "shareDialog onSuccess: postId=" + result.getPostId());
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "shareDialog onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "shareDialog onError: " + error.toString());
            }
        };

        // Both dialogs are bound to the activity that is current when Init runs, so Init needs a
        // current activity.
        shareDialog = new ShareDialog(AppActivity.currentActivity());
        messageDialog = new MessageDialog(AppActivity.currentActivity());

        shareDialog.registerCallback(callbackManager, shareDialogCallback);
        messageDialog.registerCallback(callbackManager, shareDialogCallback);

        // Writes the app's signature hash to the log at error level, so it shows even when lower
        // log levels are filtered out.
        String keyHash = FacebookSdk.getApplicationSignature(FacebookSdk.getApplicationContext());
        Log.e(TAG, "----------keyHash: "+keyHash );
    }

    public void Login(SDKResultListener listener) {
        Log.d(TAG, "login");

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token counts as usable only when present and not expired. A usable token answers at
        // once with OK, without showing any login screen.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        loginResultListener = listener;
        if (isLoggedIn) {
            Log.d(TAG, "Repeat Login!");
            OnLogin(accessToken.getToken(), SDKCode.OK);
        }
        else {
            Log.d(TAG, "logInWithReadPermissions: accessToken is expired");
            // Logging out first clears any stale session before asking for public_profile. The
            // result arrives through loginCallback once onActivityResult forwards the activity
            // result.
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(AppActivity.currentActivity(), Arrays.asList("public_profile"));
        }
    }
    private void OnLogin(String accessToken, int code) {
        Log.d(TAG, "OnLogin:" + code);

        Map<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("token", accessToken);

        // Assumes Login has stored a listener. The map carries code and token, and the token is
        // empty on cancel or error.
        loginResultListener.OnResult(code, data);
    }

    public void logout(String jsonParam) {
        Log.d(TAG, "logout: param=" + jsonParam);
        LoginManager.getInstance().logOut();
    }

    public void GetAccountInfo(SDKResultListener listener) {
        Log.d(TAG, "GetUserInfo");

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        getUserInfoResultListener = listener;
        if (!isLoggedIn) {
            Log.d(TAG, "GetUserInfo BeforeLogin!");
            // When not logged in, the listener gets IS_LOGOUT straight away and no Graph request
            // is sent.
            OnGetAccountInfo(null, SDKCode.IS_LOGOUT);
            return;
        }

        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.d(TAG, "getUserInfo:" + object);
                        // A null object, as after a failed Graph request, is reported as IS_LOGOUT
                        // rather than as an error.
                        if (object != null) {
                            FacebookUtil.getInstance().OnGetAccountInfo(object, SDKCode.OK);
                        }
                        else {
                            FacebookUtil.getInstance().OnGetAccountInfo(null, SDKCode.IS_LOGOUT);
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Requests only id, name and picture, the fields OnGetAccountInfo reads.
        parameters.putString("fields", "id,name,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }
    /**
     * Every result map has code and channel set to facebook. On OK, name and id are required, and
     * picture is added only when picture.data.url exists. A missing required field raises a
     * JSONException, which switches the result to ERROR with a message and empty name and picture.
     */
    public void OnGetAccountInfo(JSONObject object, int loginCode) {
        Map<String, Object> data = new HashMap<>();
        data.put("code", loginCode);
        data.put("channel", "facebook");

        if (loginCode != SDKCode.OK) {
            getUserInfoResultListener.OnResult(loginCode, data);
            return;
        }

        try {
            data.put("name", object.getString("name"));
            data.put("id", object.getString("id"));

            JSONObject jsonPicture = object.optJSONObject("picture");
            if (jsonPicture != null) {
                JSONObject jsonPictureData = jsonPicture.optJSONObject("data");
                if (jsonPictureData != null) {
                    data.put("picture", jsonPictureData.getString("url"));

                }
            }
        } catch (JSONException e) {
            data.put("code", SDKCode.ERROR);
            data.put("msg", "FB SDK获取用户信息 解析JSON出错");
            data.put("name", "");
            data.put("picture", "");

            getUserInfoResultListener.OnResult(SDKCode.ERROR, data);

            e.printStackTrace();
            return;
        }

        getUserInfoResultListener.OnResult(loginCode, data);
    }

    public void getGameFriends(String jsonParam) {
        Log.d(TAG, "getGameFriends = " + jsonParam);

        // Sends a friends request that asks only for ids. The callback ignores the response, so
        // nothing returns to the caller, and jsonParam is only logged.
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray objects, GraphResponse response) {
                    }
                }
        );

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id");
        request.setParameters(parameters);

        request.executeAsync();
    }

    public void share(String jsonParam) {
        JSONObject jsonObj;

        String shareApp, title, quote, shareHashtag, urlTitle, contentUrl, pageId, imageUrl;
        try {
            jsonObj = new JSONObject(jsonParam);
            Log.d(TAG, "share = " + jsonObj.toString());

            // Each field defaults to an empty string when absent, and unparsable jsonParam is
            // logged before returning without sharing. getString turns non-string values into
            // text.
            shareApp = jsonObj.has("shareApp") ? jsonObj.getString("shareApp") : "";
            title =  jsonObj.has("title") ? jsonObj.getString("title") : "";
            quote =  jsonObj.has("quote") ?  jsonObj.getString("quote") : "";
            shareHashtag = jsonObj.has("shareHashtag") ? jsonObj.getString("shareHashtag") : "";
            urlTitle = jsonObj.has("urlTitle") ? jsonObj.getString("urlTitle") : "";
            contentUrl = jsonObj.has("contentUrl") ? jsonObj.getString("contentUrl") : "";
            pageId = jsonObj.has("pageId") ? jsonObj.getString("pageId") : "";
            imageUrl = jsonObj.has("imageUrl") ? jsonObj.getString("imageUrl") : "";

        } catch (JSONException ex) {
            Log.e(TAG, "share exception: " + ex.toString());
            return;
        }

        // Any shareApp other than Facebook or Messenger, including the empty default, does
        // nothing. Before Init the dialogs are null, so sharing is only logged as unavailable.
        if (shareApp.equals("Facebook")) { // Facebook
            if (shareDialog != null && ShareDialog.canShow(ShareLinkContent.class)) {
                // Builds a link post from contentUrl with the given quote and hashtag. The SDK
                // reports the outcome to shareDialogCallback.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareHashtag).build())
                        .setQuote(quote)
                        .setContentUrl(Uri.parse(contentUrl))
                        .build();

                shareDialog.show(content);
            }
            else {
                Log.e(TAG, "Facebook: share unavailable");
            }
        }
        else if (shareApp.equals("Messenger")) { // Messenger
            if (messageDialog != null && MessageDialog.canShow(ShareMessengerGenericTemplateContent.class)) {

                // The Messenger template nests three builders: a URL button from urlTitle and
                // contentUrl, an element with title, quote as subtitle and imageUrl, and content
                // addressed to pageId.
                ShareMessengerURLActionButton shareButton = new ShareMessengerURLActionButton.Builder()
                        .setTitle(urlTitle)
                        .setUrl(Uri.parse(contentUrl))
                        .build();

                ShareMessengerGenericTemplateElement genericTemplateElement = new ShareMessengerGenericTemplateElement.Builder()
                        .setTitle(title)
                        .setSubtitle(quote)
                        .setImageUrl(Uri.parse(imageUrl))
                        .setButton(shareButton)
                        .build();

                ShareMessengerGenericTemplateContent content = new ShareMessengerGenericTemplateContent.Builder()
                        .setPageId(pageId)
                        .setGenericTemplateElement(genericTemplateElement)
                        .build();

                messageDialog.show(content);
            }
            else {
                Log.e(TAG, "Messenger: share unavailable");
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before Init there is no CallbackManager and results are ignored; after Init each result
        // is passed on so the login and share callbacks can run.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
