// Stand-in for Google Play Billing (a billing service, not rebuilt here): which in-app messages
// to show; the stand-in shows none.
package com.android.billingclient.api;

public class InAppMessageParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Ignored here; Play Billing adds every message category to those shown.
         */
        public Builder addAllInAppMessageCategoriesToShow() {
            return this;
        }

        public InAppMessageParams build() {
            return new InAppMessageParams();
        }
    }
}
