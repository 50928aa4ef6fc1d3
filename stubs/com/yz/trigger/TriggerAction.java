/*
 * Stand-in for the maker's trigger SDK (not served by any registry): what a trigger does when it fires.
 */
package com.yz.trigger;

public abstract class TriggerAction {
    public abstract void onTrigger(Trigger trigger, TriggerEvent event);
}
