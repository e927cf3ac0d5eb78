/* Stand-in for Play Billing's ProductDetails: one entry of the store catalog (catalog.json). */
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;

import org.json.JSONObject;

public final class ProductDetails {
    private final JSONObject item;

    ProductDetails(JSONObject item) {
        this.item = item;
    }

    public String getProductId() {
        return item.optString("id");
    }

    public String getName() {
        return item.optString("name");
    }

    public String getTitle() {
        return item.optString("title");
    }

    public String getDescription() {
        return item.optString("description");
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails(item.optLong("price_micros"), item.optString("currency"));
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        private OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        /**
         * Built here from micros in the default locale, while Play Billing returns the Play
         * Store's own formatted string.
         */
        public String getFormattedPrice() {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(priceCurrencyCode));
            return format.format(priceAmountMicros / 1_000_000.0);
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
