/*
 * Static bridge methods that the game's JavaScript layer calls, plus callbacks that send results
 * back to script. Calls run against the current AppActivity. They read and write a private
 * SharedPreferences store, build or reuse a persisted device id, start intents, show video on the
 * UI thread, and pass ad and login requests to ADUtil and SDKUtil. Results go back to script as
 * named events with JSON or empty payloads through EventDispatcher.EvalString_EmitJsEvent; startup
 * values are set as window globals through evalString. Shared static state is the main-thread
 * handler, an SDK-init bitmask, and the flags that let GetIDFA wait for a storage-permission
 * event.
 */
package game;

import adUtil.ADUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.galrilio.sketch.BuildConfig;

import eventdispatcher.EventDispatcher;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import sdkutil.SDKUtil;

public class JSBridge {
    private static final String Tag = "JSBridge";
    /**
     * Bound to the main looper so that view work posted by hideSplash and PlayVedio runs on the UI
     * thread, whatever thread the bridge call arrives on.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper()); // 主线程handler
    /**
     * Bit n is set once SDK n has reported init. For example, SetSDKInitStatus(0) then
     * SetSDKInitStatus(2) gives binary 101, which is 5.
     */
    private static int sdkInitStatus = 0;

    public static void hideSplash() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // When no splash is showing, the method returns before OnInitEngineComplete, so
                // that hook runs only after a splash is actually dismissed.
                if(null == SplashDialog.currentSplash()) {
                    return;
                }
                SplashDialog.currentSplash().dismissSplash();
                OnInitEngineComplete();
            }
        });
    }

    /**
     * Pushes runtime facts to script as window globals in one evaluated string, guarded by a
     * window existence check. applinkReferrer must be assigned before this call, or script
     * receives the empty default.
     */
    public static void initEngine(){
        int[] safeInset = new int[4];//top,bottom,left,right
        // DeviceUtils fills the array in the order top, bottom, left, right. That order must match
        // the indices used in the DeviceSafeInset literal below.
        DeviceUtils.GetScreenSafeInset(AppActivity.currentActivity(), safeInset);

        // Every value except DeviceSafeInset is written as a quoted JS string. The insets become
        // an object of numbers, for example {top: 24, bottom: 0, left: 0, right: 0}.
        Cocos2dxJavascriptJavaBridge.evalString(
                "if (!!window) {" +
                        String.format("window.GameRuntimeVersionName = \"%s\";", BuildConfig.VERSION_NAME) +
                        String.format("window.GameRuntimeVersionCode = \"%s\";", BuildConfig.VERSION_CODE) +
                        String.format("window.NativeProductFlavor = \"%s\";", BuildConfig.FLAVOR_channel.toUpperCase()) +
                        String.format("window.ApplinkReferrer = \"%s\";", applinkReferrer) +
                        String.format("window.DeviceDisplayDensity = \"%s\";", AppActivity.currentActivity().getResources().getDisplayMetrics().density)+
                        String.format("window.LanguageCode = \"%s\";", Locale.getDefault().getLanguage().toUpperCase())+
                        String.format("window.CurrentLanguage = \"%s\";", Locale.getDefault().getLanguage())+
                        String.format("window.CurrentLanguageCode = \"%s\";", Locale.getDefault().toString())+
                        String.format("window.DeviceSafeInset = {top: %s, bottom: %s, left: %s, right: %s};", safeInset[0], safeInset[1], safeInset[2], safeInset[3])+
                        "}"
        );
    }

    public static void SetSDKInitStatus(int sdk){
        // OR-ing makes repeated calls for the same SDK harmless. Java masks an int shift count to
        // five bits, so sdk must be in 0..31; for example, 1 << 32 equals 1.
        sdkInitStatus = sdkInitStatus | (1 << sdk);
    }

    private static String GetPhoneInfo() {
        // Emits ON_PHONE_INFO with the three activity fields as JSON and also returns countryCode
        // to the caller.
        Map<String, Object> data = new HashMap<>();
        data.put("countryCode", AppActivity.currentActivity().countryCode);
        data.put("language", AppActivity.currentActivity().language);
        data.put("deviceId", AppActivity.currentActivity().deviceId);

        JSONObject json = new JSONObject(data);

        EventDispatcher.EvalString_EmitJsEvent("ON_PHONE_INFO", json.toString());
        return AppActivity.currentActivity().countryCode;
    }

    /**
     * True only while GetIDFA is waiting for a storage-permission event; the listener checks it to
     * decide whether to retry.
     */
    private static boolean needGetIDFA = false;
    /**
     * Gates every external-file read and write of the id; while false, the id lives only in
     * SharedPreferences.
     */
    private static boolean isAllowStoragePermission = false;
    /**
     * Used both as the SharedPreferences key and as the external file name, so both copies of the
     * id share one name.
     */
    private static final String accountPath="JL_GAME.idfa";
    public static String applinkReferrer = "";
    /**
     * Looks up the id in this order: SharedPreferences, then the external file (only when storage
     * is allowed), then a fresh "an-" plus random UUID. A fresh id is written to
     * SharedPreferences, and also to the external file when allowed. An id found only in the
     * external file is returned but not copied into SharedPreferences, because only the generating
     * branch calls SetLocalStorage.
     */
    private static String GenerateIDFA(){
        FileHelper fileHelper = new FileHelper();
        String uuid="";
        try {
            uuid = GetLocalStorage(accountPath);
            if(uuid.isEmpty() && isAllowStoragePermission) uuid = fileHelper.readExternal(accountPath);
            if(uuid.isEmpty()){
                uuid = "an-"+ UUID.randomUUID().toString();
                if(isAllowStoragePermission)
                    fileHelper.writeExternal(accountPath,uuid);
                SetLocalStorage(accountPath,uuid);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        //以防存储不可用,都需要核查一次
        if (uuid.isEmpty()){
            // uuid is still empty here only if an exception fired before the generating branch
            // assigned it. This second id is saved to SharedPreferences only.
            uuid = "an-"+ UUID.randomUUID().toString();
            SetLocalStorage(accountPath,uuid);
        }
        return uuid;
    }

    /**
     * Works in two phases. If external storage is allowed but permission is not yet granted, it
     * registers a permission listener, sets needGetIDFA and returns null; the real id arrives
     * later through the NATIVE_GET_IDFA event. Otherwise it builds the id, emits it and also
     * returns it.
     */
    public static String GetIDFA(){
        Log.d(Tag, "GetIDFA begin");
        if(isAllowStoragePermission && !FileHelper.verifyStoragePermissions(AppActivity.currentActivity())){
            //need waiting GetRegainIDFA
            needGetIDFA=true;
            // Each waiting call adds another listener. The retry inside the listener clears
            // needGetIDFA on either outcome: a denial sets isAllowStoragePermission to false, so
            // the retry skips this branch. Any later event for a stale listener then returns at
            // the guard.
            EventDispatcher.getInstance().addListener("android.permission.WRITE_EXTERNAL_STORAGE",new EventDispatcher.EventListener() {
                @Override
                public void handleEvent(String event, Object data) {
                    if(!IsNeedRegainIDFA()) return;
                    // PERMISSION_GRANTED is an int that gets boxed to Integer, so the result is
                    // true only when the event data is an Integer equal to it.
                    isAllowStoragePermission = data.equals(PackageManager.PERMISSION_GRANTED);
                    GetIDFA();//again GetIDFA
                }
            });
            return null;
        }
        needGetIDFA=false;
        String uuid = GenerateIDFA();

        String jsonText;
        try {
            JSONObject strJson = new JSONObject();
            strJson.put("idfa", uuid);
            jsonText = strJson.toString();
        } catch (JSONException e) {
            Log.d(Tag, "GetIDFA fail: " + uuid);
            e.printStackTrace();
            // The "{}" fallback ensures script still gets a NATIVE_GET_IDFA event, though with no
            // idfa field.
            jsonText = "{}";
        }
        Log.d(Tag, "GetIDFA 3: " + uuid);

        EventDispatcher.EvalString_EmitJsEvent("NATIVE_GET_IDFA", jsonText);
        return uuid;
    }

    public static void GetThridSDKInitStatus(){
        Log.d("GetThridSDKInitStatus","key="+sdkInitStatus);
        // Sends the bitmask as a decimal string; for example, SDKs 0 and 2 ready gives "5".
        EventDispatcher.EvalString_EmitJsEvent("THRID_SDK_INIT_STATUS",""+sdkInitStatus);
    }

    public static boolean IsNeedRegainIDFA(){
        return needGetIDFA;
    }

    public static String GetLocalStorage(String key) {
        // All four storage methods share this app-private preferences file. A missing key reads as
        // "" and never as null.
        SharedPreferences preferences = AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE);

        String ret = preferences.getString(key, "");
        Log.d("GetLocalStorage","key="+key+" value="+ret);
        return ret;
    }

    public static void SetLocalStorage(String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk later, so a
        // GetLocalStorage right after this sees the new value.
        AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        Log.d("SetLocalStorage","key="+key+" value="+value);
    }

    public static void RemoveLocalStorage(String key) {
        AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public static void ClearLocalStorage(){
        AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void Vibrate(String kind){
        // Matching ignores case: "short" vibrates for 50 ms and "long" for 400 ms. Any other value
        // does nothing, and a null kind throws.
        if(kind.toLowerCase().equals( "short")){
            AppActivity.currentActivity().vibrate(50);
        }else if(kind.toLowerCase().equals( "long")){
            AppActivity.currentActivity().vibrate(400);
        }
    }

    public static void SetRebootDuration(long millis){
        // Values under one second are ignored, and the earlier duration stays in place.
        if(millis<1000) return;
        AppActivity.currentActivity().restartDurationTimeMillis = millis;
    }

    public static void Reboot(long delayed){
        // Reboot.reboot kills the current process, so any code after this call in the same flow
        // does not run.
        Reboot.reboot(AppActivity.currentActivity(),delayed);
    }

    public static void PlayVedio(String path,int left,int top,int right,int bottom){
        // Posted to the main thread because a VideoView must be created and attached on the UI
        // thread.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                final VideoView videoView = new VideoView(AppActivity.currentActivity());
                // The view fills the whole content area, so these padding values shrink the video
                // inside the screen rather than placing a small view.
                videoView.setPadding(left, top, right, bottom);
                videoView.setVideoPath(path);
                // Removing the view when playback ends takes it off the game surface; without this
                // it would stay on screen on its last frame.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ((ViewGroup) videoView.getParent()).removeView(videoView);
                    }
                });
                AppActivity.currentActivity().addContentView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                videoView.start();
            }
        });
    }


    /***************************************AD******************************************/
    public static final int SDK_APPLOVIN = 0;
    /**
     * ADUtil is given the current activity at init time, so this should run after the activity
     * exists.
     */
    public static void InitADSDK(){ADUtil.getInstance().Init(AppActivity.currentActivity());}

    public static void onPurchase(String orderId, String productId, Double price, String currency, String strJsOnCallback){
    }

    public static void PreloadRewardedVideo(String usage){
        Log.d("JSBridge ", "PreloadRewardedVideo: " + usage);
        ADUtil.getInstance().PreloadRewardedVideo(usage);
    }

    public static void ShowRewardedVideo(String usage){
        Log.d("JSBridge ", "ShowRewardedVideo: " + usage);
        ADUtil.getInstance().ShowRewardedVideo(usage);
    }

    public static void GetRewardedVideoAvailable(){
        Log.d("JSBridge ", "GetRewardedVideoAvailable");
        Map<String, Object> data = new HashMap<>();
        // Uses the same event name and "valiable" key as OnRewardedVideoAvailableChange, so script
        // handles polled and pushed availability with one listener.
        data.put("valiable", ADUtil.getInstance().GetRewardedVideoAvailable());
        JSONObject json = new JSONObject(data);
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_AVAILABLE_CHANGE", json.toString());
    }

    public static void OnPreLoadRes(String resMapping) {
    }

    public static void OnRewardedVideoAvailableChange(boolean valiable){
        Map<String, Object> data = new HashMap<>();
        data.put("valiable", valiable);
        JSONObject json = new JSONObject(data);
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_AVAILABLE_CHANGE", json.toString());
    }

    public static void OnRewardedVideoResult(int code, String usage){
        // The usage string comes back under "message", with code beside it, for example
        // {"code":0,"message":"x"}.
        Map<String, Object> data = new HashMap<>();

        data.put("code", code);
        data.put("message", usage);

        JSONObject json = new JSONObject(data);
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_RESULT", json.toString());
    }

    public static void OnPlayerEnterWorld() {
    }

    public static void OnRewardedVideoAdOpened() {
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_OPENED", "");
    }

    public static void OnRewardedVideoAdClosed() {
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_CLOSED", "");
    }

    public static void OnRewardedVideoAdStarted() {
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_START", "");
    }

    public static void OnRewardedVideoAdEnded() {
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_ENDED", "");
    }

    public static void OnRewardedVideoAdClicked() {
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_CLICKED", "");
    }

    public static void ShowBannerAdWith(String usage,int left,int top,int width) {
        ADUtil.getInstance().ShowBanner(usage, left, top, width);
    }

    public static void HideBannerAd() {
        ADUtil.getInstance().HideBanner();
    }

    public static void onBannerAdShow(String value) {
        // value is inserted without quotes, so it must already be a JSON token. For example, "3"
        // gives { "bannerKey": 3 } and "\"top\"" gives a string.
        String strJson = String.format("{ \"bannerKey\": %s }", value);
        Log.d("JSBridge", "onBannerAdShow: " + strJson);
        EventDispatcher.EvalString_EmitJsEvent("NATIVE_BANNER_CB", strJson);
    }

    public static void ShowInterstitial(String usage){
        ADUtil.getInstance().ShowInterstitial(usage);
    }

    public static void onInterstitialAdShow() {
        String strJson = "{}";
        Log.d("JSBridge", "onInterstitialAdShow: " + strJson);
        EventDispatcher.EvalString_EmitJsEvent("NATIVE_INTERSTITIAL_CB", strJson);
    }

    public static void HideInterstitial() {
        ADUtil.getInstance().HideInterstitial();
    }

    public static void LoadFullScreenVideoAd(String usage) {
        AppActivity.currentActivity();
    }

    public static void onFullScreenVideoAdShow() {
        String strJson = "{}";
        Log.d("JSBridge", "onFullScreenVideoAdShow: " + strJson);
        EventDispatcher.EvalString_EmitJsEvent("NATIVE_FULL_SCREEN_VIDEO_CB", strJson);
    }

    /**********************************************************************SDK*******************************************************************************************************/
    public static void SDKLogin(){
        // The no-argument form and the config form reach different SDKUtil.Login overloads; both
        // report back later through OnSDKLoginResult.
        Log.d("JSBridge", "SDKLogin");
        SDKUtil.getInstance().Login();
    }
    public static void SDKLogin(String config){
        Log.d("JSBridge", "SDKLogin args");
        SDKUtil.getInstance().Login(config);
    }

    /**********************************************************************SDK*******************************************************************************************************/
    public static void OnSofishUserChange(int result,Map<String, Object> data){
        // The result code is only logged; script receives just the data map as JSON.
        String strJson = new JSONObject(data).toString();
        Log.d("JSBridge", "OnSDKLoginResult :"+result);
        Log.d("JSBridge", strJson);
        EventDispatcher.EvalString_EmitJsEvent("ON_SOFISH_USER_CHANGE", strJson);
    }
    public static void OnSDKLoginResult(int result,Map<String, Object> data){
        // As with the user-change callback, result is only logged. Script reads the outcome from
        // the map, and the single-argument overload below sends an empty payload.
        String strJson = new JSONObject(data).toString();
        Log.d("JSBridge", "OnSDKLoginResult :"+result);
        EventDispatcher.EvalString_EmitJsEvent("ON_TPPSDK_LOGIN", strJson);
    }

    public static void OnSDKLoginResult(int result){
        Log.d("JSBridge", "OnSDKLoginResult :"+result);
        EventDispatcher.EvalString_EmitJsEvent("ON_TPPSDK_LOGIN", "");
    }

    public static void GetSDKAccountInfo(){
        Log.d("JSBridge", "GetSDKAccountInfo");
        // The account info comes back later through OnSDKAccountInfoResult as
        // ON_GET_TPPSDK_USERINFO.
        SDKUtil.getInstance().GetAccountInfo();
    }
    public static void GetSDKAccountInfo(String config){
        Log.d("JSBridge", "GetSDKAccountInfo args");
        SDKUtil.getInstance().GetAccountInfo(config);
    }
    public static void OnSDKAccountInfoResult(int ret, Map<String, Object> data){
        String strJson = new JSONObject(data).toString();
        Log.d("JSBridge", "OnSDKAccountInfoResult :"+ret);
        Log.d("JSBridge", strJson);
        EventDispatcher.EvalString_EmitJsEvent("ON_GET_TPPSDK_USERINFO", strJson);
    }
    /**********************************************************************native*******************************************************************************************************/
    public static void OpenBrowser(String url){
        // Nothing happens, and no error is logged, when no activity can handle the URL. The
        // empty-titled chooser makes the system ask the user to pick an app. Any exception, such
        // as a null url, is caught and printed.
        try {
            Context context = AppActivity.currentActivity();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ComponentName cn = intent.resolveActivity(context.getPackageManager());
            if (cn != null) {
                Log.d("OpenBrowser", cn.getClassName() + " url=" + url);
                context.startActivity(Intent.createChooser(intent, ""));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void JoinQQGroup(String key){
        Context mainActivity = AppActivity.currentActivity();
        Intent intent = new Intent();
        // key is appended as is after an already percent-encoded query, so it must not need
        // encoding itself.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            // When no app handles this URI, startActivity throws and the failure is only logged.
            mainActivity.startActivity(intent);
        }catch (Exception e)
        {
            Log.d("JoinQQGroup", "未安装手Q或安装的版本不支持");
            e.printStackTrace();
        }
    }
    public static void AppActivity(String email){
        try {
            Context context = AppActivity.currentActivity();
            // email must be a complete URI string, because it is parsed as given and no scheme is
            // added. As in OpenBrowser, an unresolved intent silently does nothing.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(email));
            ComponentName cn = intent.resolveActivity(context.getPackageManager());
            if (cn != null) {
                Log.d("OpenEmail", cn.getClassName() + " mail=" + email);
                context.startActivity(Intent.createChooser(intent, ""));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void OnInitEngineComplete(){
    }
}
