/*
 * Stand-in for the Android support library's multidex installer: there is nothing to install where all
 * classes are on one class path.
 */
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    /**
     * Does nothing in this stub, unlike the support library, which adds the app's secondary dex
     * files to the class loader on Android versions before 5.0.
     */
    public static void install(Context context) {
    }
}
