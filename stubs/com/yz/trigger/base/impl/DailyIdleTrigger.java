/*
 * Stand-in for the maker's trigger SDK (not served by any registry): the SDK's daily idle trigger, which
 * posts an IdleEvent with itself as the callback.
 */
package com.yz.trigger.base.impl;

import android.content.Context;

import com.yz.sdk.event.IdleEvent;
import com.yz.trigger.Trigger;
import com.yz.trigger.TriggerAction;
import com.yz.trigger.TriggerEvent;
import com.yz.trigger.base.BaseTrigger;

import de.greenrobot.event.EventBus;

public class DailyIdleTrigger extends BaseTrigger {

    public DailyIdleTrigger(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "DailyIdle";
    }

    @Override
    public TriggerAction createAction() {
        return new TriggerAction() {
            @Override
            public void onTrigger(Trigger trigger, TriggerEvent event) {
                EventBus.getDefault().post(new IdleEvent(trigger));
            }
        };
    }
}
