/*
 * Stand-in for the maker's trigger SDK (not served by any registry): the SDK's re-update trigger, which
 * posts a ReUpdateEvent. That event carries no callback, so the trigger records its own show when it fires.
 */
package com.yz.trigger.base.impl;

import android.content.Context;

import com.yz.sdk.event.ReUpdateEvent;
import com.yz.trigger.Trigger;
import com.yz.trigger.TriggerAction;
import com.yz.trigger.TriggerEvent;
import com.yz.trigger.base.BaseTrigger;

import de.greenrobot.event.EventBus;

public class ReUpdateTrigger extends BaseTrigger {

    public ReUpdateTrigger(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ReUpdate";
    }

    @Override
    public TriggerAction createAction() {
        return new TriggerAction() {
            @Override
            public void onTrigger(Trigger trigger, TriggerEvent event) {
                trigger.onShown();
                EventBus.getDefault().post(new ReUpdateEvent());
            }
        };
    }
}
