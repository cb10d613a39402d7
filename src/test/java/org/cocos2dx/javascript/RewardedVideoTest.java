/*
 * Tests the rewarded-video path. JSBridge calls go to the IronSource SDK, and the game receives
 * event names and JSON payloads, which the tests read through events() and logs() from
 * AppTestBase. Each test runs InitADSDK or leaves it out, then makes a show call or fires an SDK
 * listener callback directly. It then compares the recorded payloads, in order, as exact strings.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import game.JSBridge;

import java.util.List;

import org.junit.Test;

public class RewardedVideoTest extends AppTestBase {

    @Test
    public void initAdSdkMakesTheRewardedVideoAvailable() {
        JSBridge.InitADSDK();
        JSBridge.GetRewardedVideoAvailable();
        // Two identical entries are expected: one from InitADSDK and one from the explicit
        // availability query.
        assertEquals(List.of("{\"valiable\":true}", "{\"valiable\":true}"), events("ON_REWARED_VIDEO_AVAILABLE_CHANGE"));
    }

    @Test
    public void showRewardedVideoPlaysItAndRewards() {
        JSBridge.InitADSDK();
        JSBridge.ShowRewardedVideo("DoubleCoins");
        // The first event heard is skipped because it is the availability change from InitADSDK.
        // The rest must arrive in this order, with result code 200 between the end and the close.
        List<String> heard = events();
        assertEquals(List.of("ON_REWARED_VIDEO_OPENED ", "ON_REWARED_VIDEO_START ", "ON_REWARED_VIDEO_ENDED ",
                "ON_REWARED_VIDEO_RESULT {\"code\":200,\"message\":\"\"}", "ON_REWARED_VIDEO_CLOSED "), heard.subList(1, heard.size()));
    }

    @Test
    public void showIsRefusedBeforeInitAndWithoutAnAd() {
        // Before InitADSDK the show is refused with 402. After setup, with no ad ready, the show
        // is refused with 502, and the ready flag going false also yields an availability change
        // of false.
        JSBridge.ShowRewardedVideo("DoubleCoins");
        JSBridge.InitADSDK();
        IronSource.setAdReady(false);
        JSBridge.ShowRewardedVideo("DoubleCoins");
        assertEquals(List.of("{\"code\":402,\"message\":\"\"}", "{\"code\":502,\"message\":\"\"}"), events("ON_REWARED_VIDEO_RESULT"));
        assertEquals(List.of("{\"valiable\":true}", "{\"valiable\":false}"), events("ON_REWARED_VIDEO_AVAILABLE_CHANGE"));
    }

    @Test
    public void withoutAKeyNothingIsSetUp() {
        // With the app key meta-data removed, InitADSDK emits nothing, not even an availability
        // change, so the 402 refusal is the only event.
        removeMetaData("ironSrouce_appkey");
        JSBridge.InitADSDK();
        JSBridge.ShowRewardedVideo("DoubleCoins");
        assertEquals(List.of("ON_REWARED_VIDEO_RESULT {\"code\":402,\"message\":\"\"}"), events());
    }

    @Test
    public void showFailuresAreMappedAndUnknownOnesAreErrors() {
        JSBridge.InitADSDK();
        // Fires the listener that setup registered, as the SDK would after a failed show. Code 509
        // is expected to come back as 504 and an unmapped code as 400, each with the SDK's message
        // unchanged.
        IronSource.getRewardedVideoListener().onRewardedVideoAdShowFailed(new IronSourceError(509, "no fill"));
        IronSource.getRewardedVideoListener().onRewardedVideoAdShowFailed(new IronSourceError(9999, "odd"));
        assertEquals(List.of("{\"code\":504,\"message\":\"no fill\"}", "{\"code\":400,\"message\":\"odd\"}"), events("ON_REWARED_VIDEO_RESULT"));
    }

    @Test
    public void preloadOnlyLogsAndTheLifecycleReachesTheSdk() {
        // Preloading sends no event to the game. The pause and resume of the activity must be the
        // last two calls logged under the SDK tag.
        JSBridge.PreloadRewardedVideo("DoubleCoins");
        assertTrue(events().isEmpty());
        controller.pause().resume();
        List<String> sdk = logs("IronSourceSDK");
        assertEquals(List.of("onPause", "onResume"), sdk.subList(sdk.size() - 2, sdk.size()));
    }
}
