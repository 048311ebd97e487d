/*
 * Adds UsrCustId to the common gateway fields that GatewayFormModel reads.
 */
package com.obbelix.android.base.model;

import org.json.JSONObject;

/**
 * Reply to the request for binding a bank card.
 */
public class AddBankCardModel extends GatewayFormModel {

	public AddBankCardModel(JSONObject json) {
		super(json);
	}

	public String getUsrCustId() {
		return get("UsrCustId");
	}
}
