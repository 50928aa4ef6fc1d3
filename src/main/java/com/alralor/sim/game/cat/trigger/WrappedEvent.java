package com.alralor.sim.game.cat.trigger;

/**
 * Event carrying the receiver whose trigger fired.
 */
public class WrappedEvent {
    /**
     * Set by the constructor. GplEventPoster passes the trigger that fired.
     */
    public GplStatusReceiver event;

    public WrappedEvent(GplStatusReceiver receiver) {
        this.event = receiver;
    }
}
