/*
 * Stand-in for the maker's SDK event of this name (not served by any registry), posted by LongIdleTrigger; the
 * app reports through callback whether it showed its notification.
 */
package com.yz.sdk.event;

import com.yz.trigger.Trigger;

public class HintVideoEvent {
    public Trigger callback;

    public HintVideoEvent(Trigger callback) {
        this.callback = callback;
    }
}
