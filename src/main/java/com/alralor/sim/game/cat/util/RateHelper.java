/*
 * Shows a rate-the-app dialog whose positive button opens the store page for this package.
 */
package com.alralor.sim.game.cat.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alralor.sim.game.cat.R;

public class RateHelper {

    /**
     * Shown on the UI thread, since Unity calls from its own thread. The rate button opens the
     * game's store page.
     */
    public static void showRateDialog(final Activity activity, final boolean cancelable) {
        // The dialog is built inside the posted Runnable, because building or showing it off the
        // UI thread fails.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.rate_us_title)
                        .setMessage(R.string.rate_us_message)
                        .setCancelable(cancelable)
                        .setPositiveButton(R.string.rate_us_rate, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Goes through Utility.openURI, which starts a view intent from
                                // the activity.
                                Utility.openURI(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }
}
