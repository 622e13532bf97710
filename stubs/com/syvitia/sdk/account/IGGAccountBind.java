// Stand-in for the maker's SDK account binding (com.syvitia.sdk, not served by any registry): binds
// the current session to one of the device's Google accounts.
package com.syvitia.sdk.account;

import android.app.Activity;

import java.util.Arrays;

public class IGGAccountBind {

	public interface BindListener {
		void onBindFinished(boolean success, boolean hadBeenBound, boolean isFirstAuthorize);
	}

	public void bindToGooglePlay(String email, Activity activity, BindListener listener) {
		IGGAccountSession session = IGGAccountSession.currentSession;
		if (session.hasBind) {
			listener.onBindFinished(false, true, false);
		} else if (!Arrays.asList(GooglePlay.getLocalRegisteredEmails()).contains(email)) {
			listener.onBindFinished(false, false, false);
		} else {
			session.hasBind = true;
			session.extra.put("email", email);
			listener.onBindFinished(true, false, false);
		}
	}
}
