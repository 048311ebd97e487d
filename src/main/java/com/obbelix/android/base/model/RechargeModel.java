/*
 * Gateway reply for a recharge, adding order, amount and bank fields to those of GatewayFormModel;
 * each value comes back as text, as the reply gave it.
 */
package com.obbelix.android.base.model;

import org.json.JSONObject;

/**
 * Reply to the request for a recharge.
 */
public class RechargeModel extends GatewayFormModel {

	public RechargeModel(JSONObject json) {
		super(json);
	}

	/**
	 * Kept as text and passed on unchanged, so no rounding happens here.
	 */
	public String getTransAmt() {
		return get("TransAmt");
	}

	public String getUsrCustId() {
		return get("UsrCustId");
	}

	public String getRemark() {
		return get("Remark");
	}

	public String getOrdId() {
		return get("OrdId");
	}

	public String getRetUrl() {
		return get("RetUrl");
	}

	public String getGateBusiId() {
		return get("GateBusiId");
	}

	public String getOpenBankId() {
		return get("OpenBankId");
	}

	public String getDcFlag() {
		return get("DcFlag");
	}

	public String getOrdDate() {
		return get("OrdDate");
	}
}
