/*
 * Drives the payment flow through InvokeHelper. After login, both initPaymentManager and loadItems
 * start PaymentActivity, and building that activity does the work: it reads IGGPayment's static
 * catalogue and writes the items as a JSON array to the path from getGameItemsFileOfPath. Purchase
 * outcomes follow IGGPayment.paid and the current session, and the tests poll the finish and
 * success flags the way the game does.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.payment.IabHelper;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.payment.IGGCurrency;
import com.syvitia.sdk.payment.IGGGameItem;
import com.syvitia.sdk.payment.IGGPayment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class PaymentTest extends BridgeTest {

	private PaymentActivity setUpPayment() {
		login();
		IGGPayment.catalogue = new ArrayList<IGGGameItem>();
		// Item 11 has one TWD price of 30.0, expected to be written as "NT$30.00". Item 12 has no
		// prices, which exercises the fallback price text.
		IGGPayment.catalogue.add(new IGGGameItem(11, "Gems", 100, 10, 1, "100 gems",
				Collections.singletonMap(IGGCurrency.Currency.TWD, 30.0)));
		IGGPayment.catalogue.add(new IGGGameItem(12, "Gold", 50, 0, 0, "50 gold",
				Collections.<IGGCurrency.Currency, Double>emptyMap()));
		InvokeHelper.initPaymentManager();
		return startNext(PaymentActivity.class);
	}

	private static String itemFile() throws Exception {
		return new String(Files.readAllBytes(Paths.get(InvokeHelper.getGameItemsFileOfPath())), "UTF-8");
	}

	@Test
	public void setupMakesPaymentReadyAndWritesItemFile() throws Exception {
		setUpPayment();

		assertTrue(InvokeHelper.isPaymentReady);
		JSONArray items = new JSONArray(itemFile());
		assertEquals(2, items.length());
		JSONObject gems = items.getJSONObject(0);
		assertEquals("11", gems.getString("ID"));
		assertEquals("Gems", gems.getString("Title"));
		assertEquals("NT$30.00", gems.getString("Price"));
		assertEquals("100", gems.getString("Point"));
		assertEquals("10", gems.getString("FreePoint"));
		assertEquals("100 gems", gems.getString("Memo"));
		assertEquals("1", gems.getString("Flag"));
		// This is the exact text written for an item with no price, spelling included.
		assertEquals("Unkown", items.getJSONObject(1).getString("Price"));
	}

	@Test
	public void catalogueThatCannotLoadLeavesFileEmpty() throws Exception {
		login();
		// The catalogue is still null from launchGame, so the file is written empty rather than
		// left missing.
		InvokeHelper.initPaymentManager();
		startNext(PaymentActivity.class);

		assertEquals("", itemFile());
	}

	@Test
	public void loadItemsRewritesFileAndKeepsPaymentReady() throws Exception {
		setUpPayment();
		// Dropping item 12 shows that loadItems replaces the file's contents: two items become a
		// one-element array, not three entries.
		IGGPayment.catalogue.remove(1);

		InvokeHelper.loadItems();
		startNext(PaymentActivity.class);

		assertTrue(InvokeHelper.isPaymentReady);
		assertEquals(1, new JSONArray(itemFile()).length());
	}

	@Test
	public void buyEndsAsTheStoreAnswers() {
		setUpPayment();

		// With IGGPayment.paid false the purchase is declined; the finish flag is set at once and
		// the success flag stays false.
		InvokeHelper.buyGameItem("11");
		assertTrue(InvokeHelper.isBuyItemFinish());
		assertFalse(InvokeHelper.isBuyItemSuccess());

		IGGPayment.paid = true;
		InvokeHelper.buyGameItem("11");
		assertTrue(InvokeHelper.isBuyItemFinish());
		assertTrue(InvokeHelper.isBuyItemSuccess());

		// with no session the payload's IGG id is "0", which the IGG gateway refuses
		IGGAccountSession.currentSession = null;
		InvokeHelper.buyGameItem("11");
		assertTrue(InvokeHelper.isBuyItemFinish());
		assertFalse(InvokeHelper.isBuyItemSuccess());
	}

	@Test
	public void buyBeforeReadyFailsAndUnknownItemWaits() {
		// Before login and before the payment manager is set up, a purchase finishes immediately
		// as a failure.
		InvokeHelper.buyGameItem("11");
		assertTrue(InvokeHelper.isBuyItemFinish());
		assertFalse(InvokeHelper.isBuyItemSuccess());

		setUpPayment();
		// An id that is not in the catalogue leaves the finish flag false.
		InvokeHelper.buyGameItem("99");
		assertFalse(InvokeHelper.isBuyItemFinish());
	}

	@Test
	public void cancelledPurchaseResultWithoutDataIsHandled() {
		PaymentActivity activity = setUpPayment();

		// A cancelled purchase result arrives with null data. The test passes as long as handling
		// it does not throw.
		activity.onActivityResult(IabHelper.PURCHASE_REQUEST_CODE, Activity.RESULT_CANCELED, null);
	}
}
