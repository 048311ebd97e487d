package com.obbelix.android.base.model;

import org.json.JSONObject;

/**
 * Reply to the request for a withdrawal: the fields the app posts on to the payment
 * gateway (汇付) page at HFReqURL. Each is read with optString under its getter's name, so a
 * missing key gives "".
 */
public class WithDrawalModel {

	private String Version;
	private String CmdId;
	private String MerCustId;
	private String TransAmt;
	private String UsrCustId;
	private String OpenAcctId;
	private String BgRetUrl;
	private String ChkValue;
	private String Remark;
	private String HFReqURL;
	private String OrdId;
	private String MerPriv;
	private String RetUrl;
	private String ServFee;
	private String ServFeeAcctId;
	private String ReqExt;

	public WithDrawalModel(JSONObject json) {
		Version = json.optString("Version");
		CmdId = json.optString("CmdId");
		MerCustId = json.optString("MerCustId");
		TransAmt = json.optString("TransAmt");
		UsrCustId = json.optString("UsrCustId");
		OpenAcctId = json.optString("OpenAcctId");
		BgRetUrl = json.optString("BgRetUrl");
		ChkValue = json.optString("ChkValue");
		Remark = json.optString("Remark");
		HFReqURL = json.optString("HFReqURL");
		OrdId = json.optString("OrdId");
		MerPriv = json.optString("MerPriv");
		RetUrl = json.optString("RetUrl");
		ServFee = json.optString("ServFee");
		ServFeeAcctId = json.optString("ServFeeAcctId");
		ReqExt = json.optString("ReqExt");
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

	public String getOpenAcctId() {
		return OpenAcctId;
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

	public String getServFee() {
		return ServFee;
	}

	public String getServFeeAcctId() {
		return ServFeeAcctId;
	}

	public String getReqExt() {
		return ReqExt;
	}

}
