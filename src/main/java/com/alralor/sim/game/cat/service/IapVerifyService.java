/*
 * Posts a product id and a purchase token to /iap/verify and returns the parsed JSON, or null on
 * failure.
 */
package com.alralor.sim.game.cat.service;

import android.content.Context;

/**
 * Asks the game server whether a purchase is new; the answer is its JSONObject, whose
 * data.consumptionState is 0 for a token not verified before.
 */
public class IapVerifyService extends ServerService {

    public IapVerifyService(Context context) {
    }

    /** params: the product id and the purchase token. */
    public Object request(String... params) {
        // Any params after the second are ignored.
        return post("/iap/verify", "productId", params[0], "token", params[1]);
    }
}
