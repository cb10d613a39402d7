/*
 * Exercises GoogleBilling's pay, consume and query calls against a billing client whose store is
 * reset before each test to hold a single product, "gem", and checks each NATIVE_IAB_CB answer. A
 * payment fails as canceled unless payNextFlow was called first, and each answer here echoes the
 * profile id given to payPurchase. Requests run only once the client has connected, so each call
 * is followed by idle().
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import google.GoogleBilling;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class GoogleBillingTest extends AppTestBase {
    /**
     * The answer to a purchase flow that was not paid: code 201 with the profile id echoed back.
     */
    private static final String CANCELED = "{\"code\":201,\"msg\":\"user canceled\",\"purchaseData\":{\"obfuscatedProfileId\":\"cp1\"}}";

    @Before
    public void openStore() {
        BillingClient.clearStore();
        BillingClient.addProduct("gem", 990000, "USD");
    }

    /**
     * Pays for "gem" as account u1 with profile cp1 and returns the answer it produces.
     */
    private JSONObject buy() throws Exception {
        BillingClient.payNextFlow();
        GoogleBilling.payPurchase("gem", "u1", "cp1");
        idle();
        return lastJson("NATIVE_IAB_CB");
    }

    @Test
    public void payPurchaseUnpaidIsCanceled() {
        GoogleBilling.payPurchase("gem", "u1", "cp1");
        idle();
        assertEquals(List.of(CANCELED), events("NATIVE_IAB_CB"));
    }

    @Test
    public void payPurchasePaidDeliversThePurchase() throws Exception {
        JSONObject paid = buy();
        assertEquals(200, paid.getInt("code"));
        assertEquals(false, paid.getBoolean("isRepair"));
        assertEquals("", paid.getString("signature"));
        JSONObject purchase = paid.getJSONObject("purchaseData");
        assertEquals("gem", purchase.getString("productId"));
        assertEquals("u1", purchase.getString("obfuscatedAccountId"));
        assertEquals("cp1", purchase.getString("obfuscatedProfileId"));
    }

    @Test
    public void payPurchaseOfAnUnknownProductFails() {
        GoogleBilling.payPurchase("sword", "u1", "cp1");
        idle();
        assertEquals(List.of("{\"code\":202,\"msg\":\"query product details error.\",\"purchaseData\":{\"obfuscatedProfileId\":\"cp1\"}}"),
                events("NATIVE_IAB_CB"));
    }

    @Test
    public void consumePurchaseConsumesTheDeliveredOrder() throws Exception {
        // Consuming the delivered order leaves nothing owned, so the later query adds no event and
        // only the purchase answer remains.
        String orderId = buy().getJSONObject("purchaseData").getString("orderId");
        GoogleBilling.consumePurchase(orderId);
        idle();
        GoogleBilling.queryPurchases("u1");
        idle();
        assertEquals(1, events("NATIVE_IAB_CB").size());
    }

    @Test
    public void consumePurchaseWithAnotherIdDeliversTheOwnedPurchaseAgain() throws Exception {
        JSONObject paid = buy();
        // Consuming an id that matches nothing makes GoogleBilling deliver the owned purchase
        // again, flagged isRepair.
        GoogleBilling.consumePurchase("GPA.other");
        idle();
        assertRedelivered(paid);
    }

    @Test
    public void queryPurchasesDeliversTheFirstOwnedOneOrNothing() throws Exception {
        // With nothing owned, a query emits no event at all rather than an empty answer.
        GoogleBilling.queryPurchases("u1");
        idle();
        assertTrue(events("NATIVE_IAB_CB").isEmpty());
        JSONObject paid = buy();
        GoogleBilling.queryPurchases("u1");
        idle();
        assertRedelivered(paid);
    }

    private static void assertRedelivered(JSONObject paid) throws Exception {
        JSONObject again = lastJson("NATIVE_IAB_CB");
        assertTrue(again.getBoolean("isRepair"));
        // Compares the JSON text, so the redelivered purchase must match the original field for
        // field and in the same order.
        assertEquals(paid.getJSONObject("purchaseData").toString(), again.getJSONObject("purchaseData").toString());
    }

    @Test
    public void requestsMadeWhileConnectingRunOnceConnected() {
        // Neither call is answered before idle() lets the connection finish; then both run in call
        // order.
        GoogleBilling.payPurchase("gem", "u1", "cp1");
        GoogleBilling.payPurchase("gem", "u1", "cp1");
        assertTrue(events("NATIVE_IAB_CB").isEmpty());
        idle();
        assertEquals(List.of(CANCELED, CANCELED), events("NATIVE_IAB_CB"));
    }
}
