// Stand-in for Google Play Billing (a billing service, not rebuilt here): what a billing flow
// buys (product details or SKU details) and for which obfuscated account and profile.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    List<ProductDetailsParams> productDetailsParamsList;
    SkuDetails skuDetails;
    String accountId;
    String profileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    String productId() {
        if (productDetailsParamsList != null && !productDetailsParamsList.isEmpty()) {
            return productDetailsParamsList.get(0).productDetails.getProductId();
        }
        return skuDetails != null ? skuDetails.productId : null;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            params.productDetailsParamsList = list;
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            params.accountId = id;
            return this;
        }

        public Builder setObfuscatedProfileId(String id) {
            params.profileId = id;
            return this;
        }

        /**
         * Builds with no checks, while the real builder throws when no product or SKU details were
         * set.
         */
        public BillingFlowParams build() {
            return params;
        }
    }

    public static class ProductDetailsParams {
        ProductDetails productDetails;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
