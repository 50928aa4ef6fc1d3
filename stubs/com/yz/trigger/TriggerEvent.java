/*
 * Stand-in for the maker's trigger SDK (not served by any registry): the device event, by its intent action.
 */
package com.yz.trigger;

public class TriggerEvent {
    public String action;

    public TriggerEvent(String action) {
        this.action = action;
    }
}
