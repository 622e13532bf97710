// Stand-in for the maker's SDK push registration (com.syvitia.sdk, not served by any registry): it
// logs the IGG id it registers; there is no push server here.
package com.syvitia.sdk.push;

import android.util.Log;

public class IGGPushNotification {
	private static final IGGGCMPushNotification current = new IGGGCMPushNotification();

	public static IGGPushNotification getCurrent() {
		return current;
	}

	public IGGPushNotification initialize(String iggId) {
		Log.i("IGGPush", "initialize " + iggId);
		return this;
	}
}
