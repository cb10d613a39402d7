// Stand-in for Google Play Billing (a billing service, not rebuilt here): the outcome of a
// billing call, a response code with an empty debug message.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return "";
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: ";
    }
}
