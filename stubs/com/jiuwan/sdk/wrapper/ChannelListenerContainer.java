package com.jiuwan.sdk.wrapper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the channel host's listeners: records and prints the result codes that the plug-in reports. */
public class ChannelListenerContainer {
    private static final ChannelListenerContainer instance = new ChannelListenerContainer();
    public final List<Integer> results = new ArrayList<>();

    public static ChannelListenerContainer getInstance() {
        return instance;
    }

    public void onResult(int code, String msg, JSONObject data) {
        results.add(code);
        System.out.println("[channel host] result " + code);
    }
}
