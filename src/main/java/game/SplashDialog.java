/*
 * Shows a full-screen splash dialog that stays up for at least 3.5 seconds after it appears and
 * raises an error alert if it has not been dismissed within 20 seconds. ShowSplash creates and
 * shows a dialog only when none is current. onCreate records the dialog as current and onStop
 * clears it, so loading code can reach it through currentSplash and call dismissSplash. A
 * main-looper handler carries the two timed events, and whichever fires first cancels the other.
 */
package game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bytedance.R;

import fenlavel.FenlaVel;

import org.cocos2dx.javascript.AppActivity;

public class SplashDialog extends Dialog {

    private final int DismissEvent = 1;
    private final int TimeoutEvent = 2;
    /**
     * Minimum visible time in milliseconds; dismissSplash delays the dismissal until it is
     * reached.
     */
    private final long LeastShowTime = 3500;
    /**
     * Milliseconds after showSplash before the timeout alert appears, unless a dismissal removes
     * the message first.
     */
    private final long ShowTimeout = 20000;
    /**
     * Stamped in showSplash. While it is still zero, dismissSplash sees a huge elapsed time and
     * dismisses at once.
     */
    private long mStartTime = 0;

    private ImageView  mLogoView;

    /**
     * Set in onCreate, which runs during the first show(), and cleared in onStop.
     */
    private static SplashDialog currentInstance;

    public static SplashDialog currentSplash()
    {
        return currentInstance;
    }

    public static void ShowSplash(Context activityCtx)
    {
        // A call while a splash is current does nothing, so repeated calls never stack dialogs.
        if (currentInstance == null) {
            SplashDialog splash = new SplashDialog(activityCtx);
            splash.showSplash();
        }
    }

    /**
     * Bound to the main looper so dismiss and the alert run on the UI thread whichever thread
     * posts. Each case removes both messages: a dismissal at 5 s drops the pending 20 s timeout,
     * and a timeout drops any delayed dismissal.
     */
    Handler mSplashHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TimeoutEvent:
                    mSplashHandler.removeMessages(DismissEvent);
                    mSplashHandler.removeMessages(TimeoutEvent);
                    showTimeoutAlertDialog();
                    break;
                case DismissEvent:
                    mSplashHandler.removeMessages(DismissEvent);
                    mSplashHandler.removeMessages(TimeoutEvent);
                    dismiss();
                    break;
            }
        }
    };

    private SplashDialog(Context activityCtx) {
        super(activityCtx, R.style.Splash);
    }

    public void showSplash()
    {
        show();
        // Stamped after show(), so the minimum time counts from when the dialog is on screen.
        mStartTime = System.currentTimeMillis();
        mSplashHandler.sendEmptyMessageDelayed(TimeoutEvent, ShowTimeout);
    }

    public void dismissSplash()
    {
        long curTime = System.currentTimeMillis();
        long showTime = curTime - mStartTime;
        // If called 1200 ms after showSplash, showTime is 1200 and DismissEvent is posted with a
        // 2300 ms delay, so the dialog closes at 3500 ms. A call at 4000 ms posts it at once.
        if (showTime >= LeastShowTime) {
            mSplashHandler.sendEmptyMessage(DismissEvent);
        } else {
            mSplashHandler.sendEmptyMessageDelayed(DismissEvent, (LeastShowTime-showTime));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentInstance = this;
        setContentView(com.joyluck.zombie.R.layout.splash_dialog);
        mLogoView = findViewById(com.joyluck.zombie.R.id.logoView);
        Context ctx = this.getContext();


        // The drawable is looked up by name at run time. getIdentifier returns 0 when no such
        // drawable exists, and the bundled default is used instead.
        int logoResId = ctx.getResources().getIdentifier("joylucktw","drawable",ctx.getPackageName());
        if (logoResId == 0){
            logoResId = com.joyluck.zombie.R.drawable.joyluck;
        }
        mLogoView.setImageResource(logoResId);

        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the content lay out behind the system bars.
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (apiLevel >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Lets the content extend into a display cutout along the short edges.
            lp.layoutInDisplayCutoutMode =WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }


    private void showTimeoutAlertDialog()
    {
        // Built on the current activity, not on this dialog. The splash is not dismissed, and the
        // only button finishes that activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.currentActivity());
        builder.setMessage(com.joyluck.zombie.R.string.load_res_fail);
        builder.setTitle(com.joyluck.zombie.R.string.error);
        builder.setPositiveButton(com.joyluck.zombie.R.string.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppActivity.currentActivity().finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        FenlaVel.OnPageStart("Splash");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        currentInstance = null;
        FenlaVel.OnPageEnd("Splash");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed so the user cannot cancel the splash; other keys take the default path.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
