/*
 * Calls JSBridge's static entry points as the game's JavaScript would and checks their effects:
 * the splash timing and its timeout alert, the scripts and events sent to the engine, local
 * storage, the SDK init bitmask, vibration, restarts through an alarm, link and group-join
 * intents, video playback, and EventDispatcher's listeners and escaping. The main looper is
 * advanced by hand with idle and idleFor, so each delay is pinned only to within the steps a test
 * takes.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import eventdispatcher.EventDispatcher;

import game.JSBridge;
import game.SplashDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVideoView;

public class JSBridgeTest extends AppTestBase {

    @Test
    public void hideSplashWaitsForTheLeastShowTime() {
        // hideSplash keeps the splash up until its least show time has passed: still showing at
        // 3400 ms, gone by 3600 ms.
        JSBridge.hideSplash();
        idleFor(3400);
        assertTrue(SplashDialog.currentSplash().isShowing());
        idleFor(200);
        assertNull(SplashDialog.currentSplash());
    }

    @Test
    public void hideSplashAfterTheLeastShowTimeClosesAtOnce() throws Exception {
        java.lang.reflect.Field shownAt = SplashDialog.class.getDeclaredField("mStartTime");
        shownAt.setAccessible(true);
        // Backdating the start time by 3500 ms means the least show time has already passed, so
        // hideSplash closes the splash after one idle.
        shownAt.set(SplashDialog.currentSplash(), System.currentTimeMillis() - 3500);
        JSBridge.hideSplash();
        idle();
        assertNull(SplashDialog.currentSplash());
    }

    @Test
    public void splashIgnoresBackThenTimesOutIntoAnExitAlert() {
        SplashDialog splash = SplashDialog.currentSplash();
        // The splash consumes back, returning true, so the press does not reach the activity.
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The timeout alert appears between 19900 and 20100 ms after launch, and its positive
        // button finishes the activity.
        idleFor(19900);
        assertTrue(splash.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idleFor(200);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(alert).getTitle());
        assertEquals("Loading the game resources failed.", shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void initEngineSetsTheWindowGlobals() {
        JSBridge.initEngine();
        List<String> scripts = scripts();
        String script = scripts.get(scripts.size() - 1);
        // The globals are matched as one exact run of assignments, so reordering them or changing
        // any value fails the test.
        assertTrue(script, script.contains("window.GameRuntimeVersionName = \"1.0.5\";window.GameRuntimeVersionCode = \"242\";"
                + "window.NativeProductFlavor = \"JOYLUCKTW\";window.ApplinkReferrer = \"\";window.DeviceDisplayDensity = \"1.0\";"
                + "window.LanguageCode = \"EN\";window.CurrentLanguage = \"en\";window.CurrentLanguageCode = \"en_US\";"
                + "window.DeviceSafeInset = {top: 0, bottom: 0, left: 0, right: 0};"));
    }

    @Test
    public void getPhoneInfoEmitsTheActivityFields() throws Exception {
        // ANDROID_ID is read in onCreate, so a fresh activity is built after setting it.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // GetPhoneInfo is private, so it is called by reflection; it returns the country code and
        // also emits ON_PHONE_INFO.
        Method getPhoneInfo = JSBridge.class.getDeclaredMethod("GetPhoneInfo");
        getPhoneInfo.setAccessible(true);
        assertEquals("US", getPhoneInfo.invoke(null));
        String info = last("ON_PHONE_INFO");
        assertTrue(info, info.contains("\"countryCode\":\"US\"") && info.contains("\"language\":\"en\"")
                && info.contains("\"deviceId\":\"" + activity.deviceId + "\""));
    }

    @Test
    public void getIdfaKeepsOneId() {
        String idfa = JSBridge.GetIDFA();
        // The id is "an-" plus 36 hex digits and dashes; the second call returns and emits the
        // same one, which is also kept in local storage under JL_GAME.idfa.
        assertTrue(idfa.matches("an-[0-9a-f-]{36}"));
        assertEquals(idfa, JSBridge.GetIDFA());
        assertEquals(List.of("{\"idfa\":\"" + idfa + "\"}", "{\"idfa\":\"" + idfa + "\"}"), events("NATIVE_GET_IDFA"));
        assertEquals(idfa, JSBridge.GetLocalStorage("JL_GAME.idfa"));
        assertFalse(JSBridge.IsNeedRegainIDFA());
    }

    @Test
    public void localStorageSetsGetsRemovesAndClears() {
        // A missing key reads as an empty string, not null, and so does a removed or cleared one.
        assertEquals("", JSBridge.GetLocalStorage("missing"));
        JSBridge.SetLocalStorage("a", "1");
        JSBridge.SetLocalStorage("b", "2");
        assertEquals("1", JSBridge.GetLocalStorage("a"));
        JSBridge.RemoveLocalStorage("a");
        assertEquals("", JSBridge.GetLocalStorage("a"));
        assertEquals("2", JSBridge.GetLocalStorage("b"));
        JSBridge.ClearLocalStorage();
        assertEquals("", JSBridge.GetLocalStorage("b"));
    }

    @Test
    public void sdkInitStatusIsABitMask() {
        // Each call sets bit n: 0 gives 1, 3 adds 8, and repeating 3 changes nothing, so the
        // status reads 9.
        JSBridge.SetSDKInitStatus(0);
        JSBridge.SetSDKInitStatus(3);
        JSBridge.SetSDKInitStatus(3);
        JSBridge.GetThridSDKInitStatus();
        assertEquals("9", last("THRID_SDK_INIT_STATUS"));
    }

    @Test
    public void vibrateKnowsShortAndLongOnly() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Only short and long vibrate, matched regardless of letter case, for 50 ms and 400 ms;
        // any other word does nothing.
        JSBridge.Vibrate("buzz");
        assertFalse(shadowOf(vibrator).isVibrating());
        JSBridge.Vibrate("Short");
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        JSBridge.Vibrate("long");
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void rebootSetsAnAlarmAndEndsTheProcess() {
        long before = System.currentTimeMillis();
        // A reboot schedules an alarm about 2000 ms ahead and kills the process.
        JSBridge.Reboot(2000);
        assertRebooted(before + 2000);
    }

    @Test
    public void rebootDurationRestartsOnlyAfterALongEnoughStay() {
        // 999 ms is refused and leaves the duration at 0, while 60000 is kept.
        JSBridge.SetRebootDuration(999);
        assertEquals(0, activity.restartDurationTimeMillis);
        JSBridge.SetRebootDuration(60000);
        controller.pause();
        // idleFor moves the clock onResume reads; 59000 ms falls short of 60000, so there is no
        // restart, while 60000 meets it.
        idleFor(59000);
        controller.resume();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        long before = System.currentTimeMillis();
        controller.pause();
        idleFor(60000);
        controller.resume();
        assertRebooted(before);
    }

    /**
     * Accepts an alarm within 5000 ms after the earliest time whose intent carries REBOOT set to
     * "reboot", and requires the process to have been killed.
     */
    private void assertRebooted(long earliest) {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= earliest && alarm.triggerAtTime < earliest + 5000);
        assertEquals("reboot", shadowOf(alarm.operation).getSavedIntent().getStringExtra("REBOOT"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void linksOpenAChooserWhenSomeAppHandlesThem() {
        // With no app able to handle the intents, neither call starts anything.
        JSBridge.OpenBrowser("https://example.com/");
        JSBridge.AppActivity("mailto:help@example.com");
        assertNull(shadowOf(activity).getNextStartedActivity());
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")));
        handle(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:help@example.com")));
        JSBridge.OpenBrowser("https://example.com/");
        JSBridge.AppActivity("mailto:help@example.com");
        // The mail start wraps the SENDTO intent in EXTRA_INTENT; the browser start is a chooser
        // around the VIEW intent for the same URL.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, browser.getAction());
        assertEquals("https://example.com/", ((Intent) browser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    /**
     * Registers a made-up activity as the handler, so the package manager resolves matching
     * intents.
     */
    private void handle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.app";
        info.activityInfo.name = "com.example.app.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void joinQqGroupStartsTheQqIntentOrOnlyLogs() {
        JSBridge.JoinQQGroup("k1");
        // The started intent's data ends with the group key as an encoded query parameter.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("%26k%3Dk1"));
        // Once unresolvable starts are checked, the second call's start fails, nothing is started
        // and a single line is logged under JoinQQGroup.
        shadowOf(activity.getApplication()).checkActivities(true);
        JSBridge.JoinQQGroup("k2");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, logs("JoinQQGroup").size());
    }

    @Test
    public void playVedioShowsAStartedVideoViewUntilItCompletes() {
        // The four numbers become the video view's left, top, right and bottom padding.
        JSBridge.PlayVedio("/sdcard/Movies/intro.mp4", 10, 20, 30, 40);
        idle();
        VideoView video = videoOnScreen();
        assertEquals("/sdcard/Movies/intro.mp4", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(List.of(10, 20, 30, 40), List.of(video.getPaddingLeft(), video.getPaddingTop(), video.getPaddingRight(), video.getPaddingBottom()));
        // Completing playback removes the view from the content view.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertNull(videoOnScreen());
    }

    /**
     * Returns the first VideoView directly under the content view, or null when there is none.
     */
    private VideoView videoOnScreen() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof VideoView) {
                return (VideoView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void eventDispatcherNotifiesListenersInOrderUntilRemoved() {
        List<String> heard = new ArrayList<>();
        EventDispatcher.EventListener first = (event, extra) -> heard.add("first " + extra);
        EventDispatcher.getInstance().addListener("E", first);
        EventDispatcher.getInstance().addListener("E", (event, extra) -> heard.add("second " + extra));
        // Listeners run in the order they were added; the notify without an extra passes null, and
        // after removeListeners no listener runs.
        EventDispatcher.getInstance().notifyListenerEvents("E", 1);
        EventDispatcher.getInstance().removeListener("E", first);
        EventDispatcher.getInstance().notifyListenerEvents("E");
        EventDispatcher.getInstance().removeListeners("E");
        EventDispatcher.getInstance().notifyListenerEvents("E", 3);
        assertEquals(List.of("first 1", "second 1", "second null"), heard);
    }

    @Test
    public void emitEscapesWhatWouldBreakTheScript() {
        // Double quotes in the name, and single quotes, double quotes, backslashes, CR and LF in
        // the param, are escaped with a backslash so the script still parses.
        EventDispatcher.EvalString_EmitJsEvent("E\"", "it's \"a\"\\b\r\n");
        assertEquals("if (!!window[\"EventDispatcherEmit\"]) { window[\"EventDispatcherEmit\"]( \"E\\\"\", 'it\\'s \\\"a\\\"\\\\b\\r\\n' ); }",
                scripts().get(scripts().size() - 1));
    }
}
