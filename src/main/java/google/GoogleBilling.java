/*
 * Bridges Google Play Billing for one-time in-app products to the script side of the game. Static
 * entry points go through a lazily created singleton, and every billing call is wrapped in a
 * Runnable passed to executeRequest, which runs it when connected or queues it until a connection
 * is set up. Purchases reported by the purchase listener or found by query go to
 * handlePaymentSuccess. It stores the purchase as unconsumedPurchase and emits a NATIVE_IAB_CB
 * success event. The script then calls consumePurchase with the order id, which consumes the
 * purchase and queries again, so unacknowledged purchases are delivered one at a time. Detail
 * queries hand their results to a continuation Runnable through shared fields.
 */
package google;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.InAppMessageResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.common.collect.ImmutableList;

import eventdispatcher.EventDispatcher;

import game.JSBridge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.service.SDKClass;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBilling extends SDKClass {
    private static GoogleBilling mInstace;
    public static final String TAG = "GoogleBilling";
    private String packageName;
    /**
     * Read in init from a system property; it gates every log line that prints purchases, ids or
     * product details.
     */
    private boolean debugSensitiveLog;
    private String unconsumedCpOrderId;
    /**
     * Purchase last handed to the script; consume only proceeds when the given order id matches
     * this purchase's order id.
     */
    private Purchase unconsumedPurchase;
    /**
     * Result of the latest product or SKU details query. Both query paths write it, and the
     * continuation passed to them reads it.
     */
    private BillingResult queryProductDetailsResult;
    private List<ProductDetails> queryProductDetailsList;
    private List<SkuDetails> querySkuDetailsList;
    private BillingClient billingClient;
    /**
     * Requests waiting for a connection. They run in order once setup returns OK and stay queued
     * if setup fails.
     */
    private List<Runnable> runnableList = new ArrayList<>();

    /**
     * init also sets mInstace when it is still null, so an instance initialized by another path
     * becomes the singleton.
     */
    public static GoogleBilling getInstance() {
        if (mInstace == null) {
            mInstace = new GoogleBilling();
            mInstace.init(AppActivity.currentActivity());
        }
        return mInstace;
    }

    public static void queryPurchases(final String uid) {
        getInstance().query(uid);
    }

    public static void payPurchase(final String productId, final String uid, final String cpOrderId) {
        getInstance().pay(productId, uid, cpOrderId);
    }

    public static void consumePurchase(final String googleOrderId) {
        getInstance().consume(googleOrderId);
    }

    /**
     * Codes sent in NATIVE_IAB_CB events. Only PAYMENT_SUCCESS, PAYMENT_CANCELED and PAYMENT_ERROR
     * are emitted in this class.
     */
    public final static int PAYMENT_SUCCESS           = 200;  // 支付成功
    public final static int PAYMENT_CANCELED          = 201;  // 用户取消支付
    public final static int PAYMENT_ERROR             = 202;  // 支付错误
    public final static int PAYMENT_SIGNATURE_ERROR   = 203;  // 支付数据签名封装解析失败
    public final static int PAYMENT_PENDING           = 204;  // 支付挂起
    public final static int PAYMENT_DUPLICATED_RECEIPT= 300;  // 重复收据
    public final static int PAYMENT_INVALID_RECEIPT   = 301;  // 无效收据
    public final static int PAYMENT_CONSUM_ERROR      = 302;  // 消耗失败

    @Override
    public void init(Context activityCtx) {
        super.init(activityCtx);
        packageName = activityCtx.getPackageName();
        try {
            // Runs getprop and parses its first output line. Anything but "true" in any case,
            // including no output, gives false.
            Process p = Runtime.getRuntime().exec("getprop " + "debug.google.billing.sensitive.log");
            BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            debugSensitiveLog = Boolean.parseBoolean(input.readLine());
        } catch (IOException e) {
            debugSensitiveLog = false;
            e.printStackTrace();
        }
        // The listener receives the outcome of launchBillingFlow.
        billingClient = BillingClient.newBuilder(AppActivity.currentActivity())
        .setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
                int responseCode = billingResult.getResponseCode();
                if (debugSensitiveLog) {
                    Log.i(TAG, "onPurchasesUpdated " + billingResult.toString() + " purchaseList: " + (purchaseList != null ? purchaseList.toString() : "null"));
                }
                if (responseCode == BillingClient.BillingResponseCode.OK && purchaseList != null) {
                    for (Purchase purchase : purchaseList) {
                        // Only purchased, unacknowledged purchases are handled, as non-repair
                        // deliveries. Pending purchases are skipped here.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                            handlePaymentSuccess(purchase, false);
                        }
                    }
                } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Handle an error caused by a user cancelling the purchase flow.
                    handlePaymentFailure(PAYMENT_CANCELED, responseCode, billingResult.getDebugMessage());
                } else {
                    // Handle any other error codes.
                    handlePaymentFailure(PAYMENT_ERROR, responseCode, billingResult.getDebugMessage());
                }
            }
        })
        .enablePendingPurchases()
        .build();
        // In-app messages of every category are requested; the response is only logged.
        billingClient.showInAppMessages(AppActivity.currentActivity(), InAppMessageParams.newBuilder().addAllInAppMessageCategoriesToShow().build(), new InAppMessageResponseListener() {
            @Override
            public void onInAppMessageResponse(InAppMessageResult inAppMessageResult) {
                if (debugSensitiveLog) {
                    Log.i(TAG, "onInAppMessageResponse " + (inAppMessageResult != null ? inAppMessageResult.toString() : "null"));
                }
            }
        });
        if (mInstace == null) {
            mInstace = this;
        }
        Log.d(TAG, "init packageName: " + packageName + " debugSensitiveLog: " + debugSensitiveLog);
    }

    /**
     * Runs the request now when connected. Otherwise it queues the request and starts a
     * connection, and a successful setup runs every queued request. Two calls made while
     * disconnected start one connection, because the second call sees CONNECTING and only queues.
     */
    private void executeRequest(Runnable runnable) {
        if (billingClient == null) {
            Log.e(TAG, "uninitialized");
            return;
        }
        int state = billingClient.getConnectionState();
        if (BillingClient.ConnectionState.CONNECTED == state) {
            runnable.run();
            return;
        }
        Log.d(TAG, "google play connection state: " + state);
        if (runnable != null) {
            runnableList.add(runnable);
        }
        if (BillingClient.ConnectionState.CONNECTING == state) {
            // The startConnection already in progress will drain the queue when its setup
            // succeeds.
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    Log.i(TAG, "Setup finished. " + billingResult.toString());
                    // The queue is copied and cleared before running, so the loop does not read
                    // the list while the runnables run.
                    List<Runnable> pendingList = new ArrayList<>(runnableList);
                    runnableList.clear();
                    for (Runnable runnable : pendingList) {
                        runnable.run();
                    }
                } else {
                    // Handle any other error codes.
                    Log.e(TAG, "Setup error. " + billingResult.toString());
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                Log.w(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Queries owned INAPP purchases and redelivers the first purchased, unacknowledged one with
     * isRepair true. The consume cycle then queries again to reach the next purchase.
     */
    private void query(String uid) {
        executeRequest(new Runnable() {
            @Override
            public void run() {
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        if (debugSensitiveLog) {
                            Log.i(TAG, "onQueryPurchasesResponse " + billingResult.toString() + " purchaseList: " + (purchaseList != null ? purchaseList.toString() : "null"));
                        }
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null) {
                            for (Purchase purchase : purchaseList) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                    String obfuscatedUid = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                                    // A mismatch between the caller's uid and the purchase's
                                    // account id is only logged; the purchase is delivered anyway.
                                    if (debugSensitiveLog && uid != null && !uid.isEmpty() && obfuscatedUid != null && !obfuscatedUid.isEmpty() && !uid.equals(obfuscatedUid)) {
                                        Log.w(TAG, "onQueryPurchasesResponse googleOrderId: " + purchase.getOrderId() + " cpOrderId:" + purchase.getAccountIdentifiers().getObfuscatedProfileId() + " uid: " + uid + " obfuscatedUid: " + obfuscatedUid + " purchase: " + purchase.toString());
                                    }
                                    handlePaymentSuccess(purchase, true);
                                    // Only the first unacknowledged purchase is handled per query.
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches product details, then launches the purchase flow with uid as the account id and
     * cpOrderId as the profile id. query and consume read these ids back from the purchase. An OK
     * launch result only means the flow started; the outcome arrives in the listener set up in
     * init.
     */
    private void pay(final String productId, final String uid, final String cpOrderId) {
        if (debugSensitiveLog) {
            Log.d(TAG, "pay productId:" + productId + " uid:" + uid + " cpOrderId:" + cpOrderId);
        }
        executeRequest(new Runnable() {
            @Override
            public void run() {
                queryProductDetailsAsync(productId, new Runnable() {
                    @Override
                    public void run() {
                        // Set before the checks, so each failure below reports this order's id.
                        unconsumedCpOrderId = cpOrderId;
                        if (queryProductDetailsResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            handlePaymentFailure(PAYMENT_ERROR, queryProductDetailsResult.getResponseCode(), queryProductDetailsResult.getDebugMessage());
                            return;
                        }
                        // Repeats the feature check made in queryProductDetailsAsync, so the list
                        // read here matches the path that filled it.
                        boolean isSupportProductDetails = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK;
                        BillingResult billingResult;
                        if (isSupportProductDetails) {
                            if (queryProductDetailsList == null || queryProductDetailsList.size() == 0) {
                                handlePaymentFailure(PAYMENT_ERROR, queryProductDetailsResult.getResponseCode(), "query product details error.");
                                return;
                            }
                            // Only the first entry is used, since the query asked for a single
                            // product id.
                            ProductDetails productDetails = queryProductDetailsList.get(0);
                            billingResult = billingClient.launchBillingFlow(AppActivity.currentActivity(), BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build())).setObfuscatedAccountId(uid).setObfuscatedProfileId(cpOrderId)
                            .build());
                        } else {
                            if (querySkuDetailsList == null || querySkuDetailsList.size() == 0) {
                                handlePaymentFailure(PAYMENT_ERROR, queryProductDetailsResult.getResponseCode(), "query sku details error.");
                                return;
                            }
                            billingResult = billingClient.launchBillingFlow(AppActivity.currentActivity(), BillingFlowParams.newBuilder()
                            .setSkuDetails(querySkuDetailsList.get(0))
                            .setObfuscatedAccountId(uid).setObfuscatedProfileId(cpOrderId)
                            .build());
                        }
                        Log.i(TAG, "launchBillingFlow " + billingResult.toString());
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            handlePaymentFailure(PAYMENT_ERROR, billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                }, true);
            }
        });
    }

    /**
     * If the id is empty, no purchase is stored, or the ids differ, nothing is consumed. A query
     * with the stored purchase's account id (null when none) then redelivers an unacknowledged
     * purchase. For example, consumePurchase("A") while the stored purchase has order id "B"
     * triggers a query instead of a consume.
     */
    private void consume(final String googleOrderId) {
        if (googleOrderId == null || googleOrderId.isEmpty() || unconsumedPurchase == null || !googleOrderId.equals(unconsumedPurchase.getOrderId())) {
            String uid = unconsumedPurchase != null ? unconsumedPurchase.getAccountIdentifiers().getObfuscatedAccountId() : null;
            query(uid);
            return;
        }
        executeRequest(new Runnable() {
            @Override
            public void run() {
                // Reads unconsumedPurchase when the runnable runs, which may be after a queued
                // reconnection.
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(unconsumedPurchase.getPurchaseToken()).build();
                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        String uid = unconsumedPurchase.getAccountIdentifiers().getObfuscatedAccountId();
                        String cpOrderId = unconsumedPurchase.getAccountIdentifiers().getObfuscatedProfileId();
                        if (debugSensitiveLog) {
                            Log.i(TAG, "onConsumeResponse " + billingResult.toString() + " googleOrderId: " + googleOrderId + " cpOrderId: " + cpOrderId + " purchase: " + unconsumedPurchase.toString());
                        }
                        // Cleared whatever billingResult says. The follow-up query then delivers
                        // the next unacknowledged purchase, if one exists.
                        unconsumedPurchase = null;
                        query(uid);
                    }
                });
            }
        });
    }

    /**
     * Falls back to the SKU query when the PRODUCT_DETAILS feature is unsupported. The
     * continuation runs only after the shared result fields are written, because it reads them.
     * debugLog lets callers suppress the detail log.
     */
    private void queryProductDetailsAsync(final String productId, final Runnable runnable, final boolean debugLog) {
        executeRequest(new Runnable() {
            @Override
            public void run() {
                if (billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    querySkuDetailsAsync_v3(productId, runnable, debugLog);
                    return;
                }
                ImmutableList productList = ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build()
                );
                billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(),
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            if (debugLog && debugSensitiveLog) {
                                Log.i(TAG, "onProductDetailsResponse " + billingResult.toString() + " productDetails: " + (productDetailsList != null ? productDetailsList.toString() : "null"));
                            }
                            queryProductDetailsResult = billingResult;
                            queryProductDetailsList = productDetailsList;
                            runnable.run();
                        }
                    }
                );
            }
        });
    }

    /**
     * Fills querySkuDetailsList but leaves queryProductDetailsList as it was.
     */
    private void querySkuDetailsAsync_v3(final String productId, final Runnable runnable, final boolean debugLog) {
        executeRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(ImmutableList.of(productId)).setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (debugLog && debugSensitiveLog) {
                            Log.i(TAG, "onSkuDetailsResponse " + billingResult.toString() + " skuDetails: " + (skuDetailsList != null ? skuDetailsList.toString() : "null"));
                        }
                        queryProductDetailsResult = billingResult;
                        querySkuDetailsList = skuDetailsList;
                        runnable.run();
                    }
                });
            }
        });
    }

    private void handlePaymentSuccess(final Purchase purchase, final boolean isRepair) {
        if (debugSensitiveLog) {
            Log.i(TAG, "handlePaymentSuccess isRepair:" + isRepair + " purchase: " + purchase.toString());
        }
        // Checked again because query and the listener are not the only possible callers.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged()) {
            return;
        }
        final String orderId = purchase.getOrderId();
        final String productId = purchase.getProducts().get(0);
        // Stored before any event, so a consumePurchase call from the script can match this order
        // id.
        unconsumedPurchase = purchase;
        try {
            queryProductDetailsAsync(productId, new Runnable() {
                @Override
                public void run() {
                    if (queryProductDetailsResult.getResponseCode() == BillingClient.BillingResponseCode.OK && queryProductDetailsList != null && queryProductDetailsList.size() != 0) {
                        ProductDetails productDetails = queryProductDetailsList.get(0);
                        // Price micros are divided by one million, so 4990000 becomes 4.99.
                        JSBridge.onPurchase(orderId, productId, productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000.0, productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(), Integer.toString(PAYMENT_SUCCESS));
                    }
                }
            }, false);
            // Emitted right after the details query starts, not after it returns. The purchase's
            // original JSON is embedded as an object, and the signature as a string.
            EventDispatcher.EvalString_EmitJsEvent("NATIVE_IAB_CB", String.format("{\"code\":%d,\"msg\":\"%s\",\"isRepair\":%b,\"purchaseData\":%s,\"signature\":\"%s\"}", PAYMENT_SUCCESS, "success", isRepair, purchase.getOriginalJson(), purchase.getSignature()));
        } catch (Exception ee) {
            Log.e(TAG, "handlePaymentSuccess catch error: " + ee);
            // The exception path takes the cp order id from the purchase's profile id, so the
            // failure event names this order.
            unconsumedCpOrderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            handlePaymentFailure(PAYMENT_ERROR, BillingClient.BillingResponseCode.ERROR, ee.toString());
        }
    }

    private void handlePaymentFailure(int payCode, int billingCode, String billingMsg) {
        // An empty message falls back to zzb.zzl for the billing code, then to "unknown error.".
        if (billingMsg == null || billingMsg.isEmpty()) {
            billingMsg = zzb.zzl(billingCode);
            if (billingMsg == null || billingMsg.isEmpty()) {
                billingMsg = "unknown error.";
            }
        }
        Log.w(TAG, "handlePaymentFailure payCode: " + payCode + " billingCode: " + billingCode + " billingMsg: " + billingMsg.toLowerCase());
        JSONObject purchaseData = new JSONObject();
        try {
            // When unconsumedCpOrderId is null, put leaves the key out and purchaseData is {}.
            purchaseData.put("obfuscatedProfileId", unconsumedCpOrderId);
            EventDispatcher.EvalString_EmitJsEvent("NATIVE_IAB_CB", String.format("{\"code\":%d,\"msg\":\"%s\",\"purchaseData\":%s}", payCode, billingMsg.toLowerCase(), purchaseData.toString()));
        } catch (JSONException ee) {
            Log.e(TAG, "handlePaymentFailure catch error: " + ee);
            // Fallback event without purchaseData, sent only if building the JSON failed.
            EventDispatcher.EvalString_EmitJsEvent("NATIVE_IAB_CB", String.format("{\"code\":%d,\"msg\":\"%s\"}", payCode, billingMsg.toLowerCase()));
        }
    }
}
