/*
 * Keeps the reply object itself and copies no fields out. Each getter reads its key from the JSON
 * at the time of the call, and subclasses add keys through get.
 */
package com.obbelix.android.base.model;

import org.json.JSONObject;

/**
 * A reply whose fields the app posts on to the payment gateway (汇付) page at HFReqURL. Each is
 * read with optString under its getter's name, so a missing key gives "".
 */
public class GatewayFormModel {

	private final JSONObject json;

	public GatewayFormModel(JSONObject json) {
		this.json = json;
	}

	/**
	 * optString returns the text of any value, so a JSON number such as 100 comes back as "100".
	 */
	protected String get(String key) {
		return json.optString(key);
	}

	public String getVersion() {
		return get("Version");
	}

	public String getCmdId() {
		return get("CmdId");
	}

	public String getMerCustId() {
		return get("MerCustId");
	}

	public String getBgRetUrl() {
		return get("BgRetUrl");
	}

	public String getMerPriv() {
		return get("MerPriv");
	}

	public String getChkValue() {
		return get("ChkValue");
	}

	public String getHFReqURL() {
		return get("HFReqURL");
	}
}
