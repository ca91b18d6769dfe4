package com.jiuwan.sdk.manager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the channel host's result receiver: records and prints the login and pay results that the plug-in reports. */
public class ChannelSdkManager {
    private static final ChannelSdkManager instance = new ChannelSdkManager();
    public final List<String> reports = new ArrayList<>();

    public static ChannelSdkManager getInstance() {
        return instance;
    }

    public void onChannelLogined(int code, String msg, JSONObject data) {
        report("login " + code + " " + msg);
    }

    public void onChannelPay(int code, String msg, JSONObject data) {
        report("pay " + code + " " + msg);
    }

    private void report(String line) {
        reports.add(line);
        System.out.println("[channel host] " + line);
    }
}
