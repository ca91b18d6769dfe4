/*
 * Public, mutable fields only, all strings, with no logic; CqBaseInfoMap copies seven of them into
 * its base map and stamps tm itself rather than reading this tm.
 */
package com.privovo.cqsdk.model.reqbase;

/** The device's fields that activation sends. */
public class DeviceInfo {
    public String tm;
    public String sdk_ver;
    public String pid;
    public String gid;
    public String mid;
    public String package_name;
    public String agent_id;
    public String device_id;
    public String client;
    public String mac;
    public String imei;
    public String oaid;
    public String idfa;
    public String idfv;
    public String wpi;
    public String hpi;
    public String device_brand;
    public String device_model;
    public String net;
    public String os_ver;
}
