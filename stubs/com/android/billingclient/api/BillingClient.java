/*
 * Stand-in for Play Billing's BillingClient. The Play Store's billing service can't be had here:
 * this client connects at once, answers product details from the store catalog (catalog.json
 * beside it) and lists the purchases owned. Nobody pays: a purchase flow ends cancelled, and
 * nothing outside the tests adds an owned purchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    static final List<Purchase> owned = new ArrayList<>();
    final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static JSONArray catalog() {
        try (InputStream in = BillingClient.class.getResourceAsStream("catalog.json")) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("The store catalog can't be read", e);
        }
    }

    /**
     * Calls back at once on the calling thread with OK, while Play Billing binds to the Play Store
     * service and calls back later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(ok());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        JSONArray catalog = catalog();
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (int i = 0; i < catalog.length(); i++) {
                JSONObject item = catalog.optJSONObject(i);
                if (item.optString("id").equals(product.productId)) {
                    details.add(new ProductDetails(item));
                }
            }
        }
        detailsListener.onProductDetailsResponse(ok(), details);
    }

    /**
     * Shows no purchase screen: the listener hears USER_CANCELED before this returns OK, whereas
     * in Play Billing the result reaches the listener after the user acts.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, ": nobody paid for " + productId), null);
        return ok();
    }

    /**
     * Ignores params, so every owned purchase is listed whatever its type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        purchasesListener.onQueryPurchasesResponse(ok(), new ArrayList<>(owned));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        ackListener.onAcknowledgePurchaseResponse(ok());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        consumeListener.onConsumeResponse(ok(), params.purchaseToken);
    }
}
