/*
 * Tests the session side of InvokeHelper: getters that read IGGAccountSession.currentSession,
 * login through LoginActivity, binding through BindAccountActivity and switching through
 * SwitchAccountActivity. Each of these reports through static finish and success flags that the
 * game polls. Bind and switch look up the given email among the accounts added to AccountManager,
 * and the 1001 and 1002 results come back to the switch and bind activities after authorization.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountSession;

import java.io.FileWriter;

import org.junit.Test;

public class SignInTest extends BridgeTest {

	@Test
	public void sessionInfoFollowsTheCurrentSession() {
		// With no session every getter returns a neutral value: id "0", an empty key and verify
		// time, login type -1, not bound and an empty email.
		assertEquals("0", InvokeHelper.getIggID());
		assertEquals("", InvokeHelper.getAccessKey());
		assertEquals("", InvokeHelper.getTimeToVerify());
		assertEquals(-1, InvokeHelper.getLoginType());
		assertFalse(InvokeHelper.isHasBind());
		assertEquals("", InvokeHelper.getEmail());

		login();
		assertNotEquals("0", InvokeHelper.getIggID());
		assertFalse(InvokeHelper.getAccessKey().isEmpty());
		assertFalse(InvokeHelper.getTimeToVerify().isEmpty());
		// Logging in with no earlier session creates a guest session.
		assertEquals(IGGSDKConstant.IGGLoginType.GUEST.ordinal(), InvokeHelper.getLoginType());
		assertEquals("", InvokeHelper.getEmail());

		addDeviceAccount("player@mail.example");
		InvokeHelper.switchAccount("player@mail.example");
		startNext(SwitchAccountActivity.class);
		// Switching to a device account changes the login type to GOOGLE_PLAY, marks the session
		// as bound and reports that account's email.
		assertEquals(IGGSDKConstant.IGGLoginType.GOOGLE_PLAY.ordinal(), InvokeHelper.getLoginType());
		assertTrue(InvokeHelper.isHasBind());
		assertEquals("player@mail.example", InvokeHelper.getEmail());

		InvokeHelper.setAcountInfoPath("/data/account.json");
		assertEquals("/data/account.json", InvokeHelper.AcountInfoPath);
	}

	@Test
	public void localAccountsAreListedByIndex() {
		addDeviceAccount("a@mail.example");
		addDeviceAccount("b@mail.example");

		// Emails are listed in the order the accounts were added, and an index past the end
		// returns null instead of throwing.
		assertEquals(2, InvokeHelper.getLocalRegisteredEmailsCount());
		assertEquals("a@mail.example", InvokeHelper.getLocalRegisteredEmails(0));
		assertEquals("b@mail.example", InvokeHelper.getLocalRegisteredEmails(1));
		assertNull(InvokeHelper.getLocalRegisteredEmails(2));
	}

	@Test
	public void loginSignsUpPostsReferralAndRegistersPush() throws Exception {
		login();

		assertTrue(InvokeHelper.isLoginFinish());
		assertTrue(InvokeHelper.isLoginSuccess());
		String iggId = IGGAccountSession.currentSession.getIGGId();
		// A successful login logs the Signup event, starts push with the new IGG id and starts
		// ADXLogService.
		assertTrue(logged("AdXConnect", "event Signup"));
		assertTrue(logged("IGGPush", "initialize " + iggId));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ADXLogService.class.getName(), service.getComponent().getClassName());

		// once the referral is uploaded, later logins do not post it again
		FileWriter flag = new FileWriter(app.getExternalFilesDir(null) + "/flagFile.json");
		flag.write("{\"IsUpload\":\"0\"}");
		flag.close();
		// Because the flag file already records an upload, this login still succeeds but starts no
		// service.
		login();
		assertTrue(InvokeHelper.isLoginSuccess());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void gameThreadPollingTheFinishFlagSeesTheSuccess() throws Exception {
		boolean[] success = new boolean[1];
		// This thread polls the flag the way the game loop does. join waits at most 5000 ms, and a
		// thread that is still spinning leaves success[0] false, which fails the test.
		Thread game = new Thread(() -> {
			while (!InvokeHelper.isLoginFinish()) {
			}
			success[0] = InvokeHelper.isLoginSuccess();
		});
		game.start();
		login();
		game.join(5000);
		assertTrue(success[0]);
	}

	@Test
	public void expiredSessionEndsLoginAsFailure() {
		// The verify time is in Unix seconds, as the bind test below builds it from
		// currentTimeMillis / 1000 + 60. A value of "1" is long past, so the session counts as
		// expired.
		IGGAccountSession.currentSession = new IGGAccountSession("1001", "key", "1",
				IGGSDKConstant.IGGLoginType.GUEST, false);

		login();

		assertTrue(InvokeHelper.isLoginFinish());
		assertFalse(InvokeHelper.isLoginSuccess());
	}

	@Test
	public void bindDeviceAccountBindsTheSession() {
		login();
		addDeviceAccount("player@mail.example");

		InvokeHelper.bindAccount("player@mail.example");
		startNext(BindAccountActivity.class);

		assertTrue(InvokeHelper.isBindFinish());
		assertTrue(InvokeHelper.isBindSuccess());
		assertTrue(InvokeHelper.isHasBind());
	}

	@Test
	public void bindEndsAtOnceWithoutSessionOrWhenBound() {
		// With no session the bind fails at once, before any activity starts.
		InvokeHelper.bindAccount("player@mail.example");
		assertTrue(InvokeHelper.isBindFinish());
		assertFalse(InvokeHelper.isBindSuccess());

		// This session expires 60 seconds from now and is already bound (the last argument is
		// true), so the bind succeeds immediately and starts nothing.
		IGGAccountSession.currentSession = new IGGAccountSession("1001", "key",
				Long.toString(System.currentTimeMillis() / 1000 + 60), IGGSDKConstant.IGGLoginType.GUEST, true);
		InvokeHelper.bindAccount("player@mail.example");
		assertTrue(InvokeHelper.isBindFinish());
		assertTrue(InvokeHelper.isBindSuccess());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void bindUnknownEmailFailsAndAuthorizationResultDecides() {
		login();
		// The email is not a device account yet, so BindAccountActivity ends the bind as a
		// failure.
		InvokeHelper.bindAccount("stranger@mail.example");
		BindAccountActivity bind = startNext(BindAccountActivity.class);
		assertTrue(InvokeHelper.isBindFinish());
		assertFalse(InvokeHelper.isBindSuccess());

		// the user authorizes the account on the device: the bind runs again
		addDeviceAccount("stranger@mail.example");
		// Once the account exists, an OK result for request 1002 runs the bind again, and this
		// time it succeeds.
		bind.onActivityResult(1002, Activity.RESULT_OK, null);
		assertTrue(InvokeHelper.isBindSuccess());

		// The finish flag is a public static field. Clearing it shows that the cancelled result
		// below sets it again, together with a failure.
		InvokeHelper.isBindFinish = false;
		bind.onActivityResult(1002, Activity.RESULT_CANCELED, null);
		assertTrue(InvokeHelper.isBindFinish());
		assertFalse(InvokeHelper.isBindSuccess());
	}

	@Test
	public void switchToGuestAndToDeviceAccount() {
		addDeviceAccount("player@mail.example");
		InvokeHelper.switchAccount("player@mail.example");
		startNext(SwitchAccountActivity.class);
		assertTrue(InvokeHelper.isSwitchFinish());
		assertTrue(InvokeHelper.isSwitchSuccess());
		assertEquals("player@mail.example", InvokeHelper.getEmail());

		// This exact string selects a guest session. The switch also uninitialises push, as the
		// log check below shows.
		InvokeHelper.switchAccount("Login as guest");
		startNext(SwitchAccountActivity.class);
		assertTrue(InvokeHelper.isSwitchFinish());
		assertTrue(InvokeHelper.isSwitchSuccess());
		assertEquals(IGGSDKConstant.IGGLoginType.GUEST.ordinal(), InvokeHelper.getLoginType());
		assertTrue(logged("IGGPush", "uninitialize"));
	}

	@Test
	public void switchToUnknownOrCancelledAccountFails() {
		InvokeHelper.switchAccount("stranger@mail.example");
		SwitchAccountActivity activity = startNext(SwitchAccountActivity.class);
		assertTrue(InvokeHelper.isSwitchFinish());
		assertFalse(InvokeHelper.isSwitchSuccess());

		// backing out of the Google Play authorization hands back no data
		InvokeHelper.isSwitchFinish = false;
		// Request 1001 cancelled with null data has to end the switch as a failure.
		activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		assertTrue(InvokeHelper.isSwitchFinish());
		assertFalse(InvokeHelper.isSwitchSuccess());
	}
}
