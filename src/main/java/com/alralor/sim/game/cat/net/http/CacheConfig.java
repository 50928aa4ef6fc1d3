/*
 * A builder over an OkHttpClient.Builder. cacheTime and networkChecker record settings, and apply
 * adds two interceptors that capture those settings, then returns the same OkHttp builder for
 * further chaining. The application interceptor decides for each request whether to force the
 * cache, and the network interceptor rewrites the cache headers of server answers.
 */
package com.alralor.sim.game.cat.net.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets an OkHttp builder's cache rules: while the network is available, answers are kept for
 * cacheTime; when it is not, the cached answer is served however old it is. The client still
 * needs its own Cache.
 */
public class CacheConfig {
    private final OkHttpClient.Builder mBuilder;
    /**
     * Stays 0 until cacheTime is called, which gives max-age=0.
     */
    private long mCacheSeconds;
    private NetworkChecker mNetworkChecker;

    public interface NetworkChecker {
        boolean isNetworkAvailable();
    }

    private CacheConfig(OkHttpClient.Builder builder) {
        mBuilder = builder;
    }

    public static CacheConfig from(OkHttpClient.Builder builder) {
        return new CacheConfig(builder);
    }

    public CacheConfig cacheTime(long time, TimeUnit unit) {
        // Stored in whole seconds, so 90 minutes becomes 5400 and 1500 ms becomes 1.
        mCacheSeconds = unit.toSeconds(time);
        return this;
    }

    public CacheConfig networkChecker(NetworkChecker checker) {
        mNetworkChecker = checker;
        return this;
    }

    public OkHttpClient.Builder apply() {
        // Copied into finals so that later calls to cacheTime or networkChecker do not change
        // interceptors that have already been added.
        final long cacheSeconds = mCacheSeconds;
        final NetworkChecker networkChecker = mNetworkChecker;
        // Offline, a request may only be answered from the cache.
        mBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (!networkChecker.isNetworkAvailable()) {
                    // With FORCE_CACHE and nothing cached, OkHttp answers 504 instead of going to
                    // the network.
                    request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                }
                return chain.proceed(request);
            }
        });
        // Only answers that come over the network pass here; they are stored for cacheSeconds.
        mBuilder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request()).newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + cacheSeconds)
                        .build();
            }
        });
        return mBuilder;
    }
}
