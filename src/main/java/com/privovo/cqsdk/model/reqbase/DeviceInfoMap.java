/*
 * Builds one device and app profile per process and hands it out as a sorted map for request
 * bodies. The holder class creates the single instance the first time getInstance reads it. The
 * instance initializer then takes the context from ContextProvider and fills the DeviceInfo fields
 * once through getDeviceInfo. After that only tm changes: getDeviceInfoMap rewrites it on the
 * shared DeviceInfo before converting that object with SdkUtils.toMap.
 */
package com.privovo.cqsdk.model.reqbase;

import app.api.sign.ApiConfig;
import app.common.SdkUtils;
import app.framework.core.util.ContextProvider;
import app.device.DeviceIdHelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Map;
import java.util.TreeMap;

public class DeviceInfoMap {
	private DeviceInfoMap(){}
	public static class SingletonHolder{
		public static DeviceInfoMap instance;
		static{instance = new DeviceInfoMap();}
	}
	public static DeviceInfoMap getInstance() {
		return SingletonHolder.instance;
	}

	public Context context;
	public DeviceInfo deviceInfo;

	public static void print(Map<String, Object> postBody) {
		for (Map.Entry<String, Object> entry : postBody.entrySet()) {
			String value = "" + entry.getKey() + " : " + entry.getValue();
		}
	}

	{
		// This runs as part of the private constructor. Context must be assigned before
		// getDeviceInfo runs, because every identifier lookup there reads it and would otherwise
		// hit a null context.
		context = ContextProvider.get();
		deviceInfo = getDeviceInfo();
	}

	private DeviceInfo getDeviceInfo() {
		DeviceInfo deviceInfo = new DeviceInfo();

		// Whole seconds since the epoch as text, e.g. 12345678 ms becomes "12345".
		deviceInfo.tm = "" + System.currentTimeMillis() / 1000;
		deviceInfo.sdk_ver = ApiConfig.sdkVersion;
		deviceInfo.pid = DeviceIdHelper.getPid(context);
		deviceInfo.gid = DeviceIdHelper.getGid(context);
		deviceInfo.mid = DeviceIdHelper.getMid(context);
		deviceInfo.package_name = context.getPackageName();
		deviceInfo.agent_id = SdkUtils.getAgentId(context);

		deviceInfo.device_id = SdkUtils.encode(DeviceIdHelper.getDeviceId(context));


		deviceInfo.client = "android";

		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = null;

		// A failing getConnectionInfo, or a missing WifiManager, only leaves info null. The mac
		// field then gets the literal text "null" rather than a null value.
		try {
			info = wm.getConnectionInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		deviceInfo.mac = info == null || info.getMacAddress() == null ? "null" : info.getMacAddress();
		deviceInfo.imei = DeviceIdHelper.getImei(context);

		deviceInfo.oaid = SdkUtils.encode(DeviceIdHelper.getOaid(context));


		deviceInfo.idfa = "123";
		deviceInfo.idfv = "123";
		// Pixel sizes come from the display metrics at the moment the profile is built and are not
		// refreshed later.
		deviceInfo.wpi = "" + getWidth(context);
		deviceInfo.hpi = "" + getHeight(context);

		deviceInfo.device_brand = android.os.Build.BRAND;
		deviceInfo.device_model = android.os.Build.MODEL;
		deviceInfo.net = getNetType(context);
		deviceInfo.os_ver = android.os.Build.VERSION.RELEASE;



		return deviceInfo;
	}

	private int getWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	private int getHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	/**
	 * Returns "wifi" for a Wi-Fi connection, and "0" when there is no active network or it is
	 * neither Wi-Fi nor mobile. Mobile connections go through the subtype switch, whose cases each
	 * assign an empty string. Any exception, such as a missing ConnectivityManager, returns the
	 * initial empty string.
	 */
	private String getNetType(Context context) {
		String net = "";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null
					&& activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				net = "wifi";
			} else if (activeNetworkInfo != null
					&& activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

				switch (activeNetworkInfo.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						net = "";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
						net = "";
						break;

					default:
						net = "";
						break;
				}

			} else {
				net = "0";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return net;
	}

	/**
	 * The TreeMap keeps keys in ascending string order and is rebuilt on each call. Each call
	 * writes the current second into the shared tm first. If toMap throws, the caller receives an
	 * empty map.
	 */
	public Map<String, Object> getDeviceInfoMap() {
		Map<String, Object> postBody = new TreeMap<>();
		deviceInfo.tm = "" + System.currentTimeMillis() / 1000;

		try {
			Map deviceInfoMap = SdkUtils.toMap(deviceInfo);
			postBody.putAll(deviceInfoMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		print(postBody);

		return postBody;
	}

}
