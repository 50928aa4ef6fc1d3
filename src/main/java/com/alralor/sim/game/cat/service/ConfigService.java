/*
 * Posts the given fields to /config and returns the parsed protobuf message in place of the base
 * class's JSONObject, or null on any failure.
 */
package com.alralor.sim.game.cat.service;

import android.content.Context;

import com.alralor.sim.game.cat.proto.CatMessages;
import com.google.protobuf.micro.CodedInputStreamMicro;

/**
 * Fetches the remote config: the answer is a CatMessages.StringMessage whose text is JSON.
 */
public class ConfigService extends ServerService {

    public ConfigService(Context context) {
    }

    /** params: the config fields as name, value pairs. */
    public Object request(String... params) {
        return post("/config", params);
    }

    @Override
    protected Object read(byte[] body) throws Exception {
        // A body that is not a valid message throws here, and post turns that into null.
        return new CatMessages.StringMessage().mergeFrom(CodedInputStreamMicro.newInstance(body));
    }
}
