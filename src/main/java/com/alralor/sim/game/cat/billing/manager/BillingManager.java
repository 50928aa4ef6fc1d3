/*
 * Wraps one BillingClient for an activity. The constructor starts the connection, and every result
 * is passed to a single PurchaseListener: purchase updates, queries of owned purchases and consume
 * answers alike. The listener hears onBillingReady only after a successful setup. destroy ends the
 * connection when the activity goes.
 */
package com.alralor.sim.game.cat.billing.manager;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.h;

import java.util.List;

/**
 * Holds the connection to the billing client and hands its answers to the PurchaseListener.
 */
public class BillingManager implements PurchasesUpdatedListener {
    // The response code until the billing client has answered the connection.
    private static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    private final BillingClient mBillingClient;
    private final PurchaseListener mPurchaseListener;
    /**
     * Lets callers tell a client that has not answered yet (-1) from one whose setup failed (its
     * error code).
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    public interface PurchaseListener {
        void onBillingReady();

        void onConsumeFinished(String token, int status);

        void onPurchasesUpdated(List<h> purchases);
    }

    public BillingManager(Activity activity, PurchaseListener listener) {
        mPurchaseListener = listener;
        mBillingClient = new BillingClient(activity, this);
        // The constructor returns before the setup answer arrives; the answer comes later through
        // this listener.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                mBillingClientResponseCode = responseCode;
                // A failed setup only records its code and the listener hears nothing, so
                // getBillingClientResponseCode is the only way to see the failure.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    mPurchaseListener.onBillingReady();
                }
            }
        });
    }

    // A flow the user did not pay arrives with no purchases.
    @Override
    public void onPurchasesUpdated(int responseCode, List<h> purchases) {
        // The response code is not passed on; the listener sees only the list.
        mPurchaseListener.onPurchasesUpdated(purchases);
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public void queryPurchases() {
        // Owned purchases go through the same listener method as new ones, so one handler serves
        // both.
        mPurchaseListener.onPurchasesUpdated(mBillingClient.queryPurchases());
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        mBillingClient.querySkuDetailsAsync(itemType, skuList, listener);
    }

    public void initiatePurchaseFlow(String skuId, String billingType) {
        mBillingClient.launchBillingFlow(skuId, billingType);
    }

    public void consume(String purchaseToken) {
        mBillingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String token) {
                // The listener gets the token first and the code second, the reverse of this
                // callback's argument order.
                mPurchaseListener.onConsumeFinished(token, responseCode);
            }
        });
    }

    public void destroy() {
        // No code here reconnects the final client, so billing after destroy needs a new
        // BillingManager.
        mBillingClient.endConnection();
    }
}
