/*
 * Stand-in for the crash-reporting service's start (its kits are started with the app), under the name its
 * caller uses: a plain stand-in that reports nothing.
 */
package c.a.a.a;

import android.content.Context;

public class c_2 {
    public static c_2 a(Context context, Object... kits) {
        return new c_2();
    }
}
