/*
 * Stand-in for the maker's trigger SDK (not served by any registry): the stored trigger configs. A trigger
 * whose interval was never stored gets DEFAULT_INTERVAL.
 */
package com.yz.trigger.config;

import android.content.Context;

public class ConfigStore {
    private static final String PREFS = "yz_trigger_config";
    // 4 * 60 * 60 * 1000 ms = 4 h
    private static final long DEFAULT_INTERVAL = 4 * 60 * 60 * 1000L;

    public static TriggerConfig load(Context context, String name) {
        long interval = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(name, DEFAULT_INTERVAL);
        return new TriggerConfig(name, interval);
    }
}
