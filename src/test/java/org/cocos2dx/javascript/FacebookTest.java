/*
 * Drives the Facebook login, account info, share, logout and friends calls through JSBridge and
 * FacebookUtil, answering each screen the SDK starts with a hand-built result intent, and checks
 * the JSON events the game receives. Login answers arrive as ON_TPPSDK_LOGIN and user info as
 * ON_GET_TPPSDK_USERINFO, each with a code: 200 on success, 1001 before login, 1002 on cancel,
 * 1003 on error and 400 when the info cannot be parsed. idle() runs wherever an answer is
 * delivered later on the main looper.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;

import game.JSBridge;

import java.util.List;

import norraRia.FacebookUtil;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class FacebookTest extends AppTestBase {

    /**
     * Takes the next activity started for a result; it throws a null pointer if none was started,
     * which also checks that one was.
     */
    private Intent nextScreen() {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Completes a login with token "t1", user id "42" and a picture URL; a null name leaves the
     * name extra out.
     */
    private void logIn(String name) {
        JSBridge.SDKLogin();
        Intent answer = new Intent().putExtra("access_token", "t1").putExtra("user_id", "42").putExtra("picture_url", "https://p/1.png");
        shadowOf(activity).receiveResult(nextScreen(), Activity.RESULT_OK, name == null ? answer : answer.putExtra("name", name));
    }

    @Test
    public void sdkLoginAnswersTheTokenAndThenAtOnce() throws Exception {
        JSBridge.SDKLogin("{}");
        Intent login = nextScreen();
        assertEquals("com.facebook.LOGIN", login.getAction());
        assertEquals(List.of("public_profile"), login.getStringArrayListExtra("permissions"));
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token-1").putExtra("user_id", "42"));
        // While a token is held, a second login starts no screen and answers at once with the same
        // token.
        JSBridge.SDKLogin();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        List<String> logins = events("ON_TPPSDK_LOGIN");
        assertEquals(2, logins.size());
        for (String login200 : logins) {
            JSONObject answer = new JSONObject(login200);
            assertEquals(200, answer.getInt("code"));
            assertEquals("fb-token-1", answer.getString("token"));
        }
        // The token may appear only in scripts sent to the engine; any other log line holding it
        // fails the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertTrue(item.tag.equals(Cocos2dxJavascriptJavaBridge.TAG) || !item.msg.contains("fb-token-1"));
        }
    }

    @Test
    public void loginCancelErrorAndAuthorizationRetry() throws Exception {
        JSBridge.SDKLogin();
        shadowOf(activity).receiveResult(nextScreen(), Activity.RESULT_CANCELED, null);
        assertEquals(1002, lastJson("ON_TPPSDK_LOGIN").getInt("code"));
        JSBridge.SDKLogin();
        shadowOf(activity).receiveResult(nextScreen(), Activity.RESULT_OK, new Intent().putExtra("error", "network"));
        assertEquals(1003, lastJson("ON_TPPSDK_LOGIN").getInt("code"));
        JSBridge.SDKLogin();
        // An error of type authorization starts a fresh login that also asks for user_friends and
        // emits no answer, so the count stays at the two earlier ones.
        shadowOf(activity).receiveResult(nextScreen(), Activity.RESULT_OK,
                new Intent().putExtra("error", "revoked").putExtra("error_type", "authorization"));
        assertEquals(List.of("public_profile", "user_friends"), nextScreen().getStringArrayListExtra("permissions"));
        assertEquals(2, events("ON_TPPSDK_LOGIN").size());
    }

    @Test
    public void accountInfoBeforeAndAfterLogin() throws Exception {
        JSBridge.GetSDKAccountInfo();
        JSONObject before = lastJson("ON_GET_TPPSDK_USERINFO");
        assertEquals(1001, before.getInt("code"));
        assertEquals("facebook", before.getString("channel"));
        logIn("Ann");
        // After login the info is answered later on the main looper, hence idle() before reading
        // it; before login the answer came at once.
        JSBridge.GetSDKAccountInfo("{}");
        idle();
        JSONObject info = lastJson("ON_GET_TPPSDK_USERINFO");
        assertEquals(200, info.getInt("code"));
        assertEquals("42", info.getString("id"));
        assertEquals("Ann", info.getString("name"));
        assertEquals("https://p/1.png", info.getString("picture"));
    }

    @Test
    public void accountInfoWithoutANameIsAParseFailure() throws Exception {
        logIn(null);
        JSBridge.GetSDKAccountInfo();
        idle();
        JSONObject info = lastJson("ON_GET_TPPSDK_USERINFO");
        assertEquals(400, info.getInt("code"));
        // Without the name extra the info cannot be parsed, and the fixed parse-error message
        // comes back with 400.
        assertEquals("FB SDK获取用户信息 解析JSON出错", info.getString("msg"));
    }

    @Test
    public void shareStartsTheShareScreenForFacebookAndMessenger() {
        FacebookUtil.getInstance().share("{\"shareApp\":\"Facebook\",\"quote\":\"Q\",\"shareHashtag\":\"#h\",\"contentUrl\":\"https://g/1\"}");
        Intent link = nextScreen();
        assertEquals("facebook", link.getStringExtra("app"));
        assertEquals(List.of("#h", "Q", "https://g/1"), List.of(link.getStringExtra("hashtag"), link.getStringExtra("quote"), link.getStringExtra("content_url")));
        shadowOf(activity).receiveResult(link, Activity.RESULT_OK, new Intent().putExtra("post_id", "p9"));
        assertTrue(logs("FacebookUtil").contains("shareDialog onSuccess: postId=p9"));
        // For Messenger, quote becomes subtitle, urlTitle becomes button_title, contentUrl becomes
        // button_url and pageId becomes page_id.
        FacebookUtil.getInstance().share("{\"shareApp\":\"Messenger\",\"title\":\"T\",\"quote\":\"S\",\"imageUrl\":\"https://g/i.png\","
                + "\"urlTitle\":\"Play\",\"contentUrl\":\"https://g/1\",\"pageId\":\"77\"}");
        Intent generic = nextScreen();
        assertEquals("messenger", generic.getStringExtra("app"));
        assertEquals(List.of("T", "S", "https://g/i.png", "Play", "https://g/1", "77"), List.of(generic.getStringExtra("title"),
                generic.getStringExtra("subtitle"), generic.getStringExtra("image_url"), generic.getStringExtra("button_title"),
                generic.getStringExtra("button_url"), generic.getStringExtra("page_id")));
    }

    @Test
    public void shareIgnoresOtherAppsAndBrokenJson() {
        // Neither an unknown shareApp nor unparsable JSON starts a screen, and neither throws out
        // of share.
        FacebookUtil.getInstance().share("{\"shareApp\":\"Line\"}");
        FacebookUtil.getInstance().share("{not json");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void logoutEndsTheSessionAndFriendsAreAskedFor() {
        logIn("Ann");
        FacebookUtil.getInstance().getGameFriends("{}");
        idle();
        // Logout clears the SDK's current token; getGameFriends is checked only through its log
        // line.
        FacebookUtil.getInstance().logout("{}");
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(logs("FacebookUtil").contains("getGameFriends = {}"));
    }
}
