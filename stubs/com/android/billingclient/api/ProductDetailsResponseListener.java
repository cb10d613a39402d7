// Stand-in for Google Play Billing (a billing service, not rebuilt here): told the details of the
// known products asked for.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
