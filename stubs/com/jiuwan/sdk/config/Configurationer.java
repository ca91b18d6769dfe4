package com.jiuwan.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the channel host's configuration: the channel's values, as the host (or a test) puts them. */
public class Configurationer {
    private static final ChannelConf channelConf = new ChannelConf();

    public static ChannelConf getChannelConf() {
        return channelConf;
    }

    public static class ChannelConf {
        public final JSONObject values = new JSONObject();

        /** The value under the key; JSONException when the channel has none. */
        public Object getValue(String key) throws JSONException {
            return values.get(key);
        }
    }
}
