// Stand-in for the maker's SDK login (com.syvitia.sdk, not served by any registry): guest sessions
// for this device and Google Play sessions for the device's Google accounts, made here.
package com.syvitia.sdk.account;

import android.app.Activity;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;

import java.util.Arrays;
import java.util.UUID;

public class IGGAccountLogin {
	private static final long SESSION_SECONDS = 24 * 60 * 60;

	public interface LoginListener {
		void onLoginFinished(IGGAccountSession session);

		void onLocalSessionExpired(boolean hadLogin, IGGAccountSession session);
	}

	public interface SwitchLoginListener {
		void onSwitchLoginFinished(IGGAccountSession session, boolean isFirstAuthorize);
	}

	/**
	 * Logs in with the current session, or as a new guest when there is none; an expired current
	 * session is reported as such.
	 */
	public void login(LoginListener listener) {
		IGGAccountSession session = IGGAccountSession.currentSession;
		if (session == null) {
			loginAsGuest(new IGGDeviceGuest(), listener);
		} else if (!session.isValid()) {
			listener.onLocalSessionExpired(true, session);
		} else {
			listener.onLoginFinished(session);
		}
	}

	public void loginAsGuest(IGGDeviceGuest guest, LoginListener listener) {
		IGGAccountSession.currentSession = newSession(IGGSDK.sharedInstance().getDeviceRegisterId(),
				IGGSDKConstant.IGGLoginType.GUEST);
		listener.onLoginFinished(IGGAccountSession.currentSession);
	}

	public void loginWithGooglePlay(String email, Activity activity, SwitchLoginListener listener) {
		if (!Arrays.asList(GooglePlay.getLocalRegisteredEmails()).contains(email)) {
			listener.onSwitchLoginFinished(null, false);
			return;
		}
		IGGAccountSession session = newSession(email, IGGSDKConstant.IGGLoginType.GOOGLE_PLAY);
		session.hasBind = true;
		session.extra.put("email", email);
		IGGAccountSession.currentSession = session;
		listener.onSwitchLoginFinished(session, false);
	}

	// The IGG id is derived from what the account is known by, so the same account gets the same id.
	private static IGGAccountSession newSession(String key, IGGSDKConstant.IGGLoginType type) {
		String iggId = Long.toString(1000000L + (String.valueOf(key).hashCode() & 0x7FFFFFFFL));
		String timeToVerify = Long.toString(System.currentTimeMillis() / 1000 + SESSION_SECONDS);
		return new IGGAccountSession(iggId, UUID.randomUUID().toString(), timeToVerify, type, false);
	}
}
