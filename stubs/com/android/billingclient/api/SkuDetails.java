/*
 * Stand-in for the billing library's details of a SKU: its id and price.
 */
package com.android.billingclient.api;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.Locale;

public class SkuDetails {
    private final String mSku;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;

    SkuDetails(String sku, long priceAmountMicros, String priceCurrencyCode) {
        mSku = sku;
        mPriceAmountMicros = priceAmountMicros;
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return mSku;
    }

    // The price as the store shows it, e.g. "$2.99".
    public String getPrice() {
        // Built from the micros with the US-locale symbol and rounded to cents, where the library
        // returns the formatted price string the store sends.
        return Currency.getInstance(mPriceCurrencyCode).getSymbol(Locale.US)
                + BigDecimal.valueOf(mPriceAmountMicros, 6).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
