/*
 * Reports a purchase to Facebook with the price taken from the SKU details the activity has
 * cached.
 */
package com.alralor.sim.game.cat.analytics;

import android.os.Bundle;

import com.alralor.sim.game.cat.UnityPlayerActivity;
import com.android.billingclient.api.SkuDetails;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseAnalytics {

    /**
     * Logs the purchase through the activity's Facebook logger, with the SKU's price once its
     * details have arrived, and 0 US dollars before.
     */
    public static void logPurchase(UnityPlayerActivity activity, String product) {
        BigDecimal amount = BigDecimal.ZERO;
        Currency currency = Currency.getInstance("USD");
        SkuDetails details = UnityPlayerActivity.getSkuDetails(product);
        if (details != null) {
            // Micros become currency units through a scale of 6, so 990000 micros gives 0.990000.
            amount = BigDecimal.valueOf(details.getPriceAmountMicros(), 6);
            currency = Currency.getInstance(details.getPriceCurrencyCode());
        }
        Bundle parameters = new Bundle();
        // The SKU goes as the content id, so the event names what was bought.
        parameters.putString("fb_content_id", product);
        activity.mEventLogger.logPurchase(amount, currency, parameters);
    }
}
