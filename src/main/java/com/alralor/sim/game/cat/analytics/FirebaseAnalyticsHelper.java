/*
 * A lazily made, process-wide singleton that holds no state; getInstance ignores its Context and
 * always returns the same instance.
 */
package com.alralor.sim.game.cat.analytics;

import android.content.Context;

/**
 * The app's handle on Firebase Analytics. Firebase itself is not part of this build, so nothing
 * is sent through it.
 */
public class FirebaseAnalyticsHelper {
    private static FirebaseAnalyticsHelper sInstance;

    public static synchronized FirebaseAnalyticsHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalyticsHelper();
        }
        return sInstance;
    }
}
