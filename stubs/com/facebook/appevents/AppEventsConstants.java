/*
 * Stand-in for Facebook's app event names (an analytics service, not rebuilt here).
 */
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_SPENT_CREDITS = "fb_mobile_spent_credits";
}
