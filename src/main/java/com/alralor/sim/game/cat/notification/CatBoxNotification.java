/*
 * Shows the cat box notification in a custom RemoteViews layout, then records when it was shown
 * and logs an analytics event. show takes the channel path on API 26+ and the plain builder path
 * below that. Both paths build the same layout, tap intent (code 1015), flags and priority, and
 * both post under id 10001. The hint, level-update and puzzle notifications post under that same
 * id, so whichever is posted last replaces the one on screen. The stored time feeds a gap of more
 * than 30 minutes between any two notifications.
 */
package com.alralor.sim.game.cat.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.alralor.sim.game.cat.R;
import com.alralor.sim.game.cat.UnityPlayerActivity;
import com.alralor.sim.game.cat.analytics.AnalyticsHelper;
import com.alralor.sim.game.cat.util.Prefs;

/**
 * A simple notification
 */

public class CatBoxNotification
{
    /**
     * API 26+ needs a channel. Either path then records the shared show time read by
     * isIntervalSatisfied, and logs the show.
     */
    public static void show(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showWithChannel(context);
        } else {
            showLegacy(context);
        }

        // 记录显示时间
        Prefs.putLong(context, "last_notify_show_time", System.currentTimeMillis());

        // analytics
        AnalyticsHelper.getInstance(context).sendEvent("notify_box", "show", "");

    }

    /**
     * Pre-O path: it uses the support v7 builder with no channel id and posts through
     * NotificationManagerCompat.
     */
    private static void showLegacy(Context context)
    {
        android.support.v7.app.NotificationCompat.Builder npbBuilder =
                new android.support.v7.app.NotificationCompat.Builder(context);
        npbBuilder.setSmallIcon(R.drawable.ic_sbar_notify);
        npbBuilder.setAutoCancel(true);

        // setContent swaps the standard title and text layout for notify_cat_box, so the title,
        // summary and background go into that layout's views rather than through setContentTitle.
        RemoteViews catBoxViews = new RemoteViews(context.getPackageName(), R.layout.notify_cat_box);
        catBoxViews.setTextViewText(R.id.title, context.getString(R.string.nt_cat_box_title));
        catBoxViews.setTextViewText(R.id.summary, context.getString(R.string.nt_cat_box_summary));
        catBoxViews.setImageViewResource(R.id.notify_bg, R.drawable.ic_notify_cat_box);
        npbBuilder.setContent(catBoxViews);

        Intent intent = UnityPlayerActivity.createIntentFromNtf(context, 1015);
        // Request code 0 with FLAG_UPDATE_CURRENT: if a matching pending intent already exists,
        // its extras are replaced with this intent's instead of a second one being made.
        npbBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = npbBuilder.build();
        // The flag is OR-ed onto the built notification, so flags the builder already set, such as
        // auto-cancel, stay in place.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // This is the same id 10001 used by the other notification classes, so it replaces any of
        // them still shown.
        notificationManager.notify(10001, notification);
    }

    private static void showWithChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            // Creating a channel whose id already exists does not add a second one, so this runs
            // on every show; later calls can only change the name and description.
            NotificationChannel channel =
                    new NotificationChannel("Box_notify", "Hello Cats New Box Notification",
                            NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("You have get a RARE box, claim it!");
            notificationManager.createNotificationChannel(channel);

            NotificationCompat.Builder npbBuilder = new NotificationCompat.Builder(context, "Box_notify");
            npbBuilder.setSmallIcon(R.drawable.ic_sbar_notify);
            npbBuilder.setAutoCancel(true);

            RemoteViews catBoxViews = new RemoteViews(context.getPackageName(), R.layout.notify_cat_box);
            catBoxViews.setTextViewText(R.id.title, context.getString(R.string.nt_cat_box_title));
            catBoxViews.setTextViewText(R.id.summary, context.getString(R.string.nt_cat_box_summary));
            catBoxViews.setImageViewResource(R.id.notify_bg, R.drawable.ic_notify_cat_box);
            npbBuilder.setContent(catBoxViews);

            Intent intent = UnityPlayerActivity.createIntentFromNtf(context, 1015);
            npbBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            Notification notification = npbBuilder.build();
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            // On API 26+ this field plays no part in ranking; the channel's IMPORTANCE_DEFAULT
            // decides instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification.priority = Notification.PRIORITY_MAX;
            }

            notificationManager.notify(10001, notification);
        }
    }
}
