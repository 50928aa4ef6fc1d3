/*
 * Stand-in for the maker's trigger SDK (not served by any registry): one manager per application. It
 * registers the SDK's own triggers (long idle, daily idle, re-update), listens for the screen turning on,
 * and runs the action of each registered trigger that accepts the event and whose interval has passed
 * since it last reported onShown.
 */
package com.yz.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yz.trigger.base.impl.DailyIdleTrigger;
import com.yz.trigger.base.impl.LongIdleTrigger;
import com.yz.trigger.base.impl.ReUpdateTrigger;

import java.util.ArrayList;
import java.util.List;

public class TriggerManager {
    // Preferences holding each trigger's last onShown time, by trigger name.
    public static final String SHOWN_PREFS = "yz_trigger_shown";
    private static TriggerManager sInstance;

    private final Context context;
    private final List<Trigger> triggers = new ArrayList<>();

    // A new application (a new process, or a new test) gets a new manager.
    public static synchronized TriggerManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.context != appContext) {
            sInstance = new TriggerManager(appContext);
        }
        return sInstance;
    }

    private TriggerManager(Context context) {
        this.context = context;
        triggers.add(new LongIdleTrigger(context));
        triggers.add(new DailyIdleTrigger(context));
        triggers.add(new ReUpdateTrigger(context));
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                TriggerEvent event = new TriggerEvent(intent.getAction());
                for (Trigger trigger : new ArrayList<>(triggers)) {
                    if (shouldTrigger(trigger, event)) {
                        trigger.createAction().onTrigger(trigger, event);
                    }
                }
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    public void register(Trigger trigger) {
        triggers.add(trigger);
    }

    public boolean shouldTrigger(Trigger trigger, TriggerEvent event) {
        trigger.init();
        if (!trigger.accepts(event)) {
            return false;
        }
        long lastShown = context.getSharedPreferences(SHOWN_PREFS, Context.MODE_PRIVATE).getLong(trigger.getName(), 0L);
        return System.currentTimeMillis() - lastShown >= trigger.getConfig().getInterval();
    }
}
