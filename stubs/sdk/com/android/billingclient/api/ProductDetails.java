// Stand-in for Play Billing's ProductDetails (not served here): a one-time product with its price in US dollars.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Locale;

public class ProductDetails {
    private final String mProductId;
    private final String mDescription;
    private final OneTimePurchaseOfferDetails mOffer;

    ProductDetails(String productId, String description, long priceAmountMicros) {
        mProductId = productId;
        mDescription = description;
        mOffer = new OneTimePurchaseOfferDetails(priceAmountMicros);
    }

    public String getProductId() {
        return mProductId;
    }

    public String getDescription() {
        return mDescription;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOffer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final long mPriceAmountMicros;

        OneTimePurchaseOfferDetails(long priceAmountMicros) {
            mPriceAmountMicros = priceAmountMicros;
        }

        public String getFormattedPrice() {
            // Always formats as US dollars here, whereas Play Billing gives the price in the
            // user's store currency.
            return NumberFormat.getCurrencyInstance(Locale.US).format(mPriceAmountMicros / 1_000_000.0);
        }

        public long getPriceAmountMicros() {
            return mPriceAmountMicros;
        }
    }
}
