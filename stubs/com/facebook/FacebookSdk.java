// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// keeps the application context and computes the app's key hash.
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class FacebookSdk {
    private static volatile Context applicationContext;

    /**
     * Only keeps the context; the Facebook SDK also loads the app id and settings.
     */
    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    // SHA-1 of the package's first signature, URL-safe Base64; null if unsigned or on any error.
    @SuppressWarnings("deprecation")
    public static String getApplicationSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            return Base64.encodeToString(sha1, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
