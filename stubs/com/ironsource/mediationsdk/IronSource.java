// Stand-in for the IronSource mediation SDK (an ad network, not rebuilt here). After init with the
// rewarded unit a blank ad is ready; showing it plays it at once through the listener. A test may
// take the ready ad away, or play the network by calling the registered listener itself.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    private static final String TAG = "IronSourceSDK";
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean adReady = false;
    private static final Map<String, Placement> shownPlacements = new HashMap<>();

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.d(TAG, "init " + appKey + " " + Arrays.toString(adUnits));
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            setAdReady(true);
        }
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static RewardedVideoListener getRewardedVideoListener() {
        return rewardedVideoListener;
    }

    /** Test control: a test may take the ready ad away (false). */
    public static void setAdReady(boolean ready) {
        adReady = ready;
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(ready);
        }
    }

    public static void setAdaptersDebug(boolean enabled) {
        Log.d(TAG, "setAdaptersDebug " + enabled);
    }

    public static void setConsent(boolean consent) {
        Log.d(TAG, "setConsent " + consent);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static boolean isRewardedVideoAvailable() {
        return adReady;
    }

    /**
     * Calls back at once on the caller's thread, unlike the real SDK, which calls back later.
     */
    public static void showRewardedVideo(String placementName) {
        if (!adReady) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        Placement placement = new Placement(placementName, "reward", 1);
        shownPlacements.put(placementName, placement);
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        rewardedVideoListener.onRewardedVideoAdEnded();
        rewardedVideoListener.onRewardedVideoAdRewarded(placement);
        rewardedVideoListener.onRewardedVideoAdClosed();
    }

    public static Placement getRewardedVideoPlacementInfo(String placementName) {
        return shownPlacements.get(placementName);
    }

    /**
     * Never capped here, unlike the real SDK.
     */
    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return false;
    }
}
