package com.obbelix.android.base.model;

import org.json.JSONObject;

/**
 * Reply to the request for binding a bank card: the fields the app posts on to the payment
 * gateway (汇付) page at HFReqURL. Each is read with optString under its getter's name, so a
 * missing key gives "".
 */
public class AddBankCardModel {

	private String Version;
	private String CmdId;
	private String MerCustId;
	private String UsrCustId;
	private String BgRetUrl;
	private String MerPriv;
	private String ChkValue;
	private String HFReqURL;

	public AddBankCardModel(JSONObject json) {
		Version = json.optString("Version");
		CmdId = json.optString("CmdId");
		MerCustId = json.optString("MerCustId");
		UsrCustId = json.optString("UsrCustId");
		BgRetUrl = json.optString("BgRetUrl");
		MerPriv = json.optString("MerPriv");
		ChkValue = json.optString("ChkValue");
		HFReqURL = json.optString("HFReqURL");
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

	public String getUsrCustId() {
		return UsrCustId;
	}

	public String getBgRetUrl() {
		return BgRetUrl;
	}

	public String getMerPriv() {
		return MerPriv;
	}

	public String getChkValue() {
		return ChkValue;
	}

	public String getHFReqURL() {
		return HFReqURL;
	}

}
