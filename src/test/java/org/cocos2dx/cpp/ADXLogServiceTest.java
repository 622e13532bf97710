/*
 * Robolectric tests of the referral upload: a login or AppActivity.postAdxData starts
 * ADXLogService, each test runs that service by hand, and a local CollectServer records the query
 * it receives. The service keeps its outcome in flagFile.json under the app's external files
 * directory. A stored "0" stops any later upload, while a stored "-1" lets the next run post
 * again.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.AdX.tag.AdXConnect;
import com.syvitia.collect.CollectServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ADXLogServiceTest extends BridgeTest {
	private CollectServer server;

	@Before
	public void startCollectServer() throws Exception {
		server = new CollectServer();
		// The service's HTTP request goes through this proxy to the local server. These are
		// JVM-wide system properties, so the @After method clears them before the server stops.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
	}

	@After
	public void stopCollectServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	// Runs the ADXLogService that the last postAdxData started.
	private void runStartedService() {
		// Robolectric only records startService calls, so the test takes the recorded intent,
		// builds the IntentService itself and calls onHandleIntent on the test thread.
		Intent intent = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(ADXLogService.class, intent).create().get().onHandleIntent(intent);
	}

	private File flagFile() {
		return new File(app.getExternalFilesDir(null), "flagFile.json");
	}

	@Test
	public void loginUploadsReferralOnce() throws Exception {
		// Set before login because the service reads the referral through
		// AdXConnect.getAdXDLReferral when it runs.
		AdXConnect.referral = "utm_source=play store&utm_medium=ad";
		login();

		runStartedService();

		Map<String, String> query = server.lastQuery;
		assertEquals("YOUR_GAME_ID", query.get("g_id"));
		assertEquals(InvokeHelper.getIggID(), query.get("userid"));
		assertEquals("utm_source=play store&utm_medium=ad", query.get("channel"));
		assertEquals("0", query.get("ad_id"));
		// After a successful upload the flag file holds exactly this JSON, with "0" marking the
		// referral as sent.
		assertEquals("{\"IsUpload\":\"0\"}", new String(Files.readAllBytes(flagFile().toPath()), "UTF-8"));

		// Clearing lastQuery makes the null check below prove that the second run sent no request
		// at all.
		server.lastQuery = null;
		AppActivity.postAdxData(InvokeHelper.getIggID());
		runStartedService();
		assertNull(server.lastQuery);
	}

	@Test
	public void refusedUploadIsTriedAgainAndNoReferralSendsNothing() throws Exception {
		// With no referral set the service sends nothing and writes no flag file, so a missing
		// referral is not recorded as an outcome.
		AppActivity.postAdxData(InvokeHelper.getIggID());
		runStartedService();
		assertNull(server.lastQuery);
		assertFalse(flagFile().exists());

		AdXConnect.referral = "utm_source=play";
		AppActivity.postAdxData(InvokeHelper.getIggID());
		runStartedService();
		// No session is set here, so the user id sent is "0". The run is stored as "-1", and the
		// post below shows that such a run is tried again.
		assertEquals("0", server.lastQuery.get("userid"));
		assertEquals("{\"IsUpload\":\"-1\"}", new String(Files.readAllBytes(flagFile().toPath()), "UTF-8"));

		server.lastQuery = null;
		AppActivity.postAdxData(InvokeHelper.getIggID());
		runStartedService();
		assertNotNull(server.lastQuery);
	}
}
