/*
 * Stand-in for Facebook's app events logger (an analytics service, not rebuilt here): it prints each
 * event it is given.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Prints the event here, where Facebook's SDK batches it and sends it to Facebook's servers.
     */
    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        System.out.println("AppEvent " + eventName + " " + valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        System.out.println("AppEvent purchase " + purchaseAmount + " " + currency + " " + parameters);
    }
}
