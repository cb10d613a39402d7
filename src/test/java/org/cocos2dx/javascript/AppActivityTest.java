/*
 * Checks, after AppTestBase has started AppActivity, that launch leaves the activity as the
 * current context with the splash and its logo showing and the Firebase and Facebook helpers set
 * up, and that permission results reach EventDispatcher one permission at a time.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.ImageView;

import com.joyluck.zombie.R;

import eventdispatcher.EventDispatcher;

import fenlavel.FirebaseUtil;

import game.SplashDialog;

import java.util.ArrayList;
import java.util.List;

import norraRia.FacebookUtil;

import org.junit.Test;

public class AppActivityTest extends AppTestBase {

    @Test
    public void startsTheGame() throws Exception {
        assertSame(activity, AppActivity.currentActivity());
        assertSame(activity, AppActivity.getContext());
        SplashDialog splash = SplashDialog.currentSplash();
        assertTrue(splash.isShowing());
        ImageView logo = splash.findViewById(R.id.logoView);
        // Compares the resource id the drawable was created from, so a different logo image fails
        // even when the view is present.
        assertEquals(R.drawable.joyluck, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // Non-null private fields show that each helper's setup ran during onCreate.
        assertNotNull(getField(FirebaseUtil.getInstance(), "mFirebaseAnalytics"));
        assertNotNull(getField(FacebookUtil.getInstance(), "shareDialog"));
        Log.i("AppActivityTest", "splash showing: " + splash.isShowing());
    }

    @Test
    public void handsPermissionResultsToEventDispatcher() {
        List<Object> heard = new ArrayList<>();
        // Only the second permission has a listener, so the list holds just its denied result; the
        // granted read permission reaches no one.
        EventDispatcher.getInstance().addListener("android.permission.WRITE_EXTERNAL_STORAGE", (event, extra) -> heard.add(extra));
        activity.onRequestPermissionsResult(1, new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(PackageManager.PERMISSION_DENIED), heard);
    }

    /**
     * Looks only at fields declared on the object's own runtime class, since getDeclaredField does
     * not search superclasses.
     */
    static Object getField(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
