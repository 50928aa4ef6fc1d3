/*
 * The shared request path of the service classes. post builds a form, sends it synchronously to
 * the game server host plus a path, and passes the body bytes to read, which subclasses may
 * override. Because execute blocks, post must be called off the main thread, where Android forbids
 * network calls.
 */
package com.alralor.sim.game.cat.service;

import com.alralor.sim.game.cat.MyApplication;
import com.calvidor.sdk.WrapperConfig;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A form POST to the game server on the calling thread. The answer is read as a JSONObject
 * unless a subclass reads it otherwise; any failure gives null.
 */
public abstract class ServerService {

    protected Object read(byte[] body) throws Exception {
        return new JSONObject(new String(body, StandardCharsets.UTF_8));
    }

    /** Fields go as name, value pairs; a pair with a null value is left out. */
    protected Object post(String path, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        // Steps by two, with fields[i] as the name and fields[i + 1] as its value. For example,
        // "a", "1", "b", null adds only a=1.
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                form.add(fields[i], fields[i + 1]);
            }
        }
        String url = System.getProperty(WrapperConfig.SERVER_HOST, "https://" + WrapperConfig.SERVER_HOST) + path;
        // try-with-resources closes the response whether read succeeds or throws.
        try (Response response = MyApplication.buildHttpClient().newCall(
                new Request.Builder().url(url).post(form.build()).build()).execute()) {
            // A non-2xx answer gives null without reading the body.
            return response.isSuccessful() ? read(response.body().bytes()) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
