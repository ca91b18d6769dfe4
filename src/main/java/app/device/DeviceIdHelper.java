/*
 * Reads integer ids from the app manifest's meta-data and resolves two cached identifiers: a
 * device id and a second id stored under pref_device_oaid. Both identifiers live in static fields
 * and are filled lazily under a lock on the class. Each is looked up in memory first, then in
 * saved preferences, then through fallbacks, and the result is written back so later calls and
 * later launches reuse it. getImei returns the string "111" when it has no IMEI, so getDeviceId
 * treats "111" like an empty value at each step.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.SdkConfig;
import app.crashlog.StorageManager;
import com.blankj.utilcode.util.Utils;

import java.util.UUID;

public class DeviceIdHelper {
    /**
     * Cached device id, read and set by getDeviceId under the class lock; null until first
     * resolved.
     */
    public static String deviceId;
    public static String oaid;

    // Reads the CQ_GID meta-data value from the manifest
    public static String getGid(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // NameNotFoundException is swallowed and leaves applicationInfo null, which becomes the
        // "-1" result.
        if (applicationInfo == null) {
            return "-1";
        }
        // Bundle.getInt returns 0 for an absent key, so a missing CQ_GID yields "0" while a
        // missing package yields "-1".
        return String.valueOf(applicationInfo.metaData.getInt("CQ_GID"));
    }

    /**
     * Same lookup as getGid, for the CQ_MID key.
     */
    public static String getMid(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (applicationInfo == null) {
            return "-1";
        }
        return String.valueOf(applicationInfo.metaData.getInt("CQ_MID"));
    }

    /**
     * Same lookup as getGid, for the CQ_PID key.
     */
    public static String getPid(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (applicationInfo == null) {
            return "-1";
        }
        return String.valueOf(applicationInfo.metaData.getInt("CQ_PID"));
    }

    public static String getDeviceId(Context context) {
        synchronized (DeviceIdHelper.class) {
            // The in-memory value is replaced from preferences only when it is empty or "111"; the
            // preference default is an empty string.
            if (TextUtils.isEmpty(deviceId) || deviceId.equals("111")) {
                deviceId = StorageManager.Holder.INSTANCE.prefsStore.preferences.getString("pref_device_id", "");
            }
            // Still unusable, so the fallbacks run in order: IMEI, then SdkConfig.defaultId, then
            // a random UUID. After this branch the id is never empty or "111".
            if (TextUtils.isEmpty(deviceId) || deviceId.equals("111")) {
                deviceId = getImei(context);
                if (TextUtils.isEmpty(deviceId) || deviceId.equals("111")) {
                    deviceId = SdkConfig.defaultId;
                }
                if (TextUtils.isEmpty(deviceId) || deviceId.equals("111")) {
                    deviceId = UUID.randomUUID().toString();// 返回的是 random UUID，用来做 UDID
                }
                // commit writes synchronously, so the chosen id survives restarts and the next
                // call reads it from preferences instead of making a new UUID.
                StorageManager.Holder.INSTANCE.prefsStore.preferences.edit().putString("pref_device_id", deviceId).commit();
            }
        }
        return deviceId;
    }

    public static String getImei(Context context) {
        String mImei = null;
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE this returns "111" before querying; an exception during
            // lookup is logged and also ends in "111".
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "111";
            }
            mImei = mTelephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mImei == null) {
            mImei = "111";
        }
        return mImei;
    }

    public static String getOaid(Context context) {
        synchronized (DeviceIdHelper.class) {
            if (TextUtils.isEmpty(oaid)) {
                oaid = StorageManager.Holder.INSTANCE.prefsStore.preferences.getString("pref_device_oaid", "");
            }
            // Unlike getDeviceId, only emptiness triggers a reload, so a stored "111" is kept. The
            // fallback is SdkConfig.defaultId, then "111", saved through saveOaid.
            if (TextUtils.isEmpty(oaid)) {
                oaid = SdkConfig.defaultId;
                if (TextUtils.isEmpty(oaid)) {
                    oaid = "111";
                }
                StorageManager.Holder.INSTANCE.saveOaid(oaid);
            }
        }
        return oaid;
    }
}
