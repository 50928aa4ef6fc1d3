/*
 * Stand-in for the maker's SDK event of this name (not served by any registry): a plain event on the bus,
 * posted by ReUpdateTrigger.
 */
package com.yz.sdk.event;

public class ReUpdateEvent {
}
