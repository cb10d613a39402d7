// Stand-in for Google Play Billing (a billing service, not rebuilt here): a query for the owned
// purchases (all are one-time products here).
package com.android.billingclient.api;

public class QueryPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Ignored, unlike Play Billing.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
