/*
 * Builds an OkHttp client through CacheConfig with a zero cache time and a switchable network
 * checker. It fetches /level_config from a running GameServer while online. It then stops the
 * server, reports offline, and checks that the same request is answered from the disk cache with
 * the same body, however stale.
 */
package com.alralor.sim.game.cat.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alralor.sim.game.cat.MyApplication;
import com.calvidor.sdk.WrapperConfig;

import de.greenrobot.event.EventBus;
import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class CacheConfigTest {

    @After
    public void tearDown() {
        GameServer.stop();
        EventBus.getDefault().unregister(MyApplication.instance);
    }

    @Test
    public void offlineTheCachedAnswerIsServedHoweverOld() throws Exception {
        GameServer.start();
        // A one-element array lets the lambda see the later switch to offline, since a lambda can
        // only capture effectively final locals.
        final boolean[] online = {true};
        // cache time 0: online, every answer is stale at once
        OkHttpClient client = CacheConfig.from(new OkHttpClient.Builder()).cacheTime(0, TimeUnit.SECONDS)
                .networkChecker(() -> online[0]).apply()
                .cache(new Cache(new File(MyApplication.instance.getCacheDir(), "test"), 1 << 20)).build();
        Request request = new Request.Builder()
                .url(System.getProperty(WrapperConfig.SERVER_HOST) + "/level_config").build();
        String body = client.newCall(request).execute().body().string();
        GameServer.stop();
        online[0] = false;
        Response cached = client.newCall(request).execute();
        assertEquals(body, cached.body().string());
        // A null network response proves the body came from the cache, since the server is already
        // stopped.
        assertNull(cached.networkResponse());
    }
}
