/*
 * Tests InvokeHelper's device and navigation helpers: the MAC address fallback, the store and
 * support links, URL and mail intents, the web view placed in AppActivity's layout, restart by
 * killing a process, and the push service. Each test calls a static bridge method and then reads
 * what Robolectric captured, such as started intents, toasts, the view tree, killed process ids or
 * log lines.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class BridgeUtilitiesTest extends BridgeTest {

	private ViewGroup gameLayout() {
		// android.R.id.content holds the view passed to setContentView, so its first child is
		// AppActivity's FrameLayout, the parent of the web view.
		return (ViewGroup) ((ViewGroup) appActivity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void macAddressFallsBackToAndroidIdWhenInvalid() {
		// With no connection info set, the address is 02:00:00:00:00:00 and is returned as is.
		// Only the all-zero address set below makes getMacAddress fall back to ANDROID_ID.
		assertEquals("02:00:00:00:00:00", InvokeHelper.getMacAddress());

		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("00:00:00:00:00:00");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		assertEquals("a1b2c3d4", InvokeHelper.getMacAddress());
	}

	@Test
	public void linksPointAtThisGame() {
		assertEquals("market://details?id=" + app.getPackageName(), InvokeHelper.market());
		assertTrue(InvokeHelper.forum().startsWith("http://forum.game.example/"));
		// All three support links end with the game id that AppActivity passes to
		// IGGSDK.initialize.
		assertTrue(InvokeHelper.liveChat().endsWith("gid=YOUR_GAME_ID"));
		assertTrue(InvokeHelper.paymentLiveChat().endsWith("gid=YOUR_GAME_ID"));
		assertTrue(InvokeHelper.service().endsWith("gid=YOUR_GAME_ID"));
	}

	@Test
	public void openURLViewsTheUrlOrToastsWhenNothingCanOpenIt() {
		InvokeHelper.openURL("http://news.game.example/");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://news.game.example/", view.getDataString());

		// checkActivities(true) makes startActivity throw when no activity resolves the intent,
		// and openURL answers that case with a toast.
		shadowOf(app).checkActivities(true);
		InvokeHelper.openURL("unknown://nothing");
		assertEquals("search app fail!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webViewOpensInPlaceGoesBackAndCloses() {
		// setWebView only stores the origin and size. openWebView reads them when it first creates
		// the view, so they must be set before the first open. Here 10, 20, 300, 400 become
		// leftMargin 10, topMargin 20, width 300 and height 400.
		InvokeHelper.setWebView(10, 20, 300, 400);
		InvokeHelper.openWebView("http://news.game.example/1");
		// Activity.runOnUiThread runs at once when called on the UI thread, as this test is, so
		// the view exists as soon as openWebView returns.
		WebView web = (WebView) gameLayout().getChildAt(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) web.getLayoutParams();
		assertEquals(Arrays.asList(10, 20, 300, 400),
				Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));

		// A second open reuses the existing view: the layout still has one child, and only the
		// loaded URL changes.
		InvokeHelper.openWebView("http://news.game.example/2");
		assertEquals(1, gameLayout().getChildCount());
		assertEquals("http://news.game.example/2", shadowOf(web).getLastLoadedUrl());

		shadowOf(web).setCanGoBack(true);
		InvokeHelper.webViewGoBack(false);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertSame(web, gameLayout().getChildAt(0));

		shadowOf(web).setCanGoBack(false);
		// With no history, going back closes the view even though isClose is false.
		InvokeHelper.webViewGoBack(false);
		assertEquals(0, gameLayout().getChildCount());

		InvokeHelper.openWebView("http://news.game.example/3");
		// isClose true removes the view whatever its history, and it also clears the field, so the
		// next openWebView builds a new view.
		InvokeHelper.webViewGoBack(true);
		assertEquals(0, gameLayout().getChildCount());
	}

	@Test
	public void sendEmailOffersReportMail() {
		// sendEmail wraps an ACTION_SEND intent in a chooser. The body starts with the UTC time as
		// yyyy.MM.dd HH:mm, then gives the app version, the player id (which is "0" here because
		// there is no session) and the category passed in, and it ends with the device name and
		// the OS release.
		InvokeHelper.sendEmail("Bug");

		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.matches("(?s)UTC Time :\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d\n.*"));
		assertTrue(body, body.contains("Version :1.0.0\nPlayerID :0\nCategory :Bug\n"));
		assertTrue(body, body.endsWith("Device Type :" + Build.DEVICE + "\nOS Version :" + Build.VERSION.RELEASE));
	}

	@Test
	public void restartRelaunchesGameAndKillsMainProcess() {
		// Of these two processes, restart must kill only the one whose name ends in ".mainprocess"
		// (pid 4200) and leave pid 4100 alive.
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
				"com.syvitia.android.finalfable.restart", 4100, null);
		ActivityManager.RunningAppProcessInfo main = new ActivityManager.RunningAppProcessInfo(
				"com.syvitia.android.finalfable.mainprocess", 4200, null);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Arrays.asList(other, main));

		InvokeHelper.restart();

		assertTrue(ShadowProcess.wasKilled(4200));
		assertFalse(ShadowProcess.wasKilled(4100));
		// RestartActivity is started first. When it is built, it relaunches AppActivity with the
		// extra "restart" set to "Success" and then finishes itself.
		RestartActivity restart = startNext(RestartActivity.class);
		Intent relaunch = shadowOf(app).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
		assertEquals("Success", relaunch.getStringExtra("restart"));
		assertTrue(restart.isFinishing());
	}

	@Test
	public void pushServiceIsDeclaredAndHandlesMessagesWithSenderId() throws Exception {
		Intent message = new Intent(app, GCMIntentService.class).putExtra("message", "hello");
		// getServiceInfo throws NameNotFoundException when the service is not declared in the
		// manifest, so this line asserts the declaration.
		app.getPackageManager().getServiceInfo(message.getComponent(), 0);

		Robolectric.buildIntentService(GCMIntentService.class, message).create().get().onHandleIntent(message);

		// The log line must carry the sender id followed by the intent extras as Bundle.toString
		// prints them.
		assertTrue(logged("IGGPush", "YOUR_GCM_SENDER_ID message Bundle[{message=hello}]"));
	}
}
