// Stand-in for the store billing helper (com.google.payment, not served by any registry): it claims
// only the results of its own purchase request.
package com.google.payment;

import android.content.Intent;

public class IabHelper {
	public static final int PURCHASE_REQUEST_CODE = 10001;

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return requestCode == PURCHASE_REQUEST_CODE;
	}
}
