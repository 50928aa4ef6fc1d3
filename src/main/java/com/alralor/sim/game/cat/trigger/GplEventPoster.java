/*
 * A trigger action that posts a WrappedEvent on the default EventBus when its trigger fires.
 */
package com.alralor.sim.game.cat.trigger;

import com.yz.trigger.Trigger;
import com.yz.trigger.TriggerAction;
import com.yz.trigger.TriggerEvent;

import de.greenrobot.event.EventBus;

public class GplEventPoster extends TriggerAction {

    @Override
    public void onTrigger(Trigger trigger, TriggerEvent event) {
        // The cast requires the firing trigger to be a GplStatusReceiver, whose createAction
        // supplies this action.
        EventBus.getDefault().post(new WrappedEvent((GplStatusReceiver) trigger));
    }
}
