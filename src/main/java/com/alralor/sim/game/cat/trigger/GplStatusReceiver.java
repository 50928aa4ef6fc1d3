/*
 * A trigger that accepts only screen-on events, loads its config under the "GplSt" key and fires a
 * GplEventPoster. getRewardType in UserNotificationManager queries it with a synthetic screen-on
 * event.
 */
package com.alralor.sim.game.cat.trigger;

import android.content.Context;
import android.content.Intent;

import com.yz.trigger.TriggerAction;
import com.yz.trigger.TriggerEvent;
import com.yz.trigger.base.BaseTrigger;
import com.yz.trigger.config.ConfigStore;

public class GplStatusReceiver extends BaseTrigger {

    public GplStatusReceiver(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        // Before init loads a config, or if none is found, the name falls back to "GplSt".
        return config != null ? config.getName() : "GplSt";
    }

    @Override
    public void init() {
        super.init();
        config = ConfigStore.load(context, "GplSt");
    }

    @Override
    public TriggerAction createAction() {
        return new GplEventPoster();
    }

    @Override
    public boolean accepts(TriggerEvent event) {
        if (event == null) {
            return false;
        }

        // Null events and any action other than screen-on are rejected.
        if (Intent.ACTION_SCREEN_ON.equals(event.action)) {
            return true;
        }
        return false;
    }
}
