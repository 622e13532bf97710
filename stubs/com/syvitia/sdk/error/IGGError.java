// Stand-in for the maker's SDK error (com.syvitia.sdk, not served by any registry): code 0 is none.
package com.syvitia.sdk.error;

public class IGGError {
	private final int code;

	public IGGError(int code) {
		this.code = code;
	}

	public boolean isNone() {
		return code == 0;
	}
}
