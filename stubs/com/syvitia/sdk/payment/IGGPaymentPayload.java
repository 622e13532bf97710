// Stand-in for the maker's SDK purchase payload (com.syvitia.sdk, not served by any registry).
package com.syvitia.sdk.payment;

public class IGGPaymentPayload {
	String serverId;
	String iggId;
	String characterId;

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setIggId(String iggId) {
		this.iggId = iggId;
	}

	public void setCharacterId(String characterId) {
		this.characterId = characterId;
	}
}
