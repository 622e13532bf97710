// Stand-in for the store billing helper's purchase (com.google.payment, not served by any registry).
package com.google.payment;

public class Purchase {
	public final String itemId;

	public Purchase(String itemId) {
		this.itemId = itemId;
	}
}
