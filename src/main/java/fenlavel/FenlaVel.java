/*
 * Static entry points that fan lifecycle calls and SDK-enable queries out to the AppsFlyer and
 * Firebase helpers. OnCreate initialises both singletons, and the other lifecycle and page hooks
 * do nothing. enabledTrackingSDK maps an SDK name to 1 or 0 for the caller.
 */
package fenlavel;

import android.content.Context;
import android.util.Log;

import org.cocos2dx.javascript.AppActivity;

public class FenlaVel {

    public static void OnCreate( Context context ) {
        AppsFlyerUtil.getInstance().onCreate(context);
        FirebaseUtil.getInstance().onCreate(context);
    }

    public static void OnDestroy() {
    }

    public static void OnResume(Context context) {
    }

    public static void OnPause(Context context) {
    }

    public static void OnPageStart(String name) {
    }

    public static void OnPageEnd(String name) {
    }

    // TrackingSDK配置（是否开启？）
    public static int enabledTrackingSDK(String name){
        int isEnabled=1;
        Context context = AppActivity.getContext();
        // Joyluck and UMeng have no break, so after logging they fall through to default and yield
        // 0, as does any unknown name. Only Firebase and AppsFlyer can return 1.
        switch (name){
            case "Firebase": isEnabled=FirebaseUtil.getInstance().tryEnabled(context)?1:0; break;
            case "AppsFlyer": Log.d("AppsFlyer", "enabledTrackingAppsFlyer "+name+" " + 0); isEnabled=AppsFlyerUtil.getInstance().tryEnabled(context)?1:0; break;
            case "Joyluck": Log.d("Joyluck", "enabledTrackingAppsFlyer "+name+" " + 0);
            case "UMeng": Log.d("UMeng ", "enabledTrackingUMENG "+name+" " + 0);
            // 没集成的为0
            default: isEnabled=0; break;
        }
        Log.d("FenlaVel ", "enabledTrackingSDK "+name+" " + isEnabled);
        return isEnabled;
    }
}
