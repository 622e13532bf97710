// Stand-in for the maker's SDK sign-in session (com.syvitia.sdk, not served by any registry).
package com.syvitia.sdk.account;

import com.syvitia.sdk.IGGSDKConstant;

import java.util.HashMap;
import java.util.Map;

public class IGGAccountSession {
	public static IGGAccountSession currentSession = null;

	private final String iggId;
	private final String accesskey;
	private final String timeToVerify; // seconds since the epoch
	private final IGGSDKConstant.IGGLoginType loginType;
	boolean hasBind;
	final Map<String, Object> extra = new HashMap<String, Object>();

	public IGGAccountSession(String iggId, String accesskey, String timeToVerify,
			IGGSDKConstant.IGGLoginType loginType, boolean hasBind) {
		this.iggId = iggId;
		this.accesskey = accesskey;
		this.timeToVerify = timeToVerify;
		this.loginType = loginType;
		this.hasBind = hasBind;
	}

	public String getIGGId() {
		return iggId;
	}

	public String getAccesskey() {
		return accesskey;
	}

	public String getTimeToVerify() {
		return timeToVerify;
	}

	public IGGSDKConstant.IGGLoginType getLoginType() {
		return loginType;
	}

	public boolean isHasBind() {
		return hasBind;
	}

	public Map<String, Object> getExtra() {
		return extra;
	}

	// Valid until the time to verify has passed.
	public boolean isValid() {
		return Long.parseLong(timeToVerify) > System.currentTimeMillis() / 1000;
	}
}
