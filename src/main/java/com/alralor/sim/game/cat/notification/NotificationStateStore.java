/*
 * For each notification type number, records in the "cash" preferences file whether that
 * notification is showing and when it was last shown.
 */
package com.alralor.sim.game.cat.notification;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationStateStore {
    public static void setShowingNotification(Context context, int notificationType, boolean isShowing) {
        SharedPreferences prefs = context.getSharedPreferences("cash", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        final String IS_SHOWING_NOTIFICATION = "is_showing_notification_";
        editor.putBoolean(IS_SHOWING_NOTIFICATION + notificationType, isShowing);

        final String SHOW_NOTIFICATION_TIME = "show_notification_time_";
        // The time is written only when marking a notification as shown, so clearing the flag
        // keeps the last show time.
        if (isShowing) {
            editor.putLong(SHOW_NOTIFICATION_TIME + notificationType, System.currentTimeMillis());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

}
