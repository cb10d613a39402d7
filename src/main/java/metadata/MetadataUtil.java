package metadata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.javascript.AppActivity;

/**
 * Reads the application's manifest meta-data.
 */
public class MetadataUtil {

    /**
     * The value of the meta-data key, or null when the manifest has none.
     */
    public static String getString(String key) {
        Context context = AppActivity.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is reported the same way as a missing key.
            return null;
        }
    }
}
