/*
 * Stand-in for the maker's trigger SDK (not served by any registry): a trigger that the TriggerManager
 * fires on a device event, and that the app tells whether its notification was shown or skipped.
 */
package com.yz.trigger;

import com.yz.trigger.config.TriggerConfig;

public interface Trigger {
    void init();

    String getName();

    TriggerConfig getConfig();

    TriggerAction createAction();

    boolean accepts(TriggerEvent event);

    void onShown();

    void onSkipped();
}
