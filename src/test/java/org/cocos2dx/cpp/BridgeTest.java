/*
 * Base for the bridge tests. Before each test it clears the static session, payment and referral
 * fields that outlive a single test, then creates AppActivity so that AppActivity.getInstance
 * returns a live activity. Bridge calls only start activities or services through intents, which
 * Robolectric records without running, so the helpers here build the next started activity,
 * perform a full login, search the captured log and add device accounts.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.AdX.tag.AdXConnect;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.payment.IGGPayment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches the game's AppActivity with the static state of the bridge and the stand-ins reset, and
 * builds the activities the bridge starts, as the host would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTest {
	protected Application app;
	protected AppActivity appActivity;

	@Before
	public void launchGame() {
		// These are static fields, so they are reset first; otherwise a session, a ready payment
		// manager or a referral left by an earlier test would change the result.
		IGGAccountSession.currentSession = null;
		InvokeHelper.paymentManager = null;
		InvokeHelper.isPaymentReady = false;
		IGGPayment.catalogue = null;
		IGGPayment.paid = false;
		AdXConnect.referral = null;
		app = RuntimeEnvironment.getApplication();
		// setup runs onCreate, which stores the instance, initialises the SDK and installs the
		// FrameLayout that the web view tests inspect.
		appActivity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	protected <T extends Activity> T startNext(Class<T> cls) {
		// Fails when the next recorded activity is of another class, which keeps each test's order
		// of started activities strict.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected void login() {
		InvokeHelper.login();
		// InvokeHelper.login only starts LoginActivity, and the login itself runs when that
		// activity is built here.
		startNext(LoginActivity.class);
	}

	protected static boolean logged(String tag, String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}

	protected void addDeviceAccount(String email) {
		// The account is added with type "com.google" through the AccountManager shadow, so the
		// device account lookups in the bind and switch tests find it by email.
		shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.google"));
	}
}
