/*
 * Maps the three reward type codes to analytics tags and steps through them in a fixed cycle; the
 * singleton holds no state.
 */
package com.alralor.sim.game.cat.notification.reward;

import android.content.Context;

/**
 * The daily reward notification offers coins, hints and gems in turn.
 */
public class RewardNotifyHelper {
    private static final int REWARD_COIN = 1;
    private static final int REWARD_HINT = 2;
    private static final int REWARD_GEM = 3;

    private static RewardNotifyHelper sInstance;

    public static synchronized RewardNotifyHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RewardNotifyHelper();
        }
        return sInstance;
    }

    /**
     * The analytics tag of a reward type; "" for a type that is none of them.
     */
    public static String getRewardTag(int rewardType) {
        switch (rewardType) {
            case REWARD_COIN:
                return "coin";
            case REWARD_HINT:
                return "hint";
            case REWARD_GEM:
                return "gem";
        }
        // Unknown types fall through the switch to here.
        return "";
    }

    /**
     * The type after lastRewardType, back to the first after the last; the first when there was none.
     */
    public int nextRewardType(int lastRewardType) {
        // For example, 1 gives 2, 2 gives 3, and 3 wraps to 1; 0, -1 or 7 also give 1.
        if (lastRewardType >= REWARD_COIN && lastRewardType < REWARD_GEM) {
            return lastRewardType + 1;
        }
        return REWARD_COIN;
    }
}
