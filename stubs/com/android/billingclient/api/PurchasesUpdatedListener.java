/*
 * Stand-in for the billing library's answer to a purchase flow: the purchases, null when none was paid.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<h> purchases);
}
