/*
 * Stand-in for the maker's trigger SDK (not served by any registry): a trigger that loads its stored config
 * on init, accepts screen-on events, and records the time of onShown for the TriggerManager's interval.
 * A skipped trigger records nothing, so it may fire again on the next event.
 */
package com.yz.trigger.base;

import android.content.Context;
import android.content.Intent;

import com.yz.trigger.Trigger;
import com.yz.trigger.TriggerEvent;
import com.yz.trigger.TriggerManager;
import com.yz.trigger.config.ConfigStore;
import com.yz.trigger.config.TriggerConfig;

public abstract class BaseTrigger implements Trigger {
    protected Context context;
    protected TriggerConfig config;

    public BaseTrigger(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        config = ConfigStore.load(context, getName());
    }

    @Override
    public TriggerConfig getConfig() {
        return config;
    }

    @Override
    public boolean accepts(TriggerEvent event) {
        return event != null && Intent.ACTION_SCREEN_ON.equals(event.action);
    }

    @Override
    public void onShown() {
        context.getSharedPreferences(TriggerManager.SHOWN_PREFS, Context.MODE_PRIVATE).edit()
                .putLong(getName(), System.currentTimeMillis()).apply();
    }

    @Override
    public void onSkipped() {
    }
}
