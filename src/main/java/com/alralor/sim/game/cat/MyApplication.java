/*
 * Sets up process-wide services at startup and turns EventBus events into delayed, gated local
 * notifications. onCreate stores the instance and then starts crash reporting, the app helper,
 * sync scheduling, analytics and notification setup, registers for events and clears caches on a
 * background thread. Each notification handler waits a fixed delay and then re-checks the
 * notification setting, whether the Unity activity is running and the interval rules before it
 * shows anything. It reports the outcome to the event's callback where the event has one.
 * buildHttpClient and getPlayerPrefs callers depend on instance, so they only work after onCreate
 * has run.
 */
package com.alralor.sim.game.cat;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.alralor.sim.game.cat.analytics.AnalyticsHelper;
import com.alralor.sim.game.cat.event.LevelUpdateEvent;
import com.alralor.sim.game.cat.net.http.CacheConfig;
import com.alralor.sim.game.cat.net.http.RequestInterceptor;
import com.alralor.sim.game.cat.notification.CatBoxNotification;
import com.alralor.sim.game.cat.notification.HintVideoNotification;
import com.alralor.sim.game.cat.notification.LevelUpdateNotification;
import com.alralor.sim.game.cat.notification.PuzzleNotification;
import com.alralor.sim.game.cat.notification.UserNotificationManager;
import com.alralor.sim.game.cat.trigger.WrappedEvent;
import com.alralor.sim.game.cat.service.SyncService;
import com.alralor.sim.game.cat.service.SyncServiceJbS;
import com.alralor.sim.game.cat.util.AppHelper;
import com.alralor.sim.game.cat.util.Utility;
import com.crashlytics.android.Crashlytics;
import com.unity3d.player.UnityPlayer;
import com.yz.sdk.event.HintVideoEvent;
import com.yz.sdk.event.IdleEvent;
import com.yz.sdk.event.ReUpdateEvent;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import io.fabric.sdk.android.Fabric;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate and read by static code such as buildHttpClient; it stays null until
     * the application object has been created.
     */
    public static MyApplication instance;
    // Request timing interceptor; it is not attached to the client.
    private static final Interceptor timingInterceptor;

    static {
        timingInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                long t0 = System.nanoTime();
                Response response = chain.proceed(request);
                long t1 = System.nanoTime();
                return response;
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // instance is assigned after crash reporting starts but before the helpers below, so code
        // they run can already reach the application through it.
        instance = this;
        this.initAppHelper();
        this.startSyncService();
        AnalyticsHelper.getInstance(this);
        // Registering lets the onEventMainThread methods below receive posted events, and EventBus
        // calls methods with that name on the main thread.
        EventBus.getDefault().register(this);
        UserNotificationManager.Init();
        this.clearCaches();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can be
        // loaded by anything that runs during startup.
        MultiDex.install(this);
    }

    private void initAppHelper() {
        new AppHelper(this).init();
    }

    private void startSyncService() {
        // From Android O, starting background services is restricted, so the sync work is
        // scheduled through SyncServiceJbS. Older versions start SyncService directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SyncServiceJbS.schedule(this);
        }
        else {
            this.startService(new Intent(this, SyncService.class));
        }
    }

    /**
     * The Handler is created on the main thread, so the delayed check also runs there, 500 ms
     * later, and it reads state at run time rather than at event time. The level-update
     * notification is shown only if notifications are on, the Unity activity is not running,
     * isLevelUpdate is false, isLevelUpdateTime holds and the interval is satisfied. This event
     * has no callback, so a failed check ends silently.
     */
    public void onEventMainThread(LevelUpdateEvent event) {
        if(event != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!UserNotificationManager.isNotificationOn(MyApplication.this.getApplicationContext())) {
                        return;
                    }

                    if(UnityPlayerActivity.mIsRunning) {
                        return;
                    }

                    if(UserNotificationManager.isLevelUpdate(MyApplication.this.getApplicationContext())) {
                        return;
                    }

                    if(!UserNotificationManager.isLevelUpdateTime()) {
                        return;
                    }

                    if(UserNotificationManager.isIntervalSatisfied(MyApplication.this.getApplicationContext())) {
                        LevelUpdateNotification.show(MyApplication.this.getApplicationContext());
                    }
                }
            }, 500);
        }
    }

    /**
     * After 1500 ms, every path calls exactly one of onShown or onSkipped, so the sender always
     * gets an answer. The notification carries the highest passed level and its name, and it is
     * shown only when the preceding checks pass and shouldShowHintVideoNotification returns true
     * with its flag false.
     */
    public void onEventMainThread(HintVideoEvent event) {
        if(event != null) {
            if(event.callback != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!UserNotificationManager.isNotificationOn(MyApplication.this.getApplicationContext())) {
                            event.callback.onSkipped();
                            return;
                        }

                        if(UnityPlayerActivity.mIsRunning) {
                            event.callback.onSkipped();
                            return;
                        }

                        if(!UserNotificationManager.isIntervalSatisfied(MyApplication.this.getApplicationContext())) {
                            event.callback.onSkipped();
                            return;
                        }

                        if(UserNotificationManager.shouldShowHintVideoNotification(MyApplication.this.getApplicationContext(), false)) {
                            HintVideoNotification.show(MyApplication.this.getApplicationContext(), Utility.getMaxPassedLevel(MyApplication.this.getApplicationContext()), Utility.getMaxPassedLevelName(MyApplication.this.getApplicationContext()));
                            event.callback.onShown();
                        } else {
                            event.callback.onSkipped();
                        }
                    }
                }, 1500);
            }
        }
    }

    /**
     * Waits 2500 ms and then answers the callback exactly once. It skips whenever a hint-video
     * notification would be due, so that one takes priority. Only after that does it check the
     * interval and shouldShowIdleOrPuzzleNotification before showing PuzzleNotification.
     */
    public void onEventMainThread(IdleEvent event) {
        if(event != null) {
            if(event.callback != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!UserNotificationManager.isNotificationOn(MyApplication.this.getApplicationContext())) {
                            event.callback.onSkipped();
                            return;
                        }

                        if(UnityPlayerActivity.mIsRunning) {
                            event.callback.onSkipped();
                            return;
                        }

                        if(UserNotificationManager.shouldShowHintVideoNotification(MyApplication.this.getApplicationContext(), false)) {
                            event.callback.onSkipped();
                            return;
                        }

                        if(!UserNotificationManager.isIntervalSatisfied(MyApplication.this.getApplicationContext())) {
                            event.callback.onSkipped();
                            return;
                        }

                        if(UserNotificationManager.shouldShowIdleOrPuzzleNotification(MyApplication.this.getApplicationContext(), false)) {
                            PuzzleNotification.show(MyApplication.this.getApplicationContext());
                            event.callback.onShown();
                        } else {
                            event.callback.onSkipped();
                        }
                    }
                }, 2500);
            }
        }
    }

    /**
     * Waits 3500 ms and answers the receiver exactly once. The last test is inverted compared with
     * the other handlers: the cat box notification is shown when shouldShowHintVideoNotification
     * with flag true returns false.
     */
    public void onEventMainThread(WrappedEvent event) {
        if(event != null) {
            if(event.receiver != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!UserNotificationManager.isNotificationOn(MyApplication.this.getApplicationContext())) {
                            event.receiver.onSkipped();
                            return;
                        }

                        if(UnityPlayerActivity.mIsRunning) {
                            event.receiver.onSkipped();
                            return;
                        }

                        if(!UserNotificationManager.isIntervalSatisfied(MyApplication.this.getApplicationContext())) {
                            event.receiver.onSkipped();
                            return;
                        }

                        if(UserNotificationManager.shouldShowHintVideoNotification(MyApplication.this.getApplicationContext(), true)) {
                            event.receiver.onSkipped();
                        } else {
                            CatBoxNotification.show(MyApplication.this.getApplicationContext());
                            event.receiver.onShown();
                        }
                    }
                }, 3500);
            }
        }
    }

    /**
     * The file name is the package name plus a fixed suffix, so a package com.example.app uses
     * com.example.app.v2.playerprefs. PurchaseHandler keeps its consumed purchase tokens in this
     * file.
     */
    public SharedPreferences getPlayerPrefs() {
        return this.getSharedPreferences(this.getPackageName() + ".v2.playerprefs", MODE_PRIVATE);
    }

    public void onEventMainThread(ReUpdateEvent event) {
        if(event != null) {
            // Calls OnReUpdate on the Unity object named AdBridge(Clone), and sends nothing for a
            // null event.
            UnityPlayer.UnitySendMessage("AdBridge(Clone)", "OnReUpdate", "");
        }
    }

    /**
     * Runs on a new thread so that onCreate does not wait on file work. The directory getters run
     * in this order before clearCacheFile, and their return values are ignored.
     */
    private void clearCaches() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utility.getImageFilePathDir(MyApplication.this.getApplicationContext());
                Utility.getVideoFilePathDir(MyApplication.this.getApplicationContext());
                Utility.getLevelScsImgFilePathDir(MyApplication.this.getApplicationContext());
                Utility.getImageCachePathDir(MyApplication.this.getApplicationContext());
                Utility.clearCacheFile(MyApplication.this.getApplicationContext());
            }
        }).start();
    }

    /**
     * Reads instance right away for the cache directory, so it throws NullPointerException if
     * called before onCreate. Each call builds a new client with its own Cache object over the
     * same directory.
     */
    public static OkHttpClient buildHttpClient() {
        CacheConfig.NetworkChecker networkChecker = new CacheConfig.NetworkChecker() {
            @Override
            public boolean isNetworkAvailable() {
                // Returns false when there is no active network or when that network is not
                // available. This checker is handed to CacheConfig together with the 30 minute
                // cache time.
                NetworkInfo ni = ((ConnectivityManager)instance.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                return ni != null && ni.isAvailable();
            }
        };

        OkHttpClient.Builder builder = CacheConfig.from(new OkHttpClient.Builder()).cacheTime(30L, TimeUnit.MINUTES).networkChecker(networkChecker).apply();
        // 10 MB response cache in the app's cache directory
        File cacheDir = new File(instance.getCacheDir(), ".cache");
        // 10485760 bytes is 10 × 1024 × 1024, so the cache limit is exactly 10 MiB.
        Cache cache = new Cache(cacheDir, 10485760L);
        // Reads may wait up to 10 s and connects up to 5 s. Every request passes through
        // RequestInterceptor, which is built with the application context.
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS).connectTimeout(5000L, TimeUnit.MILLISECONDS).addInterceptor(new RequestInterceptor(instance.getApplicationContext()));
        builder.cache(cache);
        return builder.build();
    }
}
