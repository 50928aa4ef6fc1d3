/*
 * The contract a selling screen implements, so that purchase handling can reach billing and grant
 * what was bought.
 */
package com.alralor.sim.game.cat.billing.manager;

/**
 * What the purchase handler asks of the screen that sells: the billing manager, the news that
 * billing is ready, and the grant of a bought SKU.
 */
public interface BillingCallback {
    BillingManager getBillingManager();

    void notifyBillingManagerReady();

    void onPurchaseSuccess(String sku);
}
