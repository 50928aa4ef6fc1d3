/*
 * Stand-in for the maker's trigger SDK (not served by any registry): the SDK's long-idle trigger, which
 * posts a HintVideoEvent with itself as the callback.
 */
package com.yz.trigger.base.impl;

import android.content.Context;

import com.yz.sdk.event.HintVideoEvent;
import com.yz.trigger.Trigger;
import com.yz.trigger.TriggerAction;
import com.yz.trigger.TriggerEvent;
import com.yz.trigger.base.BaseTrigger;

import de.greenrobot.event.EventBus;

public class LongIdleTrigger extends BaseTrigger {

    public LongIdleTrigger(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "LongIdle";
    }

    @Override
    public TriggerAction createAction() {
        return new TriggerAction() {
            @Override
            public void onTrigger(Trigger trigger, TriggerEvent event) {
                EventBus.getDefault().post(new HintVideoEvent(trigger));
            }
        };
    }
}
