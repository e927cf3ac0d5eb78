package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Test-side access to the billing stand-in: here alone a purchase is paid. */
public final class TestPurchases {
    /** The user pays for the product and owns the purchase. */
    public static Purchase pay(String productId) {
        Purchase purchase = new Purchase(productId, "order-" + productId, "token-" + productId, Purchase.PurchaseState.PURCHASED);
        BillingClient.owned.add(purchase);
        return purchase;
    }

    /** The client's purchase flow ends with the purchase paid. */
    public static void complete(BillingClient client, Purchase purchase) {
        client.listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(purchase));
    }

    public static List<Purchase> owned() {
        return BillingClient.owned;
    }
}
