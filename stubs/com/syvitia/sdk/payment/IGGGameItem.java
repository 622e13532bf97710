// Stand-in for the maker's SDK game item (com.syvitia.sdk, not served by any registry).
package com.syvitia.sdk.payment;

import java.util.Locale;
import java.util.Map;

public class IGGGameItem {
	private final int id;
	private final String title;
	private final int point;
	private final int freePoint;
	private final int flag;
	private final PurchaseInfo purchase;

	public IGGGameItem(int id, String title, int point, int freePoint, int flag, String memo,
			Map<IGGCurrency.Currency, Double> prices) {
		this.id = id;
		this.title = title;
		this.point = point;
		this.freePoint = freePoint;
		this.flag = flag;
		this.purchase = new PurchaseInfo(memo, prices);
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getPoint() {
		return point;
	}

	public int getFreePoint() {
		return freePoint;
	}

	public int getFlag() {
		return flag;
	}

	public PurchaseInfo getPurchase() {
		return purchase;
	}

	// The item's prices, shown in one currency at a time.
	public static class PurchaseInfo {
		private final String memo;
		private final Map<IGGCurrency.Currency, Double> prices;
		private IGGCurrency.Currency currency;

		PurchaseInfo(String memo, Map<IGGCurrency.Currency, Double> prices) {
			this.memo = memo;
			this.prices = prices;
		}

		public void setCurrency(IGGCurrency.Currency currency) {
			this.currency = currency;
		}

		// Throws when the item has no price in the chosen currency.
		public String getFormattedPrice() {
			Double price = prices.get(currency);
			if (price == null) {
				throw new IllegalStateException("no price in " + currency);
			}
			return currency.symbol + String.format(Locale.US, "%.2f", price);
		}

		public String getMemo() {
			return memo;
		}
	}
}
