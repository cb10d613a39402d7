/*
 * Wraps the AppsFlyer SDK for install attribution and event logging, with one instance reached
 * through getInstance. onCreate reads the appsflyer_appkey metadata and, only if it is non-empty,
 * initialises the SDK with logging-only conversion and purchase-validation listeners, then starts
 * it. Event logging is gated separately by isEnabled, which only tryEnabled sets, after rereading
 * the same key. Until tryEnabled returns true, trackEvent and onAppPurchase do nothing. Both
 * logging paths send through the Facebook SDK's application context rather than the context given
 * to onCreate.
 */
package fenlavel;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;

import java.util.HashMap;
import java.util.Map;

import metadata.MetadataUtil;

public class AppsFlyerUtil {

    private static AppsFlyerUtil instance;
    /**
     * Starts false, so trackEventI and onAppPurchaseI stay no-ops until tryEnabled succeeds;
     * onCreate does not change it.
     */
    private boolean isEnabled = false;

    private AppsFlyerUtil() {}

    public static synchronized AppsFlyerUtil getInstance() {
        if (instance == null) {
            instance = new AppsFlyerUtil();
        }
        return instance;
    }

    //////////////////////////////////////
    ///////// 生命周期的方法 /////////////
    //////////////////////////////////////

    private String appkey = "";
    private String TAG = "AppsFlyerUtil";

    /**
     * Refreshes appkey from metadata on each call and reports whether it is usable; a null or
     * empty value counts as missing.
     */
    private boolean readMetadata() {
        appkey = MetadataUtil.getString("appsflyer_appkey");
        return !isEmpty(appkey);
    }

    public void onCreate(Context context) {
        // Without a key the SDK is neither initialised nor started, and none of the listeners
        // below are created.
        if (!readMetadata()) return;

        // 回调函数定义
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            // Each attribution callback only writes the received keys and values, or the error
            // text, to the log; nothing is stored or forwarded.
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("AppsFlyer", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("AppsFlyer", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet())
                    Log.d("AppsFlyer", "attribute: " + attrName + " = " + attributionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppsFlyer", "error onAttributionFailure : " + errorMessage);
            }
        };

        // 调用申请商品内验证的回调函数
        AppsFlyerInAppPurchaseValidatorListener validationListener = new AppsFlyerInAppPurchaseValidatorListener()
        {
            // Validation outcomes are only logged; no purchase state changes here.
            @Override
            public void onValidateInApp() {
                Log.d("AppsFlyer", "Purchase validated successfully");
            }

            @Override
            public void onValidateInAppFailure(String error) {
                Log.d("AppsFlyer", "onValidateInAppFailure called: " + error);
            }
        };
        // init supplies the key and conversion listener, the validator listener is registered
        // next, and start then begins tracking with both in place.
        AppsFlyerLib.getInstance().init(appkey, conversionDataListener, context);
        AppsFlyerLib.getInstance().registerValidatorListener(context, validationListener);
        AppsFlyerLib.getInstance().start(context);
    }

    /**
     * Sets isEnabled from the presence of the metadata key, so a later call can switch logging off
     * if the key is gone. It does not initialise the SDK; only onCreate does that.
     */
    public boolean tryEnabled(Context context){
        isEnabled = true;
        if (!readMetadata())
            isEnabled = false;
        return isEnabled;
    }

    public static void trackEvent(String event, String para) {
        getInstance().trackEventI(event, para);
    }

    public void trackEventI(String event,String para_str){
        if (!isEnabled) return;
        Log.d(TAG, "trackEvent: " + event);

        Map<String, Object> para = new HashMap<>();
        // para_str must be non-null, since isEmpty is called on it directly. An empty string sends
        // the event with no values, and text that fails to parse also falls back to an empty map
        // rather than dropping the event. For example, {"level":3} logs the event with level
        // mapped to 3.
        if(!para_str.isEmpty()){
            try{
                para =  JSON.parseObject(para_str, new TypeReference<Map<String, Object>>() {});
            }catch (Exception exception){
                para = new HashMap<>();
            }
        }

        // Relies on the Facebook SDK having been initialised to supply the application context.
        AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), event, para);
    }

    // 发送商品内购买事件和收入
    public static void onAppPurchase(String id, String payID, String revenue, String contentID, String currency) {
        getInstance().onAppPurchaseI(id, payID, revenue, contentID, currency);
    }

    public void onAppPurchaseI(String id, String payID, String revenue, String contentID, String currency) {
        if (!isEnabled) return;
        Log.d("AppsFlyer", "onAppPurchase: " + "id:" + id + " payID:" + payID + " revenue:" + revenue + " contentID:" + contentID + " currency:" + currency);
        // All five values go in as the strings received, revenue included; af_param_1 and
        // af_param_2 carry id and payID.
        Map<String, Object> purchaseEventValue = new HashMap<>();
        purchaseEventValue.put("af_revenue", revenue);
        purchaseEventValue.put("af_content_id", contentID);
        purchaseEventValue.put("af_currency", currency);
        purchaseEventValue.put("af_param_1", id);
        purchaseEventValue.put("af_param_2", payID);

        String eventName = "af_purchase";
        AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), eventName, purchaseEventValue);
    }


    /////////////////////////////////////////////////////////////
    //////////////////// 工具方法 /////////////////////////////
    /////////////////////////////////////////////////////////////

    private boolean isEmpty(String value) {
        // Null-or-empty test used by readMetadata to decide whether the key is present.
        if (value == null || value.isEmpty())
            return true;
        else
            return false;
    }
}
