// Stand-in for Google Play Billing (a billing service, not rebuilt here): a client of a local store
// that knows only the products tests add, answers on the main looper, and pays only when told to.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3, FEATURE_NOT_SUPPORTED = -2, SERVICE_DISCONNECTED = -1, OK = 0,
                USER_CANCELED = 1, SERVICE_UNAVAILABLE = 2, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
                DEVELOPER_ERROR = 5, ERROR = 6, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public interface ConnectionState {
        int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2, CLOSED = 3;
    }

    public interface FeatureType {
        String PRODUCT_DETAILS = "fff";
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    // The store's state is process-wide, like the store app on a phone.
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNext;
    private static int orderCount;

    private final PurchasesUpdatedListener listener;
    private int state = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test control: makes a product known to the store. */
    public static void addProduct(String productId, long priceAmountMicros, String currencyCode) {
        products.put(productId, new ProductDetails(productId, priceAmountMicros, currencyCode));
    }

    /** Test control: the next billing flow (only that one) is paid. */
    public static void payNextFlow() {
        payNext = true;
    }

    /** Test control: forgets all products, owned purchases and any pending pay. */
    public static void clearStore() {
        products.clear();
        owned.clear();
        payNext = false;
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    public int getConnectionState() {
        return state;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        state = ConnectionState.CONNECTING;
        post(() -> {
            state = ConnectionState.CONNECTED;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    /**
     * Only PRODUCT_DETAILS is reported as supported here, while the real client asks the Play
     * Store, which supports other features too.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(FeatureType.PRODUCT_DETAILS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener answer) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            if (products.containsKey(product.productId)) {
                found.add(products.get(product.productId));
            }
        }
        post(() -> answer.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener answer) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (products.containsKey(sku)) {
                found.add(new SkuDetails(sku));
            }
        }
        post(() -> answer.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    /**
     * Unless payNextFlow was called, the stub reports USER_CANCELED with null purchases and never
     * shows a screen. The real client shows the purchase screen and reports the user's choice.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!payNext) {
            post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        payNext = false;
        Purchase paid = new Purchase("GPA." + (++orderCount), params.productId(), UUID.randomUUID().toString(),
                new AccountIdentifiers(params.accountId, params.profileId));
        owned.add(paid);
        post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(paid)));
        return result(BillingResponseCode.OK);
    }

    /**
     * The product type is ignored and every owned purchase is returned, while the real query
     * returns only purchases of the type asked for.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener answer) {
        List<Purchase> list = new ArrayList<>(owned);
        post(() -> answer.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener answer) {
        boolean removed = owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        int code = removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(() -> answer.onConsumeResponse(result(code), params.purchaseToken));
    }

    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener answer) {
        post(() -> answer.onInAppMessageResponse(new InAppMessageResult(InAppMessageResult.NO_ACTION_NEEDED)));
        return result(BillingResponseCode.OK);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no checks, while the real builder throws when no listener is set or pending
         * purchases are not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
