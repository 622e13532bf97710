// Stand-in for the maker's SDK GCM push registration (com.syvitia.sdk, not served by any registry).
package com.syvitia.sdk.push;

import android.util.Log;

public class IGGGCMPushNotification extends IGGPushNotification {

	public void uninitialize() {
		Log.i("IGGPush", "uninitialize");
	}
}
