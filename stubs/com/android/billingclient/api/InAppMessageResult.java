// Stand-in for Google Play Billing (a billing service, not rebuilt here): the outcome of showing
// in-app messages: a response code, and no purchase token.
package com.android.billingclient.api;

public class InAppMessageResult {
    public static final int NO_ACTION_NEEDED = 0;

    private final int responseCode;

    InAppMessageResult(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        return "InAppMessageResult{responseCode=" + responseCode + ", purchaseToken=null}";
    }
}
