/*
 * Stand-in for Google Play's billing client (the store's billing service, not rebuilt here). It
 * connects, sells the in-app SKUs of a small price list and answers unpaid: a purchase flow ends as
 * cancelled, with no purchase, unless a test has called payNextPurchase(). A paid purchase stays
 * owned by the device's account until it is consumed. Answers are posted to the main thread, as the
 * service's are.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BillingClient {

    public static class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    // In-app prices in micros of US dollars.
    private static final Map<String, Long> PRICES = new HashMap<>();
    // The account outlives a client, as a store account outlives a launch.
    private static final List<h> sOwned = new ArrayList<>();
    private static boolean sPayNext;

    static {
        PRICES.put("remove_ads", 2990000L);
        PRICES.put("superior_bundle", 9990000L);
        PRICES.put("shop_superior_bundle", 9990000L);
        PRICES.put("hint_pack_small", 990000L);
        PRICES.put("hint_pack_large", 4990000L);
        PRICES.put("gem_pack_small", 1990000L);
        PRICES.put("gem_pack_large", 9990000L);
    }

    private final Handler mHandler;
    private final PurchasesUpdatedListener mListener;

    /**
     * Built directly in this stub, while the library makes clients only through
     * newBuilder(context).setListener(...).build().
     */
    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        mHandler = new Handler(context.getMainLooper());
        mListener = listener;
    }

    /** A test's own call: the user pays the next purchase flow. */
    public static void payNextPurchase() {
        sPayNext = true;
    }

    /** A test's own call: the account owns nothing and the next purchase flow is unpaid. */
    public static void reset() {
        sOwned.clear();
        sPayNext = false;
    }

    /**
     * Always answers OK in this stub, where the library binds to the Play Store service and can
     * report it unavailable.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns every owned purchase as a bare list, where the library takes a SKU type and wraps
     * its list in a result with a response code.
     */
    public List<h> queryPurchases() {
        return new ArrayList<>(sOwned);
    }

    public void querySkuDetailsAsync(String skuType, List<String> skus, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            if (SkuType.INAPP.equals(skuType) && PRICES.containsKey(sku)) {
                details.add(new SkuDetails(sku, PRICES.get(sku), "USD"));
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(BillingResponse.OK, details);
            }
        });
    }

    /**
     * Takes the SKU and type and returns nothing, where the library takes an Activity and
     * BillingFlowParams, shows Google Play's purchase screen and returns a response code.
     */
    public void launchBillingFlow(String sku, String skuType) {
        int responseCode = BillingResponse.USER_CANCELED;
        List<h> purchases = null;
        if (!SkuType.INAPP.equals(skuType) || !PRICES.containsKey(sku)) {
            responseCode = BillingResponse.ITEM_UNAVAILABLE;
        } else if (sPayNext) {
            sPayNext = false;
            Random random = new Random();
            String orderId = String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(100000));
            h purchase = new h(orderId, sku, UUID.randomUUID().toString());
            sOwned.add(purchase);
            purchases = new ArrayList<>();
            purchases.add(purchase);
            responseCode = BillingResponse.OK;
        }
        final int code = responseCode;
        final List<h> result = purchases;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPurchasesUpdated(code, result);
            }
        });
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        int responseCode = BillingResponse.ITEM_NOT_OWNED;
        for (Iterator<h> it = sOwned.iterator(); it.hasNext(); ) {
            if (it.next().c().equals(purchaseToken)) {
                it.remove();
                responseCode = BillingResponse.OK;
                break;
            }
        }
        final int code = responseCode;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(code, purchaseToken);
            }
        });
    }
}
