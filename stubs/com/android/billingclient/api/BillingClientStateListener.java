// Stand-in for Google Play Billing (a billing service, not rebuilt here): told when setup ends or
// the service drops.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
