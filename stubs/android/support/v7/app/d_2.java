/*
 * Stand-in for the Android support library's activity base (v7), under the name its caller uses: a plain
 * Activity.
 */
package android.support.v7.app;

import android.app.Activity;

public class d_2 extends Activity {
}
