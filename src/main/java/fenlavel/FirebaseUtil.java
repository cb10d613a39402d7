/*
 * Forwards analytics events to Firebase Analytics through one shared instance. onCreate obtains
 * the FirebaseAnalytics handle that _trackEvent uses, so onCreate has to run before any trackEvent
 * call. Event parameters arrive as a JSON object string and are converted into a Bundle of string
 * values before logging. The lifecycle and page hooks are empty, and tryEnabled returns true for
 * any context.
 */
package fenlavel;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseUtil {

    private static FirebaseUtil instance;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Starts true, and no method in this class changes it. getIsEnabled returns it, but
     * _trackEvent does not check it.
     */
    private boolean isEnabled = true;

    public static synchronized FirebaseUtil getInstance() {
        if (instance == null) {
            instance = new FirebaseUtil();
        }
        return instance;
    }

    //////////////////////////////////////
    ///////// 生命周期的方法 /////////////
    //////////////////////////////////////

    public void onCreate(Context context){
        Log.d("FirebaseUtil", "onCreate is Inited");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public boolean tryEnabled(Context context){
        return true;
    }

    protected void onResume(Context context) {
    }

    protected void onPause(Context context) {
    }

    public void onDestroy() {
    }

    public void onPageStart(String page){
    }

    public void onPageEnd(String page ) {
    }

    public static void trackEvent(String eventName, String state) {
        getInstance()._trackEvent(eventName, state);
    }

    //////////////////////////////////////
    ///////// 数据上报的方法 /////////////
    //////////////////////////////////////

    private JSONObject string2JSONObject(String string) throws JSONException {
        // Null or empty input yields null rather than an exception, which _trackEvent turns into
        // an event with no parameters.
        if( string==null||string.isEmpty()) return null;
        return new JSONObject(string);
    }

    private Bundle json2Bundle(JSONObject json) throws JSONException {
        if( json==null ) return null;
        Bundle bundle = new Bundle();
        Iterator<String> iterator = json.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            // getString turns every value into text, so numbers and booleans reach Firebase as
            // strings; for example, {"score":5} becomes the string 5 under key score.
            String value = json.getString(key);
            bundle.putString(key, value);
        }
        return bundle;
    }

    // 使用Firebase上报
    public void _trackEvent(String eventName, String state) {
        Log.d("FirebaseUtil","trackingEvent: "+eventName+", state: "+state);

        Bundle bundle_data;
        // Malformed JSON is not fatal: the event is still logged, only without parameters.
        try{
            JSONObject json_data = string2JSONObject(state);
            bundle_data = json2Bundle(json_data);
        }catch(JSONException exception){
            bundle_data = null;
        }
        mFirebaseAnalytics.logEvent(eventName, bundle_data);
    }

    /////////////////////////////////////////////////////////////
    //////////////////// 必要工具方法 /////////////////////////////
    /////////////////////////////////////////////////////////////

    private boolean isEmpty(String value){
        if( value==null || value.isEmpty() ) return true;
        return false;
    }
    public boolean getIsEnabled(){
        return isEnabled;
    }
}
