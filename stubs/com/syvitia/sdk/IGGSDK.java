// Stand-in for the maker's SDK entry point (com.syvitia.sdk, not served by any registry): it keeps
// the Application and game id the game starts it with and gives the device's register id.
package com.syvitia.sdk;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.syvitia.util.FilterMacAddress;

public class IGGSDK {
	private static final IGGSDK instance = new IGGSDK();
	private Application application;
	private String gameId;

	public static IGGSDK sharedInstance() {
		return instance;
	}

	public void initialize(Application application, String gameId) {
		this.application = application;
		this.gameId = gameId;
	}

	public Application getApplication() {
		return application;
	}

	public String getGameId() {
		return gameId;
	}

	public IGGSDKConstant.IGGPlatform getPlatform() {
		return IGGSDKConstant.IGGPlatform.IGG;
	}

	/**
	 * The Wi-Fi MAC address, or ANDROID_ID when there is none or it is a known invalid one.
	 */
	@SuppressWarnings("deprecation")
	public String getDeviceRegisterId() {
		WifiManager wifi = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
		String mac = wifi.getConnectionInfo().getMacAddress();
		if (mac == null || FilterMacAddress.IsInvalidMacAdress(mac)) {
			return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return mac;
	}
}
