package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts AppActivity as Android would, after clearing the process-wide state an earlier test left,
 * and reads back what reached the game's JavaScript. With -Dlog the log goes to the console.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Matches the end of a script the bridge logs: the event name in double quotes, then the param
     * in single quotes, up to the closing "); }".
     */
    private static final Pattern EMIT = Pattern.compile("EventDispatcherEmit\"\\]\\( \"(.*?)\", '(.*)' \\); \\}$");
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        if (System.getProperty("log") != null) {
            ShadowLog.stream = System.out;
        }
        // These statics outlive a test in the same JVM, so each is reset before the activity
        // starts. A renamed field fails every test.
        setStatic("game.SplashDialog", "currentInstance", null);
        setStatic("game.JSBridge", "sdkInitStatus", 0);
        setStatic("eventdispatcher.EventDispatcher", "instance", null);
        setStatic("adUtil.IronSourceUtil", "instance", null);
        setStatic("com.ironsource.mediationsdk.IronSource", "adReady", false);
        setStatic("fenlavel.AppsFlyerUtil", "instance", null);
        setStatic("google.GoogleBilling", "mInstace", null);
        // A token left over from an earlier login would make Login answer at once without opening
        // a screen.
        com.facebook.AccessToken.setCurrentAccessToken(null);
        // setup() drives create, start, resume and visible, as Android would.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    protected static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Advances the fake clock, running anything posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The messages logged under that tag, in order. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Every script that reached the engine, in order. */
    protected static List<String> scripts() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    /** Takes a meta-data key out of the installed manifest, as if it had none. */
    protected void removeMetaData(String key) {
        // Changes what MetadataUtil.getString sees for the rest of this test.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.remove(key);
    }

    /** The events the game heard, as "NAME param" with the param unescaped as JavaScript reads it. */
    protected static List<String> events() {
        List<String> events = new ArrayList<>();
        for (String script : scripts()) {
            Matcher m = EMIT.matcher(script);
            if (m.find()) {
                // For example, a script ending EventDispatcherEmit"]( "LOGIN", '{\"code\":200}' );
                // } gives LOGIN {"code":200}.
                events.add(m.group(1) + " " + m.group(2).replaceAll("\\\\(.)", "$1"));
            }
        }
        return events;
    }

    /** The params of the events with that name. */
    protected static List<String> events(String name) {
        List<String> params = new ArrayList<>();
        for (String event : events()) {
            if (event.startsWith(name + " ")) {
                params.add(event.substring(name.length() + 1));
            }
        }
        return params;
    }

    protected static String last(String name) {
        List<String> params = events(name);
        // Null when no event with that name was heard.
        return params.isEmpty() ? null : params.get(params.size() - 1);
    }

    protected static JSONObject lastJson(String name) throws JSONException {
        return new JSONObject(last(name));
    }
}
