/*
 * Turns purchase updates into game rewards and reports each outcome to Unity. onPurchasesUpdated
 * sends remove_ads and the two bundle ids to processPurchase, which grants them directly. Every
 * other product goes to queuePurchase, which consumes the token and grants only when
 * onConsumeFinished maps that token back to a product. When UnityPlayerActivity.sVerifyEnabled is
 * set, both paths first call verifyIap, and the VerifyCallback verdict decides the outcome.
 * Success and failure both message PaymentController(Clone) and clear the pending flag.
 */
package com.alralor.sim.game.cat;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.h;
import com.alralor.sim.game.cat.analytics.AnalyticsHelper;
import com.alralor.sim.game.cat.analytics.PurchaseAnalytics;
import com.alralor.sim.game.cat.billing.manager.BillingCallback;
import com.alralor.sim.game.cat.billing.manager.BillingManager;
import com.alralor.sim.game.cat.util.AppEventsUtil;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchaseHandler implements BillingManager.PurchaseListener {
    /**
     * Maps a token to its product and is filled just before consume is requested, so
     * onConsumeFinished can name what was paid for. It is created lazily, and entries are never
     * removed.
     */
    private HashMap<String, String> productByToken;
    private BillingCallback purchaseController;
    /**
     * Holds the consumable tokens already sent for verification in this process, so a repeated
     * update does not verify the same token twice.
     */
    private ArrayList<String> checkingTokens;
    /**
     * Loaded from player prefs on first use and saved back after each addition, so the handled
     * tokens survive restarts.
     */
    private Set<String> consumedTokens;
    /**
     * Set by markPurchasePending and cleared on every success or failure report. It decides
     * whether an empty update counts as a failed purchase.
     */
    private boolean purchaseInProgress;
    /**
     * Shared by all verifications. Any cheating verdict sets it and only a verified one clears it,
     * so later timeouts keep failing until some purchase verifies.
     */
    private boolean cheatDetected;

    public PurchaseHandler(BillingCallback billingCallback) {
        this.purchaseController = billingCallback;
    }

    @Override
    public void onBillingReady() {
        this.purchaseController.notifyBillingManagerReady();
    }

    @Override
    public void onConsumeFinished(String token, int status) {
        // Status 0 is the billing success code. A failed consume, or a token with no
        // productByToken entry, reports failure. A token consumed after a cheating or
        // failed-timeout verdict has no such entry.
        if(status == 0) {
            String product = null;
            if(this.productByToken != null) {
                product = this.productByToken.get(token);
            }
            if(product != null) {
                this.onPurchaseSucceeded(product);
                PurchaseAnalytics.logPurchase(UnityPlayerActivity.sPlayerActivity, product);
                return;
            }
        }
        this.notifyPurchaseFailure();
    }

    @Override
    public void onPurchasesUpdated(List<h> purchases) {
        // A null or empty list is treated as a failure only while a purchase is pending, so empty
        // updates that arrive at other times stay silent.
        if (purchases != null && purchases.size() != 0) {
            for (h purchase : purchases) {
                String sku = purchase.b();
                String token = purchase.c();
                if (!"remove_ads".equals(sku) && !"superior_bundle".equals(sku) && !"shop_superior_bundle".equals(sku)) {
                    queuePurchase(sku, token, purchase.a());
                } else {
                    processPurchase(sku, token, purchase.a());
                }

                // Sent for every purchase in the list before verification finishes, using the same
                // third value that is passed on as payload.
                AnalyticsHelper.sendRealTimeEvents("pay", sku, purchase.a());
            }
        } else {
            if (this.purchaseInProgress) {
                this.notifyPurchaseFailure();
            }
        }
    }

    // Non-consumable products: remembered by token instead of being consumed.
    private void processPurchase(final String product, final String token, final String payload) {
        if(!UnityPlayerActivity.sVerifyEnabled) {
            this.grantPurchase(product);
        }
        else {
            SharedPreferences playerPrefs = MyApplication.instance.getPlayerPrefs();
            // The stored set is copied because a set returned by getStringSet must not be
            // modified. The token is saved before verifyIap runs, so it counts as handled whatever
            // the verdict.
            if(this.consumedTokens == null) {
                this.consumedTokens = new HashSet<>(playerPrefs.getStringSet("iap_consumed_tokens", new HashSet<String>()));
            }
            else {
                if(this.consumedTokens.contains(token)) {
                    return;
                }
            }

            this.consumedTokens.add(token);
            playerPrefs.edit().putStringSet("iap_consumed_tokens", this.consumedTokens).apply();
            AnalyticsHelper.sendRealTimeEvents("verification", "check", product + "@" + token + "@" + payload);
            UnityPlayerActivity.sPlayerActivity.verifyIap(product, token, new PurchaseHandler.VerifyCallback() {
                @Override
                public void onCheating(String checkedToken, int resultCode) {
                    PurchaseHandler.this.notifyPurchaseFailure();
                    PurchaseHandler.this.cheatDetected = true;
                    AnalyticsHelper.sendRealTimeEvents("verification", "cheating", product + "@" + checkedToken + "@" + payload + "@" + resultCode);
                }

                // On timeout the purchase is accepted only if no cheating was seen and the order id is empty or starts with "GPA".
                @Override
                public void onTimeout(String checkedToken) {
                    // && binds tighter than ||, so a cheating flag fails the purchase whatever the
                    // payload. Without the flag, a payload GPA.1 is granted and a payload XYZ
                    // fails.
                    if(PurchaseHandler.this.cheatDetected || !TextUtils.isEmpty(payload) && !payload.startsWith("GPA")) {
                        PurchaseHandler.this.notifyPurchaseFailure();
                        AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail", product + "@" + checkedToken + "@" + payload);
                    }
                    else {
                        PurchaseHandler.this.grantPurchase(product);
                        AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ", product + "@" + checkedToken + "@" + payload);
                    }
                }

                @Override
                public void onVerified(String checkedToken, int resultCode) {
                    PurchaseHandler.this.grantPurchase(product);
                    AnalyticsHelper.sendRealTimeEvents("verification", "valid", product + "@" + checkedToken + "@" + payload + "@" + resultCode);
                    PurchaseHandler.this.cheatDetected = false;
                }
            });
        }
    }

    public void grantPurchase(String product) {
        // Analytics is logged only when the activity exists and the superior bundle is not yet
        // unlocked. remove_ads and the two bundle ids are then saved as flags, and any other
        // product is only reported.
        if(UnityPlayerActivity.sPlayerActivity != null && !UnityPlayerActivity.isSuperiorBundleUnlocked()) {
            PurchaseAnalytics.logPurchase(UnityPlayerActivity.sPlayerActivity, product);
        }

        if("remove_ads".equals(product)) {
            UnityPlayerActivity.sPlayerActivity.saveRemoveAds();
        }
        else if("superior_bundle".equals(product) || "shop_superior_bundle".equals(product)) {
            UnityPlayerActivity.sPlayerActivity.saveSuperiorBundlePurchased();
        }

        this.onPurchaseSucceeded(product);
    }

    // Consumable products: granted once the consume call reports success.
    public void queuePurchase(final String product, final String token, final String payload) {
        if(this.productByToken == null) {
            this.productByToken = new HashMap();
        }

        if(!UnityPlayerActivity.sVerifyEnabled) {
            this.productByToken.put(token, product);
            this.purchaseController.getBillingManager().consume(token);
        }
        else {
            if(this.checkingTokens == null) {
                this.checkingTokens = new ArrayList();
            }
            else {
                // The list is new and empty on the first call, so skipping the contains check
                // there loses nothing.
                if(this.checkingTokens.contains(token)) {
                    return;
                }
            }

            this.checkingTokens.add(token);
            AnalyticsHelper.sendRealTimeEvents("verification", "check", product + "@" + token + "@" + payload);
            UnityPlayerActivity.sPlayerActivity.verifyIap(product, token, new PurchaseHandler.VerifyCallback() {
                @Override
                public void onCheating(String checkedToken, int resultCode) {
                    // The token is still consumed but gets no productByToken entry, so its consume
                    // result cannot become a grant.
                    PurchaseHandler.this.purchaseController.getBillingManager().consume(checkedToken);
                    PurchaseHandler.this.notifyPurchaseFailure();
                    AnalyticsHelper.sendRealTimeEvents("verification", "cheating", product + "@" + checkedToken + "@" + payload + "@" + resultCode);
                    PurchaseHandler.this.cheatDetected = true;
                }

                // On timeout the purchase is accepted only if no cheating was seen and the order id is empty or starts with "GPA".
                @Override
                public void onTimeout(String checkedToken) {
                    if(PurchaseHandler.this.cheatDetected || !TextUtils.isEmpty(payload) && !payload.startsWith("GPA")) {
                        PurchaseHandler.this.purchaseController.getBillingManager().consume(checkedToken);
                        PurchaseHandler.this.notifyPurchaseFailure();
                        AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail", product + "@" + checkedToken + "@" + payload);
                    }
                    else {
                        PurchaseHandler.this.productByToken.put(checkedToken, product);
                        PurchaseHandler.this.purchaseController.getBillingManager().consume(checkedToken);
                        AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ", product + "@" + checkedToken + "@" + payload);
                    }
                }

                @Override
                public void onVerified(String checkedToken, int resultCode) {
                    // The mapping is stored before consume is requested so that onConsumeFinished
                    // can find the product when success is reported.
                    PurchaseHandler.this.productByToken.put(checkedToken, product);
                    PurchaseHandler.this.purchaseController.getBillingManager().consume(checkedToken);
                    AnalyticsHelper.sendRealTimeEvents("verification", "valid", product + "@" + checkedToken + "@" + payload + "@" + resultCode);
                    PurchaseHandler.this.cheatDetected = false;
                }
            });
        }
    }

    /**
     * The flag is read only when an empty purchase update arrives.
     */
    public void markPurchasePending() {
        this.purchaseInProgress = true;
    }

    public void clearPurchasePending() {
        this.purchaseInProgress = false;
    }

    /**
     * Unity is told and the pending flag is cleared first, then the billing callback runs, and
     * last an app event is logged.
     */
    private void onPurchaseSucceeded(String product) {
        this.notifyPurchaseSuccess(product);
        this.purchaseController.onPurchaseSuccess(product);
        AppEventsUtil.logEvent("fb_mobile_achievement_unlocked", "0", "0");
    }

    private void notifyPurchaseSuccess(String product) {
        AnalyticsHelper.sendRealTimeEvents("pay", product, "consume");
        UnityPlayer.UnitySendMessage("PaymentController(Clone)", "PaymentSuccess", product);
        this.clearPurchasePending();
    }

    public void notifyPurchaseFailure() {
        UnityPlayer.UnitySendMessage("PaymentController(Clone)", "PaymentFailure", "");
        this.clearPurchasePending();
    }

    /**
     * onVerified leads to a grant and clears the cheat flag. onCheating leads to failure and sets
     * it. onTimeout falls back to a check of the payload and that flag. The int argument is only
     * written into analytics text.
     */
    public interface VerifyCallback {
        void onCheating(String token, int error);
        void onTimeout(String token);
        void onVerified(String token, int error);

    }
}
