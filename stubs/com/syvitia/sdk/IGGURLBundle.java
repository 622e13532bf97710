// Stand-in for the maker's SDK support links (com.syvitia.sdk, not served by any registry): the
// support pages for the game id the SDK was started with.
package com.syvitia.sdk;

public class IGGURLBundle {
	private static final IGGURLBundle instance = new IGGURLBundle();

	public static IGGURLBundle sharedInstance() {
		return instance;
	}

	public String livechatURL() {
		return "http://support.game.example/livechat?gid=" + IGGSDK.sharedInstance().getGameId();
	}

	public String paymentLivechatURL() {
		return "http://support.game.example/livechat/payment?gid=" + IGGSDK.sharedInstance().getGameId();
	}

	public String serviceURL() {
		return "http://support.game.example/service?gid=" + IGGSDK.sharedInstance().getGameId();
	}
}
