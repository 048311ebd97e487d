/*
 * Gateway reply for opening the third-party account: GatewayFormModel's common fields plus the
 * user's identity and contact fields, each read from the reply when called.
 */
package com.obbelix.android.base.model;

import org.json.JSONObject;

/**
 * Reply to the request for opening the third-party account.
 */
public class OpenThirdModel extends GatewayFormModel {

	public OpenThirdModel(JSONObject json) {
		super(json);
	}

	/**
	 * Keys are case-sensitive and must match the reply exactly.
	 */
	public String getRetUrl() {
		return get("RetUrl");
	}

	public String getUsrId() {
		return get("UsrId");
	}

	public String getUsrName() {
		return get("UsrName");
	}

	public String getIdType() {
		return get("IdType");
	}

	public String getIdNo() {
		return get("IdNo");
	}

	public String getUsrMp() {
		return get("UsrMp");
	}

	public String getUsrEmail() {
		return get("UsrEmail");
	}

	public String getCharSet() {
		return get("CharSet");
	}
}
