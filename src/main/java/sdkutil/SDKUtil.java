/*
 * Fans Android lifecycle events out to FacebookUtil, ADUtil and FenlaVel from one shared instance,
 * and relays login and account-info requests to FacebookUtil. Results come back through
 * SDKResultListener callbacks and go on unchanged to JSBridge. onCreate is the only method that
 * calls FacebookUtil's Init.
 */
package sdkutil;

import adUtil.ADUtil;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import fenlavel.FenlaVel;

import norraRia.FacebookUtil;

import game.JSBridge;

import java.util.Map;

public class SDKUtil {

    private static SDKUtil instance;
    private static String Tag = "SDKUtil";

    private SDKUtil() {
    }

    /**
     * Creates the instance lazily; synchronized so two threads making the first call cannot each
     * build one.
     */
    public synchronized static SDKUtil getInstance() {
        if (instance == null) {
            instance = new SDKUtil();
        }
        return instance;
    }

    /**
     * Initialises FacebookUtil, ADUtil and FenlaVel, in that order, with the given context.
     */
    public void onCreate(Context context) {
        FacebookUtil.getInstance().Init(context);
        ADUtil.getInstance().OnCreate(context);
        FenlaVel.OnCreate(context);
    }

    public void onStart(Context context) {

    }

    public void onResume(Context context) {
        // FenlaVel is notified before ADUtil here; onPause keeps the same order.
        FenlaVel.OnResume(context);
        ADUtil.getInstance().OnResume(context);
    }

    public void onPause(Context context) {
        FenlaVel.OnPause(context);
        ADUtil.getInstance().OnPause(context);
    }

    public void onStop(Context context) {
        // Only ADUtil is told about stop; FenlaVel is not.
        ADUtil.getInstance().OnStop(context);
    }

    public void onRestart(Context context) {
        ADUtil.getInstance().OnRestart(context);

    }

    public void onDestroy(Context context) {
        // ADUtil is torn down before FenlaVel, whose OnDestroy takes no context.
        ADUtil.getInstance().OnDestroy(context);
        FenlaVel.OnDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig) {


    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go only to FacebookUtil; ADUtil and FenlaVel never see them.
        FacebookUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {

    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

    }

    public void onBackPressed() {
    }

    //======账户相关接口=====


    public void Login(String... data) {
        // The data arguments are ignored; the anonymous listener passes FacebookUtil's code and
        // content straight to OnLoginResult.
        Log.d(Tag, "Login");
        FacebookUtil.getInstance().Login(new SDKResultListener() {
            @Override
            public void OnResult(int code, Map<String, Object> content) {
                OnLoginResult(code, content);
            }
        });
    }

    public void OnLoginResult(final int code, final Map<String, Object> content) {
        Log.d(Tag, "OnLoginResult :" + code);
        // Code and content reach JSBridge unchanged after logging the code.
        JSBridge.OnSDKLoginResult(code, content);
    }

    public void GetAccountInfo(String... data) {
        Log.d(Tag, "GetAccountInfo");
        // The listener's own parameter named data shadows this method's data inside OnResult, so
        // the account result is what gets forwarded.
        FacebookUtil.getInstance().GetAccountInfo(new SDKResultListener() {
            @Override
            public void OnResult(int code, Map<String, Object> data) {
                GetAccountInfoResult(code, data);
            }
        });
    }

    public void GetAccountInfoResult(int code, Map<String, Object> data) {
        Log.d(Tag, "GetAccountInfoResult :" + code);
        // Forwards the code and map unchanged after logging the code.
        JSBridge.OnSDKAccountInfoResult(code, data);
    }
}
