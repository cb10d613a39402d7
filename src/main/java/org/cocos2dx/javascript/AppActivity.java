/*
 * Hosts the game engine and is the app's main activity. onCreate reads the locale and device id
 * into public fields, starts the Facebook SDK, hands itself to SDKUtil and then shows the splash.
 * Each lifecycle callback, activity result, new intent, configuration change, focus change,
 * permission result and back press is passed to the SDKUtil singleton, after the base class except
 * for the back press. onPause and onResume share pausedAt to restart the app after a long enough
 * stay in the background.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;

import com.facebook.FacebookSdk;

import eventdispatcher.EventDispatcher;

import game.Reboot;
import game.SplashDialog;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

import sdkutil.SDKUtil;

/**
 * The launcher activity: sets up the SDKs, shows the splash and passes its lifecycle on to SDKUtil.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Empty until onCreate fills it from the default locale, for example "US".
     */
    public String countryCode = "";
    public String language = "";
    public String deviceId = "";
    // 0 is off; otherwise the app restarts when it comes back after at least this long in the background
    public long restartDurationTimeMillis = 0;
    /**
     * elapsedRealtime of the last onPause; it stays 0 until the first pause, so the resume that
     * follows launch never restarts the app.
     */
    private long pausedAt = 0;

    /**
     * Casts whatever getContext returns, so it holds only while the engine's current context is
     * this activity.
     */
    public static AppActivity currentActivity() {
        return (AppActivity) getContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, so a later change of locale does not update these fields.
        countryCode = Locale.getDefault().getCountry();
        language = Locale.getDefault().getLanguage();
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        FacebookSdk.sdkInitialize(getApplicationContext());
        SDKUtil.getInstance().onCreate(this);
        SplashDialog.ShowSplash(this);
    }

    public void vibrate(long ms) {
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKUtil.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: with 60000 ms set, a resume 60000 ms after the pause gives 60000 >= 60000 and
        // restarts, while a resume 59000 ms after does not.
        if (restartDurationTimeMillis > 0 && pausedAt > 0
                && SystemClock.elapsedRealtime() - pausedAt >= restartDurationTimeMillis) {
            Reboot.reboot(this, 100);
        }
        SDKUtil.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes, and it is
        // the same clock onResume reads.
        pausedAt = SystemClock.elapsedRealtime();
        SDKUtil.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKUtil.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKUtil.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKUtil.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKUtil.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKUtil.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKUtil.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stops at the shorter array; each permission name is fired as its own event with its
        // grant result as the extra, so listeners subscribe by permission name.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            EventDispatcher.getInstance().notifyListenerEvents(permissions[i], grantResults[i]);
        }
    }

    @Override
    public void onBackPressed() {
        // SDKUtil hears the press before the base class handles it.
        SDKUtil.getInstance().onBackPressed();
        super.onBackPressed();
    }
}
