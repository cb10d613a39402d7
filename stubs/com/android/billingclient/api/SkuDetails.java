// Stand-in for Google Play Billing (a billing service, not rebuilt here): the details of a
// known SKU; only its product id is kept.
package com.android.billingclient.api;

public class SkuDetails {
    final String productId;

    SkuDetails(String productId) {
        this.productId = productId;
    }
}
