/*
 * Stand-in for the billing library's answer to a connection request.
 */
package com.android.billingclient.api;

/**
 * Lacks onBillingServiceDisconnected(), which the library's listener also declares.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);
}
