package com.alralor.sim.game.cat.trigger;

/**
 * Event carrying the receiver whose trigger fired.
 */
public class WrappedEvent {
    /**
     * Set by the constructor. GplEventPoster passes the trigger that fired.
     */
    public GplStatusReceiver receiver;

    public WrappedEvent(GplStatusReceiver receiver) {
        this.receiver = receiver;
    }
}
