// Stand-in for Google Play Billing (a billing service, not rebuilt here): a purchased,
// unacknowledged product; its JSON is built from its values and, with no store key, it is unsigned.
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0, PURCHASED = 1, PENDING = 2;
    }

    private final JSONObject json = new JSONObject();
    private final AccountIdentifiers ids;

    Purchase(String orderId, String productId, String purchaseToken, AccountIdentifiers ids) {
        this.ids = ids;
        try {
            json.put("orderId", orderId).put("productId", productId).put("purchaseToken", purchaseToken)
                    .put("purchaseState", PurchaseState.PURCHASED).put("obfuscatedAccountId", ids.getObfuscatedAccountId())
                    .put("obfuscatedProfileId", ids.getObfuscatedProfileId()).put("acknowledged", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    /**
     * Always false here, while the real one reports whether the purchase was acknowledged.
     */
    public boolean isAcknowledged() {
        return false;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public List<String> getProducts() {
        return List.of(json.optString("productId"));
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return json.toString();
    }

    /**
     * Always empty here, while the real purchase returns the store's signature of its original
     * JSON.
     */
    public String getSignature() {
        return "";
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return ids;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + json;
    }
}
