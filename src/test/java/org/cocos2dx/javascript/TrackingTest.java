/*
 * Tests the tracking helpers. FenlaVel.enabledTrackingSDK says which SDKs are enabled, based on
 * the app's meta-data. AppsFlyerUtil logs and forwards events only after AppsFlyer is enabled, and
 * the test waits for the library's own send log lines because it sends asynchronously.
 * FirebaseUtil turns a JSON payload into one logged line per event.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;

import fenlavel.AppsFlyerUtil;
import fenlavel.FenlaVel;
import fenlavel.FirebaseUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TrackingTest extends AppTestBase {

    /** AppsFlyer sends on its own threads; waits until it has taken each event, for up to 20 s. */
    private static void awaitAppsFlyerSends(String... events) throws InterruptedException {
        // The loop stops early once every line is present. The assert after the loop turns a
        // timeout into a test failure instead of a silent pass.
        for (int i = 0; i < 200 && !logs("AppsFlyer_6.12.2").containsAll(sendLines(events)); i++) {
            Thread.sleep(100);
        }
        assertTrue(logs("AppsFlyer_6.12.2").containsAll(sendLines(events)));
    }

    /**
     * Builds the log lines the AppsFlyer library writes when it sends each named event.
     */
    private static List<String> sendLines(String... events) {
        List<String> lines = new ArrayList<>();
        for (String event : events) {
            lines.add("******* sendTrackingWithEvent: " + event);
        }
        return lines;
    }

    @Test
    public void enabledTrackingSdkKnowsFirebaseAndAppsFlyerWithAKey() {
        // Firebase and AppsFlyer give 1 and any other name gives 0. AppsFlyer gives 1 only while
        // its app key meta-data is present.
        assertEquals(List.of(1, 1, 0, 0, 0), List.of(FenlaVel.enabledTrackingSDK("Firebase"), FenlaVel.enabledTrackingSDK("AppsFlyer"),
                FenlaVel.enabledTrackingSDK("Joyluck"), FenlaVel.enabledTrackingSDK("UMeng"), FenlaVel.enabledTrackingSDK("Other")));
        removeMetaData("appsflyer_appkey");
        assertEquals(0, FenlaVel.enabledTrackingSDK("AppsFlyer"));
    }

    @Test
    public void appsFlyerSendsEventsAndPurchasesOnceEnabled() throws Exception {
        // Before AppsFlyer is enabled, trackEvent logs nothing. Afterwards each call is logged and
        // sent, even one whose JSON does not parse, and the purchase goes out as af_purchase.
        AppsFlyerUtil.trackEvent("before", "{}");
        assertTrue(logs("AppsFlyerUtil").isEmpty());
        AppsFlyerLib.getInstance().setDebugLog(true);
        FenlaVel.enabledTrackingSDK("AppsFlyer");
        AppsFlyerUtil.trackEvent("level_up", "{\"level\":3}");
        AppsFlyerUtil.trackEvent("broken", "{level");
        AppsFlyerUtil.onAppPurchase("1", "pay1", "0.99", "gem", "USD");
        assertEquals(List.of("trackEvent: level_up", "trackEvent: broken"), logs("AppsFlyerUtil"));
        awaitAppsFlyerSends("level_up", "broken", "af_purchase");
    }

    @Test
    public void firebaseLogsEachFieldAsAString() {
        FirebaseUtil.trackEvent("level_up", "{\"level\":3,\"mode\":\"hard\"}");
        FirebaseUtil.trackEvent("tutorial", "");
        FirebaseUtil.trackEvent("broken", "{level");
        List<String> sent = logs("FirebaseAnalytics");
        // A line starts with the event name and lists each field as key=value, with numbers shown
        // as text. An empty or unparsable payload logs the bare name.
        assertTrue(sent.get(0), sent.get(0).startsWith("level_up ") && sent.get(0).contains(" level=3") && sent.get(0).contains(" mode=hard"));
        assertEquals(List.of("tutorial", "broken"), sent.subList(1, 3));
    }
}
