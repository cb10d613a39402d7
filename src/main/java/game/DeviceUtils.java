/*
 * Reports the display-cutout safe insets of an activity's window into a caller-supplied array, and
 * reads the system language from the activity's configuration. The inset routine zeroes its output
 * first and fills it only when each step of the window, insets and cutout chain yields data, so
 * the array is valid to read after any early return.
 */
package game;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.List;

public class DeviceUtils {
    public static void GetScreenSafeInset(Activity context, final int result[]) {
        // Fewer than four slots cannot hold top, bottom, left and right, so the array is left
        // untouched and only an error is logged.
        if (null == result || result.length < 4) {
            Log.e("DeviceUtils", "[GetScreenAdaptation]: result为null或长度小于4");
            return;
        }

        // 0: top  1: bottom  2: left  3: right
        result[3] = result[2] = result[1] = result[0] = 0;

        // Cutout APIs exist only from Android P (API 28), so older devices keep the zeroed result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        // 对于 P及以上的版本，有边距信息
        final WindowInsets windowInsets = context.getWindow().getDecorView().getRootWindowInsets();
        if (null == windowInsets) {
            return;
        }

        final DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (null == displayCutout) {
            return;
        }

        final List<Rect> boundingRects = displayCutout.getBoundingRects();
        // A cutout with no bounding rectangles is treated as no notch, and all four values stay
        // zero.
        if (null == boundingRects || boundingRects.size() <= 0) {
            return;
        }

        result[0] = displayCutout.getSafeInsetTop();
        result[1] = displayCutout.getSafeInsetBottom();
        result[2] = displayCutout.getSafeInsetLeft();
        result[3] = displayCutout.getSafeInsetRight();
    }

    /**
     * 获取系统当前语种
     *
     * @return 语言代码，获取失败时为 null
     */
    public static String getSystemLanguage(Activity context) {
        // Null stays the result when the configuration lookup throws.
        String lang = null;
        try {
            lang = context.getResources().getConfiguration().locale.getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lang;
    }
}
