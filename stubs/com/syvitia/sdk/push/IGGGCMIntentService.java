// Stand-in for the maker's SDK push message service (com.syvitia.sdk, not served by any registry):
// it logs each message it is handed, with the sender id it was made for.
package com.syvitia.sdk.push;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class IGGGCMIntentService extends IntentService {
	private final String senderId;

	public IGGGCMIntentService(String senderId) {
		super(senderId);
		this.senderId = senderId;
	}

	@Override
	public void onHandleIntent(Intent intent) {
		Log.i("IGGPush", senderId + " message " + intent.getExtras());
	}
}
