/*
 * Gateway reply for a withdrawal, adding order, amount, service-fee and account fields to those of
 * GatewayFormModel; all are read as text on each call.
 */
package com.obbelix.android.base.model;

import org.json.JSONObject;

/**
 * Reply to the request for a withdrawal.
 */
public class WithDrawalModel extends GatewayFormModel {

	public WithDrawalModel(JSONObject json) {
		super(json);
	}

	public String getTransAmt() {
		return get("TransAmt");
	}

	public String getUsrCustId() {
		return get("UsrCustId");
	}

	public String getOpenAcctId() {
		return get("OpenAcctId");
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

	/**
	 * The fee stays as the text the reply gave; nothing here adds it to TransAmt or takes it away.
	 */
	public String getServFee() {
		return get("ServFee");
	}

	public String getServFeeAcctId() {
		return get("ServFeeAcctId");
	}

	public String getReqExt() {
		return get("ReqExt");
	}
}
