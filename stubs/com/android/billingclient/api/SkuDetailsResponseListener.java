// Stand-in for Google Play Billing (a billing service, not rebuilt here): told the details of the
// known SKUs asked for.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
