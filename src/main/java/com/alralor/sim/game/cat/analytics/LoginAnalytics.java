/*
 * Sends one Facebook app event for a login from a static method that needs only the activity.
 */
package com.alralor.sim.game.cat.analytics;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;

public class LoginAnalytics {

    /**
     * Logs the login as a Facebook app event. It has a logger of its own, since the activity's
     * logger is made only after BaseLoginActivity calls this.
     */
    public static void logLogin(Activity activity) {
        // The value is 1 and no parameters go with it.
        AppEventsLogger.newLogger(activity).logEvent("fb_mobile_activate_app", 1, null);
    }
}
