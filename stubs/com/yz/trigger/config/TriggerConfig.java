/*
 * Stand-in for the maker's trigger SDK (not served by any registry): a trigger's config, its name and the
 * least time in ms between two shows.
 */
package com.yz.trigger.config;

public class TriggerConfig {
    private final String name;
    private final long interval;

    public TriggerConfig(String name, long interval) {
        this.name = name;
        this.interval = interval;
    }

    public String getName() {
        return name;
    }

    public long getInterval() {
        return interval;
    }
}
