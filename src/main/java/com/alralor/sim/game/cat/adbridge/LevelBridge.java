/*
 * Lets the game's level code release the ad SDK's loaded ads through one static call.
 */
package com.alralor.sim.game.cat.adbridge;

import com.ads.AdService;

public class LevelBridge {

    // Drops the loaded ads with the activity.
    public static void destroy() {
        AdService.destroy();
    }
}
