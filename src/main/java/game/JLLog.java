/*
 * Buffers timestamped, version-tagged log entries in memory and appends them to a per-package log
 * file in FileHelper's external storage folder. init, run once on the singleton, turns on file
 * logging only if write permission is already granted, and seeds the buffer with a device summary
 * when the log file is empty or absent. log flushes through write once the buffer reaches the size
 * limit, and write can also be called directly to flush the remainder. Every public entry point
 * first consults isDisabled.
 */
package game;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLocalStorage;

public class JLLog {
    private static final String Tag = "JLLog";
    private static JLLog _instance = null;

    public static JLLog getInstance() {
        if (null == _instance) {
            _instance = new JLLog();
        }
        return _instance;
    }

    /**
     * Flush threshold in characters; the builder is sized 2 KB above it so the entry that crosses
     * the threshold usually fits without regrowing.
     */
    private static final int LOG_BUFFER_MAX = 10 * 1024;

    private boolean inited = false;
    private boolean access = false;
    private StringBuilder logBuffer = null;
    private FileHelper fileHelper = null;
    private String logfile = "";
    private String gameVer = "";

    private JLLog() {}

    public void init() {
        if (isDisabled()) {
            return;
        }
        if (inited) {
            return;
        }
        // Set before the permission check, so later init calls do not retry after permission was
        // missing.
        inited = true;
        AppActivity activity = AppActivity.currentActivity();
        // Passing false means the user is not prompted; without permission access stays false and
        // every log call returns early.
        if (FileHelper.verifyStoragePermissions(activity, false)) {
            access = true;
            fileHelper = new FileHelper();
            logBuffer = new StringBuilder(LOG_BUFFER_MAX + 2 * 1024);
            String packageName = activity.getPackageName();
            logfile = packageName + ".log";
            try {
                String log = fileHelper.readExternal(FileHelper.DEFAULT_STORAGE_DIRECTORY, logfile);
                // readExternal returns "" for both a missing and an empty file, so the device
                // header is written once per log file.
                if (log.isEmpty()) {
                    logDevice();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isNoAccess() {
        if (isDisabled()) {
            return true;
        }
        return !access;
    }

    private String getDatetime() {
        // Produces a bracketed month-day and time stamp, with the format's trailing space inside
        // the brackets.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss ");
        return "[" + dateFormat.format(new Date()) + "]";
    }

    /**
     * Built once and cached in gameVer as versionName, the stored "AssetsVersion" item, then
     * versionCode in parentheses; for example, 1.2, assets 5 and code 12 give "[1.2.5(12)] ". If
     * the package lookup throws, both app values stay "0".
     */
    private String getVersion() {
        if (gameVer.isEmpty()) {
            String assVer = Cocos2dxLocalStorage.getItem("AssetsVersion");
            String appVer = "0";
            String appBuild = "0";
            try {
                PackageInfo pi = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0);
                appVer = pi.versionName;
                appBuild = String.valueOf(pi.versionCode);
            } catch (Exception ignored){
            }
            gameVer = "[" + appVer+ "." + assVer + "("+appBuild+")] ";
        }
        return gameVer;
    }

    public void log(String content) {
        if ( isNoAccess()) {
            return;
        }

        logBuffer.append(getDatetime());
        logBuffer.append(getVersion());
        logBuffer.append(content);
        logBuffer.append("\n\n");
        // Up to just under 10 KB can remain unwritten in memory until write is called.
        if (logBuffer.length() >= LOG_BUFFER_MAX) {
            write();
        }
    }

    private void logDevice() {
        Log.d(Tag, "logDevice");
        AppActivity activity = AppActivity.currentActivity();
        logBuffer.append(getDatetime());
        logBuffer.append("初次运行，记录设备信息");
        logBuffer.append("\n硬件");
        logBuffer.append("\n\t厂商：\t");
        logBuffer.append(android.os.Build.BRAND);
        logBuffer.append("\n\t型号：\t");
        logBuffer.append(android.os.Build.MODEL);
        logBuffer.append("\n\t平台：\t");
        logBuffer.append(android.os.Build.HARDWARE);
        logBuffer.append("\n\n系统");
        logBuffer.append("\n\t安卓版本：\t");
        logBuffer.append(String.format("Android %s(%d)", android.os.Build.VERSION.RELEASE, android.os.Build.VERSION.SDK_INT));
        logBuffer.append("\n\t固件版本：\t");
        logBuffer.append(android.os.Build.DISPLAY);
        logBuffer.append("\n\t系统语言：\t");
        logBuffer.append(DeviceUtils.getSystemLanguage(AppActivity.currentActivity()));
        logBuffer.append("\n包名：");
        logBuffer.append(activity.getPackageName());
        logBuffer.append("\n---------------------\n");
    }

    public void write() {
        if (isNoAccess()) {
            return;
        }
        if (logBuffer.length() == 0) {
            return;
        }
        try {
            Log.d(Tag, "write to logfile");
            fileHelper.writeExternal(logfile, logBuffer.toString(), FileHelper.DEFAULT_STORAGE_DIRECTORY, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The buffer is cleared even when the write threw, so that content is dropped rather than
        // retried.
        logBuffer.setLength(0);
    }

    /**
     * Returns true as written, so init, log and write all return at once and isNoAccess reports
     * true.
     */
    private boolean isDisabled() {
        return true;
    }
}
