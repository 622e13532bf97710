// Stand-in for the maker's SDK billing (com.syvitia.sdk, not served by any registry). It serves the
// items a caller put in the catalogue and answers unpaid: only a test's own call sets paid.
package com.syvitia.sdk.payment;

import android.app.Activity;

import com.google.payment.IabHelper;
import com.google.payment.Purchase;
import com.syvitia.sdk.error.IGGError;

import java.util.List;

public class IGGPayment {
	public static List<IGGGameItem> catalogue = null;
	public static boolean paid = false;

	private final IGGPurchaseListener listener;
	private final IabHelper iabHelper = new IabHelper();

	public enum IGGPurchaseFailureType { IGG_GATEWAY, GOOGLE_PLAY }

	public interface IGGPurchaseListener {
		void onIGGPurchasePreparingFinished(boolean success, String error);

		void onIGGPurchaseStartingFinished(boolean success);

		void onIGGPurchaseFinished(Purchase purchase);

		void onIGGPurchaseFailed(IGGPurchaseFailureType errorType, Purchase purchase);
	}

	public interface PaymentItemsListener {
		void onPaymentItemsLoadFinished(IGGError error, List<IGGGameItem> items);
	}

	public IGGPayment(Activity activity, String gameId, String iggId, IGGPurchaseListener listener) {
		this.listener = listener;
		listener.onIGGPurchasePreparingFinished(true, null);
	}

	public boolean isAvailable() {
		return true;
	}

	public IabHelper getIABHelper() {
		return iabHelper;
	}

	public void loadItems(String platform, PaymentItemsListener itemsListener) {
		if (catalogue == null) {
			itemsListener.onPaymentItemsLoadFinished(new IGGError(1), null);
		} else {
			itemsListener.onPaymentItemsLoadFinished(new IGGError(0), catalogue);
		}
	}

	public void pay(String itemId, IGGPaymentPayload payload) {
		boolean known = false;
		for (int i = 0; catalogue != null && i < catalogue.size(); i++) {
			known |= Integer.toString(catalogue.get(i).getId()).equals(itemId);
		}
		if (!known) {
			listener.onIGGPurchaseStartingFinished(false);
		} else if (!paid) {
			listener.onIGGPurchaseFailed(IGGPurchaseFailureType.GOOGLE_PLAY, null);
		} else if ("0".equals(payload.iggId)) {
			listener.onIGGPurchaseFailed(IGGPurchaseFailureType.IGG_GATEWAY, new Purchase(itemId));
		} else {
			listener.onIGGPurchaseFinished(new Purchase(itemId));
		}
	}
}
