package com.fensaria.deviceinfo;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fensaria.vigor.General;

/**
 * Device identifiers for the SDK's device info. Each getter returns "" when the value cannot be
 * had: no context yet, no such service on the device, or the platform refuses.
 */
public class DeviceInfo {
	final static String TAG = "DeviceInfo";

	/**
	 * The IMEI (TelephonyManager.getDeviceId). It needs READ_PHONE_STATE, and from API 29 on the
	 * platform refuses it to ordinary apps with a SecurityException.
	 */
	public static String getImei() {
		Context context = General.getContext();
		if (context == null) {
			return "";
		}

		TelephonyManager csTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (csTelephonyManager == null) {
			return "";
		}

		try {
			String strImei = csTelephonyManager.getDeviceId();
			return strImei == null ? "" : strImei;
		} catch (SecurityException e) {
			Log.e(TAG, "getImei refused: " + e);
			return "";
		}
	}

	/**
	 * The MAC address of the Wi-Fi connection. It needs ACCESS_WIFI_STATE; from API 23 on the
	 * platform answers the fixed 02:00:00:00:00:00.
	 */
	public static String getWifiMacAddress() {
		Context context = General.getContext();
		if (context == null) {
			return "";
		}

		WifiManager csWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (csWifiManager == null) {
			return "";
		}

		try {
			String strMac = csWifiManager.getConnectionInfo().getMacAddress();
			return strMac == null ? "" : strMac;
		} catch (SecurityException e) {
			Log.e(TAG, "getWifiMacAddress refused: " + e);
			return "";
		}
	}
}
