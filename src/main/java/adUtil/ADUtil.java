/*
 * Connects the game's lifecycle and ad requests to IronSourceUtil, and passes that class's
 * rewarded-video callbacks on to static JSBridge methods, with a log line for most calls. It is a
 * lazily created singleton, so IronSourceUtil's listener reaches the same object through
 * getInstance(). Init must run before ShowRewardedVideo can reach the SDK. Show results arrive
 * later through the OnRewardedVideo* callbacks, not as return values.
 */
package adUtil;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import game.JSBridge;

public class ADUtil {

    /**
     * Shared by the game side and the SDK listener; it is created on the first getInstance() call.
     */
    private static ADUtil instance;

    private ADUtil() {
    }

    /**
     * Synchronized so that two threads calling this for the first time still create only one
     * instance.
     */
    public static synchronized ADUtil getInstance() {
        if (instance == null) {
            instance = new ADUtil();
        }
        return instance;
    }

    public void OnCreate(Context context) {
    }

    /**
     * The Context argument is passed on, but IronSourceUtil gives the SDK
     * AppActivity.currentActivity() instead.
     */
    public void OnDestroy(Context context) {
        IronSourceUtil.getInstance().OnDestroy(context);
    }

    public void OnPause(Context context) {
        IronSourceUtil.getInstance().OnPause(context);
    }

    public void OnRestart(Context context) {
        IronSourceUtil.getInstance().OnRestart(context);
    }

    public void OnResume(Context context) {
        IronSourceUtil.getInstance().OnResume(context);
    }

    public void OnStart(Context context) {
        IronSourceUtil.getInstance().OnStart(context);
    }

    public void OnStop(Context context) {
        IronSourceUtil.getInstance().OnStop(context);
    }

    /**
     * If the app key metadata is missing, Init returns early and every later ShowRewardedVideo
     * reports INIT_FAIL through OnRewardedVideoAdShowFailed.
     */
    public void Init(Activity activity) {
        IronSourceUtil.getInstance().Init(activity);
    }

    public void PreloadRewardedVideo(String info) {
        Log.d("ADUtil", "PreloadRewardedVideo: " + info);
    }

    /**
     * Failures found before the SDK is called (not initialised, no ad available) come back at once
     * through OnRewardedVideoAdShowFailed on the calling thread; all other outcomes come later
     * from the listener.
     */
    public void ShowRewardedVideo(String info) {
        Log.d("ADUtil", "ShowRewardedVideo: " + info);
        IronSourceUtil.getInstance().ShowRewardedVideo(info);
    }

    /**
     * info is a placement name, and the SDK answers whether that placement is capped; the init
     * flag is not checked here.
     */
    public boolean GetRewardedVideoCapped(String info) {
        Log.d("ADUtil", "GetRewardedVideoCapped: " + info);
        return IronSourceUtil.getInstance().GetRewardedVideoCapped(info);
    }

    public void ShowBanner(String info, int left, int top, int width) {
    }

    public void HideBanner() {
    }

    public void ShowInterstitial(String info) {
    }

    public void HideInterstitial() {
    }


    public void OnRewardedVideoAvailableChange(boolean b) {
        Log.d("ADUtil", "OnRewardedVideoAvailableChange: " + b);
        JSBridge.OnRewardedVideoAvailableChange(b);
    }

    public boolean GetRewardedVideoAvailable() {
        Log.d("ADUtil", "GetRewardedVideoAvailable");
        return IronSourceUtil.getInstance().GetRewardedVideoAvailable();
    }

    /**
     * A reward uses the same JSBridge.OnRewardedVideoResult path as failures, with code OK (200)
     * and an empty message, so the receiver tells success from failure only by the code.
     */
    public void OnRewardedVideoAdRewarded() {
        Log.d("ADUtil", "OnRewardedVideoAdRewarded");
        JSBridge.OnRewardedVideoResult(RewardedVideoCode.OK, "");
    }

    /**
     * code is already a RewardedVideoCode value, either mapped in the listener or
     * INIT_FAIL/NOT_ALLOW from ShowRewardedVideo; message may be empty.
     */
    public void OnRewardedVideoAdShowFailed(int code, String message) {
        Log.d("ADUtil", "OnRewardedVideoAdShowFailed:" + code);
        Log.d("ADUtil", "OnRewardedVideoAdShowFailed:" + message);
        JSBridge.OnRewardedVideoResult(code, message);
    }


    public void OnRewardedVideoAdOpened() {
        Log.d("ADUtil", "OnRewardedVideoAdOpened");
        JSBridge.OnRewardedVideoAdOpened();
    }

    public void OnRewardedVideoAdClosed() {
        Log.d("ADUtil", "OnRewardedVideoAdClosed");
        JSBridge.OnRewardedVideoAdClosed();
    }

    public void OnRewardedVideoAdStarted() {
        Log.d("ADUtil", "OnRewardedVideoAdStarted");
        JSBridge.OnRewardedVideoAdStarted();
    }

    public void OnRewardedVideoAdEnded() {
        Log.d("ADUtil", "OnRewardedVideoAdEnded");
        JSBridge.OnRewardedVideoAdEnded();
    }

    public void OnRewardedVideoAdClicked() {
        Log.d("ADUtil", "OnRewardedVideoAdClicked");
        JSBridge.OnRewardedVideoAdClicked();
    }

}
