/*
 * Stand-in for the maker's SDK event of this name (not served by any registry), posted by DailyIdleTrigger; the
 * app reports through callback whether it showed its notification.
 */
package com.yz.sdk.event;

import com.yz.trigger.Trigger;

public class IdleEvent {
    public Trigger callback;

    public IdleEvent(Trigger callback) {
        this.callback = callback;
    }
}
