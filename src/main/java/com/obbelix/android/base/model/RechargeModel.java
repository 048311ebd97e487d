package com.obbelix.android.base.model;

import org.json.JSONObject;

/**
 * Reply to the request for a recharge: the fields the app posts on to the payment
 * gateway (汇付) page at HFReqURL. Each is read with optString under its getter's name, so a
 * missing key gives "".
 */
public class RechargeModel {

	private String Version;
	private String CmdId;
	private String MerCustId;
	private String TransAmt;
	private String UsrCustId;
	private String BgRetUrl;
	private String ChkValue;
	private String Remark;
	private String HFReqURL;
	private String OrdId;
	private String MerPriv;
	private String RetUrl;
	private String GateBusiId;
	private String OpenBankId;
	private String DcFlag;
	private String OrdDate;

	public RechargeModel(JSONObject json) {
		Version = json.optString("Version");
		CmdId = json.optString("CmdId");
		MerCustId = json.optString("MerCustId");
		TransAmt = json.optString("TransAmt");
		UsrCustId = json.optString("UsrCustId");
		BgRetUrl = json.optString("BgRetUrl");
		ChkValue = json.optString("ChkValue");
		Remark = json.optString("Remark");
		HFReqURL = json.optString("HFReqURL");
		OrdId = json.optString("OrdId");
		MerPriv = json.optString("MerPriv");
		RetUrl = json.optString("RetUrl");
		GateBusiId = json.optString("GateBusiId");
		OpenBankId = json.optString("OpenBankId");
		DcFlag = json.optString("DcFlag");
		OrdDate = json.optString("OrdDate");
	}

	public String getVersion() {
		return Version;
	}

	public String getCmdId() {
		return CmdId;
	}

	public String getMerCustId() {
		return MerCustId;
	}

	public String getTransAmt() {
		return TransAmt;
	}

	public String getUsrCustId() {
		return UsrCustId;
	}

	public String getBgRetUrl() {
		return BgRetUrl;
	}

	public String getChkValue() {
		return ChkValue;
	}

	public String getRemark() {
		return Remark;
	}

	public String getHFReqURL() {
		return HFReqURL;
	}

	public String getOrdId() {
		return OrdId;
	}

	public String getMerPriv() {
		return MerPriv;
	}

	public String getRetUrl() {
		return RetUrl;
	}

	public String getGateBusiId() {
		return GateBusiId;
	}

	public String getOpenBankId() {
		return OpenBankId;
	}

	public String getDcFlag() {
		return DcFlag;
	}

	public String getOrdDate() {
		return OrdDate;
	}

}
