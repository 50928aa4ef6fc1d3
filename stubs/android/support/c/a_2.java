/*
 * Stand-in for the Android support library's multidex installer, under the name its caller uses: there is
 * nothing to install where all classes are on one class path.
 */
package android.support.c;

import android.content.Context;

public class a_2 {
    public static void a(Context context) {
    }
}
