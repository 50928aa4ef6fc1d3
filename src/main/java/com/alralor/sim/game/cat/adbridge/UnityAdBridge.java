/*
 * A static entry point through which Unity asks AdService to load the ad for a numbered slot.
 */
package com.alralor.sim.game.cat.adbridge;

import com.ads.AdService;

public class UnityAdBridge {

    // Loads the ad of a slot for Unity to show later.
    public static void loadAd(int slot) {
        AdService.load(slot);
    }
}
