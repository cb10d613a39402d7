// Stand-in for the IronSource SDK's integration check: there are no network adapters to check here.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.d("IntegrationHelper", "no ad network adapters: this is a stand-in");
    }
}
