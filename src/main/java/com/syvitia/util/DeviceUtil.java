package com.syvitia.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class DeviceUtil {

	/**
	 * The versionName of this app's package, or "" when it cannot be read.
	 */
	public static String getAppVersionName(Context context) {
		try {
			// Flags 0 asks for only the basic package fields; versionName can itself be null when
			// the manifest sets none.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The device id of the phone, null when the device has none.
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without the READ_PHONE_STATE permission this throws SecurityException instead of
		// returning null.
		return tm.getDeviceId();
	}
}
