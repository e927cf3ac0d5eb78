/*
 * Wraps Google Play Billing for the game. Product names from iap_config.json map to store product
 * ids, and product details are queried once the billing client connects. Purchases, consumption,
 * acknowledgement and restoration report back to native code through dispatched events. The
 * constructor loads the config, builds the client with a purchase listener and starts the
 * connection; a successful setup loads products and silently restores the remove-ads flag. The
 * remove_ads product is acknowledged and kept, while every other purchased product is consumed so
 * it can be bought again.
 */
package org.cocos2dx.cpp;

import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPManager {
    private static final String TAG = "IAPManager";
    private static IAPManager iapManager;
    private static AppActivity mGameActivity;
    /**
     * Maps config names to store product ids. It is static and never cleared, so a second instance
     * adds to the same map.
     */
    private static final HashMap<String, String> configProducts = new HashMap<>();
    private final BillingClient billingClient;
    private boolean isReady = false;
    private boolean isConnecting = false;
    private boolean removedAds = false;
    private String removeAdsID;
    /**
     * Details from the last product query. It is null until the first query answers, and
     * getProductDetails treats that as having no products.
     */
    private List<ProductDetails> products = null;

    public IAPManager(AppActivity gameActivity) {
        iapManager = this;
        mGameActivity = gameActivity;

        //Read config from assets folder
        try {
            // The whole asset is read in one call sized by available(), and the bytes are decoded
            // with the platform charset.
            InputStream is = mGameActivity.getAssets().open("iap_config.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String json = new String(buffer);
            JSONObject jsonObject = new JSONObject(json);
            // The expected shape is android.items, where each key maps to an object with an id
            // field, as in items.remove_ads.id.
            JSONObject itemObject = jsonObject.getJSONObject("android").getJSONObject("items");
            Iterator<String> keys = itemObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = itemObject.getJSONObject(key).getString("id");
                Log.d(TAG, value);
                // The remove_ads id is also kept on its own, so handlePurchase and
                // restoreRemoveAds can recognise it among the purchases.
                if (key.equals("remove_ads")) {
                    removeAdsID = value;
                }
                configProducts.put(key, value);
            }
        } catch (IOException | JSONException e) {
            // An IO or JSON error leaves configProducts with only the entries read so far, and
            // construction goes on.
            e.printStackTrace();
        }

        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            // OK with a purchase list handles each purchase and reports success. Any other result,
            // including a user cancel, reports failure. Both branches let app-open ads show again.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                Log.d(TAG, "Purchase Completed, Handling Purchases");
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
                AppActivity.dispatchCustomEvent("iap_success", true);
                AdManager.Set_CanShowAppOpen(true);
            } else {
                Log.d(TAG, "Purchase Failed" + billingResult.getDebugMessage());
                AppActivity.dispatchCustomEvent("iap_success", false);
                AdManager.Set_CanShowAppOpen(true);
            }
        };
        billingClient = BillingClient.newBuilder(mGameActivity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        startConnection();
    }

    void startConnection() {
        // Prevents overlapping connection attempts, since Is_Initialized may call this on every
        // poll.
        if (isConnecting) {
            return;
        }
        isConnecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK result marks the client ready, loads products and restores remove-ads
                // without showing a result; isConnecting is lowered here or on disconnect.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isReady = true;
                    loadProducts();
                    restoreRemoveAds(false);
                    isConnecting = false;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a dropped connection, the next Is_Initialized call starts a new one.
                isReady = false;
                isConnecting = false;
            }
        });
    }

    void handlePurchase(Purchase purchase) {
        // Only completed purchases are processed; pending ones are left untouched.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            boolean removeAds = false;

            for (String id : purchase.getProducts()) {
                // Relies on products having been loaded: the loop matches purchase ids against the
                // last details query for the remove-ads check and the logging.
                for (ProductDetails product : products) {
                    if (product.getProductId().equals(id)) {
                        if (product.getProductId().equals(removeAdsID)) {
                            removedAds = true;
                            removeAds = true;
                        }
                        Log.d(TAG, "Purchase Success: " + product.getProductId());
                        Log.d(TAG, "========= Item =========");
                        Log.d(TAG, "Name: " + product.getName());
                        Log.d(TAG, "ID: " + product.getProductId());
                        Log.d(TAG, "Title: " + product.getTitle());
                        Log.d(TAG, "Desc: " + product.getDescription());
                        Log.d(TAG, "Price: " + Objects.requireNonNull(product.getOneTimePurchaseOfferDetails()).getFormattedPrice());
                        Log.d(TAG, "Price Value: " + product.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                        Log.d(TAG, "Currency: " + product.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                        Log.d(TAG, "orderID: " + purchase.getOrderId());
                    }
                }
            }

            // The remove-ads purchase is acknowledged so it stays owned, and only if it is not
            // already acknowledged. Every other product is consumed, which also acknowledges it
            // and lets it be bought again.
            if (removeAds) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            Log.d(TAG, "Acknowledged RemoveAds");
                        }
                    });
                }
            } else {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.consumeAsync(consumeParams, (billingResult, s) -> Log.d(TAG, "Consumed Product"));
            }
        }
    }


    public void loadProducts() {
        // Builds one INAPP entry per configured id, following the HashMap's key order.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String key : configProducts.keySet()) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(Objects.requireNonNull(configProducts.get(key)))
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.copyOf(products);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        ProductDetailsResponseListener queryProductDetailsResult = (billingResult, productDetailsList) -> {
            // The list is stored as returned, without looking at the billing result.
            this.products = productDetailsList;
        };
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, queryProductDetailsResult);
    }

    void purchaseProduct(String productName) {
        // The lookup goes through configProducts, so callers pass a config key such as remove_ads,
        // not a store id.
        ProductDetails productDetails = getProductDetails(productName);

        if (productDetails != null) {
            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
            // The outcome arrives later in the PurchasesUpdatedListener, not here.
            billingClient.launchBillingFlow(mGameActivity, billingFlowParams);
        } else {
            Log.d(TAG, "Purchase Failed : productDetails is null");
            // An unknown name or unloaded details fail at once, with the same event a failed
            // purchase uses.
            AppActivity.dispatchCustomEvent("iap_success", false);
        }
    }

    void restoreRemoveAds(boolean showResult) {
        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
        PurchasesResponseListener purchasesResponseListener =
                (billingResult, purchases) -> {
                    // removedAds is set when any completed purchase contains the remove-ads id.
                    if (!purchases.isEmpty()) {
                        for (Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                for (String id : purchase.getProducts()) {
                                    if (id.equals(removeAdsID)) {
                                        removedAds = true;
                                        Log.d(TAG, "Restore Success: " + removeAdsID);
                                        if (showResult) {
                                            AppActivity.dispatchCustomEvent("iap_restore_success", true);
                                            mGameActivity.runOnUiThread(() -> Toast.makeText(mGameActivity, "Restored All Purchases", Toast.LENGTH_SHORT).show());
                                            // With showResult, the first match dispatches success
                                            // and returns, skipping the failure event below.
                                            // Without it, the loop goes on and nothing is
                                            // dispatched.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached when no purchase matched or when showResult is false; only the first
                    // case dispatches.
                    if (showResult)
                        AppActivity.dispatchCustomEvent("iap_restore_success", false);
                };

        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }

    ProductDetails getProductDetails(String productName) {
        // Each null return makes the caller report a failed purchase or an empty price. Example:
        // remove_ads maps through configProducts to its id, which is then searched for among the
        // loaded details.
        if (products == null) {
            Log.d(TAG, "Product List Is Empty");
            return null;
        }
        if (configProducts.isEmpty() || products.isEmpty()) {
            Log.d(TAG, "Product List Is Empty");
            return null;
        }

        String productID = configProducts.get(productName);
        if (productID == null) {
            Log.d(TAG, "No product found with name: " + productName);
            return null;
        }

        for (ProductDetails product : products) {
            if (product.getProductId().equals(productID)) {
                return product;
            }
        }

        Log.d(TAG, "Failed to fetch product details for id: " + productID);
        return null;
    }

    String getProductPrice(String productName) {
        ProductDetails productDetails = getProductDetails(productName);
        if (productDetails != null) {
            // An empty string signals that the product is unknown or its details are not loaded.
            return Objects.requireNonNull(productDetails.getOneTimePurchaseOfferDetails()).getFormattedPrice();
        }
        return "";
    }

    public static boolean Is_Initialized() {
        // Each poll while the client is not ready starts a connection attempt. It returns the
        // current flag without waiting for that attempt.
        if (!iapManager.isReady)
            iapManager.startConnection();
        return iapManager.isReady;
    }

    public static void Purchase_Product(String productName) {
        iapManager.purchaseProduct(productName);
    }

    public static String Get_Product_Price(String productName) {
        return iapManager.getProductPrice(productName);
    }

    public static boolean RemovedAds() {
        // Starts false on each launch and becomes true after a purchase or after the restore that
        // follows a successful connection.
        return iapManager.removedAds;
    }

    public static void RestoreRemoveAds()
    {
        // Passing true shows a toast on a match and dispatches iap_restore_success with the
        // outcome.
        iapManager.restoreRemoveAds(true);
    }
}
