/*
 * Shows a standard-layout notification that offers a hint video for a named level, then records
 * which level it was and when. show formats the level name into the title and picks the channel or
 * plain builder path by API level. It posts under the shared id 10001 with tap intent code 1002.
 * Afterwards it stores the level id, which shouldShowHintVideoNotification compares with the
 * highest passed level so the same level is not offered twice. It also stores two timestamps: a
 * shared one that keeps any two notifications more than 30 minutes apart, and a hint-only one that
 * limits this notification to once per 24 hours.
 */
package com.alralor.sim.game.cat.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.alralor.sim.game.cat.R;
import com.alralor.sim.game.cat.UnityPlayerActivity;
import com.alralor.sim.game.cat.analytics.AnalyticsHelper;
import com.alralor.sim.game.cat.util.Prefs;

/**
 * Hint video notification
 */

public class HintVideoNotification
{
    /**
     * levelName only fills the title placeholder; levelId is what gets stored after posting.
     */
    public static void show(Context context, int levelId, String levelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showWithChannel(context, levelId, levelName);
        } else {
            showLegacy(context, levelId, levelName);
        }

        // 记录显示的level
        Prefs.putInt(context, "last_hint_notify_level", levelId);

        // 记录显示的时间
        Prefs.putLong(context, "last_notify_show_time", System.currentTimeMillis());
        // The hint-only key lets the 24-hour rule in shouldShowHintVideoNotification work apart
        // from the shared 30-minute gap.
        Prefs.putLong(context, "last_hint_notify_show_time", System.currentTimeMillis());

        // analytics
        AnalyticsHelper.getInstance(context).sendEvent("notify_hint_video_new", "show", "");

    }
    /**
     * This method is public, and calling it directly skips show's preference writes and analytics
     * event.
     */
    public static void showLegacy(Context context, int levelId, String levelName) {
        android.support.v7.app.NotificationCompat.Builder npbBuilder =
                new android.support.v7.app.NotificationCompat.Builder(context);
        npbBuilder.setSmallIcon(R.drawable.ic_sbar_notify);
        // The large icon bitmap is decoded from resources again on every call.
        npbBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notify_hint));
        npbBuilder.setAutoCancel(true);

        // levelName fills the format argument of nt_hint_video_title.
        String title = context.getString(R.string.nt_hint_video_title, levelName);
        npbBuilder.setContentTitle(title);
        npbBuilder.setContentText(context.getString(R.string.nt_hint_video_summary));

        Intent intent = UnityPlayerActivity.createIntentFromNtf(context, 1002);
        npbBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = npbBuilder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(10001, notification);
    }

    /**
     * TargetApi only quiets lint; the check that actually guards this at runtime is the SDK check
     * in show.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void showWithChannel(Context context, int levelId, String levelName) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        String title = context.getString(R.string.nt_hint_video_title, levelName);
        String contents = context.getString(R.string.nt_hint_video_summary);

        NotificationChannel channel =
                new NotificationChannel("Hint_notify", "Hint_notify",
                        NotificationManager.IMPORTANCE_DEFAULT);
        // The channel description is set to the summary text, and it is refreshed on each show
        // because an existing channel's description can still be changed.
        channel.setDescription(contents);
        notificationManager.createNotificationChannel(channel);

        NotificationCompat.Builder npbBuilder = new NotificationCompat.Builder(context, "Hint_notify");
        npbBuilder.setSmallIcon(R.drawable.ic_sbar_notify);
        npbBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notify_hint));
        npbBuilder.setAutoCancel(true);


        npbBuilder.setContentTitle(title);
        npbBuilder.setContentText(contents);

        Intent intent = UnityPlayerActivity.createIntentFromNtf(context, 1002);
        npbBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = npbBuilder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        // Id 10001 replaces any of the other notifications currently showing.
        notificationManager.notify(10001, notification);
    }
}
