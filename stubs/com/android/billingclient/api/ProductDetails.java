// Stand-in for Google Play Billing (a billing service, not rebuilt here): a known product, its
// id and one-time price.
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, long priceAmountMicros, String currencyCode) {
        this.productId = productId;
        this.offer = new OneTimePurchaseOfferDetails(priceAmountMicros, currencyCode);
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Always non-null here, while the real one is null for subscription products.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
