/*
 * Holds a context and, on init, registers the app's receiver with the trigger SDK.
 */
package com.alralor.sim.game.cat.util;

import android.content.Context;

import com.alralor.sim.game.cat.trigger.GplStatusReceiver;
import com.yz.trigger.TriggerManager;

/**
 * Sets up the app's part of the trigger SDK: the GplStatusReceiver, which the SDK then fires on
 * screen-on and which posts the cat box event.
 */
public class AppHelper {
    private Context mContext;

    public AppHelper(Context context) {
        mContext = context;
    }

    public void init() {
        // Each call to init registers another new receiver.
        TriggerManager.getInstance(mContext).register(new GplStatusReceiver(mContext));
    }
}
