/*
 * Stores behaviour values as strings under keys built from their type, so each type keeps only its
 * newest value.
 */
package com.alralor.sim.game.cat.behavior;

import com.alralor.sim.game.cat.MyApplication;
import com.alralor.sim.game.cat.util.Prefs;

public class BehaviorLogger {

    /**
     * Keeps the latest value of each kind of behaviour in the app's preferences (type 3: the count
     * of videos viewed).
     */
    public static void record(String value, int type) {
        // For example, type 3 is stored under behavior_3.
        Prefs.putString(MyApplication.instance, "behavior_" + type, value);
    }
}
