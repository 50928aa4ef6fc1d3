/*
 * Shows a new-levels notification, records the shared show time, logs the show and sets the
 * is_level_update flag through UserNotificationManager. Unlike the other notification classes, it
 * uses one builder path on every API level and creates the channel only on API 26+.
 */
package com.alralor.sim.game.cat.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alralor.sim.game.cat.R;
import com.alralor.sim.game.cat.UnityPlayerActivity;
import com.alralor.sim.game.cat.analytics.AnalyticsHelper;
import com.alralor.sim.game.cat.util.Prefs;

public class LevelUpdateNotification
{
    public static void show(Context context) {
        // API 26+ drops a notification without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("Level_update_notify", "Level_update_notify", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The channel id is passed on every API level; below O the compat builder ignores it.
        NotificationCompat.Builder npbBuilder = new NotificationCompat.Builder(context, "Level_update_notify");
        npbBuilder.setSmallIcon(R.drawable.ic_sbar_notify);
        npbBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notify_level_update));
        npbBuilder.setAutoCancel(true);

        npbBuilder.setContentTitle(context.getString(R.string.nt_level_update_title));
        npbBuilder.setContentText(context.getString(R.string.nt_level_update_summary));

        Intent intent = UnityPlayerActivity.createIntentFromNtf(context, 1014);
        // Tap intent code 1014. Request code 0 with FLAG_UPDATE_CURRENT overwrites the extras of
        // any matching pending intent.
        npbBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = npbBuilder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // It shares id 10001, so it replaces any other notification currently shown.
        notificationManager.notify(10001, notification);

        // 记录显示时间
        Prefs.putLong(context, "last_notify_show_time", System.currentTimeMillis());

        AnalyticsHelper.getInstance(context).sendEvent("notify_level_update", "show", "");

        // Marks the level update as shown; isLevelUpdate returns true until setLevelUpdate stores
        // false.
        UserNotificationManager.setLevelUpdate(context, true);
    }
}
