/*
 * Queues analytics events as form POSTs to the stats server on one daemon thread, so they go out
 * one at a time in the order they were sent. The static sendRealTimeEvents does all the work, and
 * sendEvents and the instance method sendEvent only forward to it. The instance is bound to the
 * application context and exists for sendLoginAnalytics, which needs a Context for the user id and
 * for the login record.
 */
package com.alralor.sim.game.cat.analytics;

import android.content.Context;

import com.alralor.sim.game.cat.MyApplication;
import com.calvidor.sdk.WrapperConfig;
import com.yz.base.util.DeviceUtils;
import com.yz.base.util.UserInfoManager;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Sends events (category, action, label) to the stats server in the background, on its own thread,
 * so that they never wait behind the game's AsyncTasks. Failed sends are dropped.
 */
public class AnalyticsHelper {
    // A daemon thread, so that it never keeps the process alive.
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "analytics");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static AnalyticsHelper sInstance;
    private final Context mContext;

    private AnalyticsHelper(Context context) {
        mContext = context;
    }

    // Made again when the application is a new one.
    public static synchronized AnalyticsHelper getInstance(Context context) {
        // Keeping the application context rather than the caller's means the static instance never
        // holds on to an activity.
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new AnalyticsHelper(app);
        }
        return sInstance;
    }

    public static void sendRealTimeEvents(final String category, final String action, final String label) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The URL is the system property named by STATS_SERVER_HOST when that property is
                // set, and otherwise that name with https in front; /events is appended. Category,
                // action and label go as form fields.
                Request request = new Request.Builder()
                        .url(System.getProperty(WrapperConfig.STATS_SERVER_HOST, "https://" + WrapperConfig.STATS_SERVER_HOST) + "/events")
                        .post(new FormBody.Builder().add("category", category).add("action", action).add("label", label).build())
                        .build();
                try {
                    // close() releases the connection at once, since the response body is never
                    // read.
                    MyApplication.buildHttpClient().newCall(request).execute().close();
                } catch (IOException e) {
                    // dropped: analytics never hold up or break the game
                }
            }
        });
    }

    // Every event goes out at once, like the real-time ones.
    public static void sendEvents(String category, String action, String label) {
        sendRealTimeEvents(category, action, label);
    }

    public void sendEvent(String category, String action, String label) {
        sendRealTimeEvents(category, action, label);
    }

    /**
     * Reports this login and records it with UserInfoManager, which goes on giving the previous
     * login as the last one until the next launch.
     */
    public void sendLoginAnalytics() {
        // The action is the device's user id and the label is empty. This only queues the send, so
        // the login record below is written without waiting for the network.
        sendEvent("login", DeviceUtils.getUserId(mContext), "");
        // The login time is stored in seconds since the epoch, the same unit LaunchTest uses when
        // it records earlier logins.
        UserInfoManager.getInstance(mContext).recordLogin(System.currentTimeMillis() / 1000);
    }
}
