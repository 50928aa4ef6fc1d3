/*
 * Stand-in for the crash-reporting service's start (its kits are started with the app): a plain stand-in
 * that reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Starts none of the given kits and returns a new object on every call, unlike Fabric, which
     * sets the kits up on the first call and returns one shared instance.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
