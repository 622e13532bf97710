// Stand-in for the maker's SDK currencies (com.syvitia.sdk, not served by any registry).
package com.syvitia.sdk.payment;

public class IGGCurrency {
	public enum Currency {
		TWD("NT$");

		final String symbol;

		Currency(String symbol) {
			this.symbol = symbol;
		}
	}
}
