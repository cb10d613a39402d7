// Stand-in for Google Play Billing (a billing service, not rebuilt here): told the outcome of
// showing in-app messages.
package com.android.billingclient.api;

public interface InAppMessageResponseListener {
    void onInAppMessageResponse(InAppMessageResult inAppMessageResult);
}
