/*
 * Shows a puzzle notification whose title and text are picked at random from two string pairs,
 * then records the shared show time and logs an event. show uses the channel path on API 26+ and
 * the plain builder otherwise. Only one path runs per call, so only one random pick is made. Both
 * paths use intent code 1003, the 3star large icon and id 10001, which the other notification
 * classes also use, so this replaces any of them still shown.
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

import java.util.Random;

public class PuzzleNotification {
    /**
     * Either path is followed by recording the shared show time for isIntervalSatisfied and logging
     * the show.
     */
    public static void show(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showWithChannel(context);
        } else {
            showLegacy(context);
        }

        // 记录显示时间
        Prefs.putLong(context, "last_notify_show_time", System.currentTimeMillis());

        AnalyticsHelper.getInstance(context).sendEvent("notify_3star_game_play", "show", "");
    }

    /**
     * This method is public; calling it directly posts the notification without writing the show
     * time that keeps the 30-minute gap, and without the analytics event.
     */
    public static void showLegacy(Context context) {
        android.support.v7.app.NotificationCompat.Builder npbBuilder =
                new android.support.v7.app.NotificationCompat.Builder(context);
        npbBuilder.setSmallIcon(R.drawable.ic_sbar_notify);
        npbBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notify_3star));
        npbBuilder.setAutoCancel(true);

        // These empty starting values are always overwritten by one of the branches below.
        String contentTitle = "";
        String contentText = "";
        // nextInt(2) returns 0 or 1 with equal odds: 1 picks the first pair and 0 picks the
        // second.
        if (new Random().nextInt(2) > 0) {
            contentTitle = context.getString(R.string.nt_puzzle_title_1);
            contentText = context.getString(R.string.nt_puzzle_summary_1);
        } else {
            contentTitle = context.getString(R.string.nt_puzzle_title_2);
            contentText = context.getString(R.string.nt_puzzle_summary_2);
        }

        npbBuilder.setContentTitle(contentTitle);
        npbBuilder.setContentText(contentText);

        Intent intent = UnityPlayerActivity.createIntentFromNtf(context, 1003);
        npbBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = npbBuilder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // Notification.priority was added in API 16, hence the JELLY_BEAN check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(10001, notification);
    }

    /**
     * TargetApi only quiets lint; the runtime guard is the SDK check in show.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void showWithChannel(Context context) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);


        String contentTitle = "";
        String contentText = "";
        // The text is picked before the channel is created because the chosen summary also becomes
        // the channel description.
        if (new Random().nextInt(2) > 0) {
            contentTitle = context.getString(R.string.nt_puzzle_title_1);
            contentText = context.getString(R.string.nt_puzzle_summary_1);
        } else {
            contentTitle = context.getString(R.string.nt_puzzle_title_2);
            contentText = context.getString(R.string.nt_puzzle_summary_2);
        }

        NotificationChannel channel =
                new NotificationChannel("Puzzle_notify", "Puzzle_notify",
                        NotificationManager.IMPORTANCE_DEFAULT);
        // As a result, the channel description switches between the two summaries depending on the
        // latest pick.
        channel.setDescription(contentText);
        notificationManager.createNotificationChannel(channel);

        NotificationCompat.Builder npbBuilder = new NotificationCompat.Builder(context, "Puzzle_notify");
        npbBuilder.setSmallIcon(R.drawable.ic_sbar_notify);
        npbBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notify_3star));
        npbBuilder.setAutoCancel(true);

        npbBuilder.setContentTitle(contentTitle);
        npbBuilder.setContentText(contentText);

        Intent intent = UnityPlayerActivity.createIntentFromNtf(context, 1003);
        npbBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = npbBuilder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }

        // This path posts through the platform NotificationManager, while the legacy path uses
        // NotificationManagerCompat.
        notificationManager.notify(10001, notification);
    }
}
