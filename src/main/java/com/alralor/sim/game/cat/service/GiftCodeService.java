/*
 * Sends a gift code to /giftcode as its single form field, code.
 */
package com.alralor.sim.game.cat.service;

import android.content.Context;

/**
 * Asks the game server about a gift code; the answer is its JSONObject.
 */
public class GiftCodeService extends ServerService {

    public GiftCodeService(Context context) {
    }

    /** params: the code. */
    public Object request(String... params) {
        // Only params[0] is used, and a null code leaves the form empty.
        return post("/giftcode", "code", params[0]);
    }
}
