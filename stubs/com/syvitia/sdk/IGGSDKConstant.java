// Stand-in for the maker's SDK constants (com.syvitia.sdk, not served by any registry).
package com.syvitia.sdk;

public class IGGSDKConstant {
	public enum IGGLoginType { GUEST, GOOGLE_PLAY }

	public enum IGGPlatform { IGG }
}
