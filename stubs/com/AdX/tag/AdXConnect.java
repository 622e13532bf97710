// Stand-in for the AdX ad tracker (com.AdX.tag, not served by any registry): it logs the events it
// is sent and gives the install referral that the static referral holds (null until one is set).
package com.AdX.tag;

import android.content.Context;
import android.util.Log;

public class AdXConnect {
	public static String referral = null;

	public static void getAdXConnectEventInstance(Context context, String event, String data, String currency) {
		Log.i("AdXConnect", "event " + event + " data " + data + " currency " + currency);
	}

	public static String getAdXDLReferral(Context context, int timeout) {
		return referral;
	}
}
