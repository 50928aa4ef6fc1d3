/*
 * Forwards Unity's string-valued events to Facebook through the running activity's logger.
 */
package com.alralor.sim.game.cat.util;

import android.os.Bundle;

import com.alralor.sim.game.cat.UnityPlayerActivity;

public class AppEventsUtil {

    /**
     * Logs a Facebook app event through the activity's logger; nothing is logged without an
     * activity. The value is the event's number, and param goes with it as a parameter.
     */
    public static void logEvent(String eventName, String value, String param) {
        if (UnityPlayerActivity.sPlayerActivity != null) {
            Bundle parameters = new Bundle();
            parameters.putString("param", param);
            // value must parse as a number, so "3" logs 3.0, while text such as "abc" throws
            // NumberFormatException.
            UnityPlayerActivity.sPlayerActivity.mEventLogger.logEvent(eventName, Double.parseDouble(value), parameters);
        }
    }
}
