/*
 * Stateless builder: each call reads DeviceInfoMap's current device info and returns a new map, so
 * a caller changing its map affects no other.
 */
package com.privovo.cqsdk.model.reqbase;

import java.util.Map;
import java.util.TreeMap;

/** The fields that every request carries: the game, the channel, the device and the time. */
public class CqBaseInfoMap {
    private static final CqBaseInfoMap instance = new CqBaseInfoMap();

    public static CqBaseInfoMap getInstance() {
        return instance;
    }

    public Map<String, Object> getCqBaseInfoMap() {
        DeviceInfo info = DeviceInfoMap.getInstance().deviceInfo;
        // TreeMap keeps keys in alphabetical order, agent_id first and tm last, whatever the order
        // of the puts.
        Map<String, Object> map = new TreeMap<>();
        map.put("gid", info.gid);
        map.put("pid", info.pid);
        map.put("mid", info.mid);
        map.put("agent_id", info.agent_id);
        map.put("device_id", info.device_id);
        map.put("sdk_ver", info.sdk_ver);
        map.put("client", info.client);
        // Seconds since the epoch, truncated, as a string: 5999 ms gives "5".
        map.put("tm", "" + System.currentTimeMillis() / 1000);
        return map;
    }
}
