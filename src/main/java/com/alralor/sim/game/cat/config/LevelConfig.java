/*
 * Keeps three level-config integers in static fields. They start at the defaults, init replaces
 * them with the values last stored in prefs, and update replaces them from the game server and
 * writes them back. Unity reads them through the getters. update runs its handler on OkHttp's
 * callback thread, so the fields change off the caller's thread, and a LevelUpdateEvent goes to
 * the default EventBus when the server reports a higher max_level than the one in prefs.
 */
package com.alralor.sim.game.cat.config;

import android.content.Context;

import com.alralor.sim.game.cat.MyApplication;
import com.alralor.sim.game.cat.event.LevelUpdateEvent;
import com.alralor.sim.game.cat.util.Prefs;
import com.calvidor.sdk.WrapperConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The level config from the game server, kept in prefs: the retry times Unity uses on skip level
 * and the config type.
 */
public class LevelConfig {
    private static final int DEFAULT_HIGH_RETRY_TIMES = 5;
    private static final int DEFAULT_LOW_RETRY_TIMES = 3;
    private static final int DEFAULT_CONFIG_TYPE = 0;

    /**
     * These hold the defaults until init or update runs, so a getter called before then gives 5, 3
     * and 0.
     */
    private static int sHighRetryTimes = DEFAULT_HIGH_RETRY_TIMES;
    private static int sLowRetryTimes = DEFAULT_LOW_RETRY_TIMES;
    private static int sConfigType = DEFAULT_CONFIG_TYPE;

    /**
     * Until this runs, the getters give the defaults rather than the stored config.
     */
    public static void init() {
        Context context = MyApplication.instance;
        sHighRetryTimes = Prefs.getInt(context, "level_high_retry_times", DEFAULT_HIGH_RETRY_TIMES);
        sLowRetryTimes = Prefs.getInt(context, "level_low_retry_times", DEFAULT_LOW_RETRY_TIMES);
        sConfigType = Prefs.getInt(context, "level_config_type", DEFAULT_CONFIG_TYPE);
    }

    /**
     * Fetches the config in the background and stores it. Posts LevelUpdateEvent when the server
     * has more levels than the player's max_level. A failed request keeps the stored config.
     */
    public static void update() {
        final Context context = MyApplication.instance;
        Request request = new Request.Builder()
                .url(System.getProperty(WrapperConfig.SERVER_HOST, "https://" + WrapperConfig.SERVER_HOST) + "/level_config")
                .build();
        // enqueue returns at once, and the answer is handled on a background thread.
        MyApplication.buildHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // All four keys must be present as ints. A missing key, or a body that is not
                    // JSON, ends the handler through JSONException.
                    JSONObject json = new JSONObject(response.body().string());
                    sHighRetryTimes = json.getInt("high_retry_times");
                    sLowRetryTimes = json.getInt("low_retry_times");
                    sConfigType = json.getInt("config_type");
                    Prefs.putInt(context, "level_high_retry_times", sHighRetryTimes);
                    Prefs.putInt(context, "level_low_retry_times", sLowRetryTimes);
                    Prefs.putInt(context, "level_config_type", sConfigType);
                    // For example, a server max_level of 120 against a stored 100 posts the event,
                    // while 100 or less posts nothing. With no stored value the comparison is
                    // against 0.
                    if (json.getInt("max_level") > Prefs.getInt(context, "max_level", 0)) {
                        EventBus.getDefault().post(new LevelUpdateEvent());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static int getHighRetryTimesOnSkipLevel() {
        return sHighRetryTimes;
    }

    public static int getLowRetryTimesOnSkipLevel() {
        return sLowRetryTimes;
    }

    public static int getLevelConfigType() {
        return sConfigType;
    }
}
