/*
 * An OkHttp interceptor that appends app and device identity as query parameters to every request
 * URL before passing the request on.
 */
package com.alralor.sim.game.cat.net.http;

import android.content.Context;

import com.alralor.sim.game.cat.util.Utility;
import com.calvidor.sdk.WrapperConfig;
import com.yz.base.util.DeviceUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the server which app and device each request comes from, in query parameters; a value
 * the device does not have (no Android id) goes as the bare name.
 */
public class RequestInterceptor implements Interceptor {
    private final Context mContext;

    public RequestInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The parameters are appended, not replaced, so a URL that already has app_id ends up with
        // it twice.
        HttpUrl url = request.url().newBuilder()
                .addQueryParameter("app_id", WrapperConfig.APP_ID)
                .addQueryParameter("package", mContext.getPackageName())
                .addQueryParameter("version", Utility.getAppVersionName(mContext))
                .addQueryParameter("device_id", DeviceUtils.getAndroidUuid(mContext))
                .build();
        // Only the URL changes; newBuilder carries over the method, headers and body.
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
