package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.syvitia.sdk.IGGSDK;

/**
 * The launcher activity: it initialises the SDK, holds the full-screen layout that the game's
 * web view is shown in, and is the context InvokeHelper starts everything from.
 */
public class AppActivity extends Activity {
	/**
	 * Set in onCreate and never cleared; postAdxData dereferences it, so it must not be called
	 * before the first onCreate.
	 */
	private static Activity instance = null;
	private FrameLayout layout;
	private WebView webView = null;

	public static Activity getInstance()
	{
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		// Same game id that ADXLogService sends as g_id.
		IGGSDK.sharedInstance().initialize(getApplication(), "YOUR_GAME_ID");

		// The content root: openWebView adds its web view to this layout, so it is the view the
		// game draws in.
		layout = new FrameLayout(this);
		setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	// Sends the install referral for this IGG id; ADXLogService reads the id from InvokeHelper.
	public static void postAdxData(String iggId)
	{
		Log.v("ADX", "post channel data for IggID:" + iggId);
		// The intent carries no extras; the id is only logged here.
		instance.startService(new Intent(instance, ADXLogService.class));
	}

	// Shows the web view at the place and size given by InvokeHelper.setWebView.
	public void openWebView(final String url)
	{
		// Views may only be touched on the UI thread, and the bridge calls in from the game
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Created once and reused: a later call only loads the new URL, so the place and
				// size read at creation stay until the view is closed.
				if (webView == null) {
					webView = new WebView(AppActivity.this);
					// With a plain WebViewClient, links load inside this view instead of going to
					// a browser.
					webView.setWebViewClient(new WebViewClient());
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							InvokeHelper.webViewWidth, InvokeHelper.webViewHeight);
					params.leftMargin = InvokeHelper.webViewOriginX;
					params.topMargin = InvokeHelper.webViewOriginY;
					layout.addView(webView, params);
				}
				webView.loadUrl(url);
			}
		});
	}

	// Goes back in the web view's history; closes the view when asked to or when there is none.
	public void webViewGoBack(final boolean isClose)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView == null) {
					return;
				}
				if (!isClose && webView.canGoBack()) {
					webView.goBack();
				} else {
					// The field is cleared as well, so the next openWebView builds a new view with
					// the current size.
					layout.removeView(webView);
					webView.destroy();
					webView = null;
				}
			}
		});
	}
}
