package com.obbelix.android.base.model;

import org.json.JSONObject;

/**
 * Reply to the request for opening the third-party account: the fields the app posts on to
 * the payment gateway (汇付) page at HFReqURL. Each is read with optString under its
 * getter's name, so a missing key gives "".
 */
public class OpenThirdModel {

	private String HFReqURL;
	private String Version;
	private String CmdId;
	private String MerCustId;
	private String RetUrl;
	private String BgRetUrl;
	private String UsrId;
	private String UsrName;
	private String IdType;
	private String IdNo;
	private String UsrMp;
	private String UsrEmail;
	private String MerPriv;
	private String CharSet;
	private String ChkValue;

	public OpenThirdModel(JSONObject json) {
		HFReqURL = json.optString("HFReqURL");
		Version = json.optString("Version");
		CmdId = json.optString("CmdId");
		MerCustId = json.optString("MerCustId");
		RetUrl = json.optString("RetUrl");
		BgRetUrl = json.optString("BgRetUrl");
		UsrId = json.optString("UsrId");
		UsrName = json.optString("UsrName");
		IdType = json.optString("IdType");
		IdNo = json.optString("IdNo");
		UsrMp = json.optString("UsrMp");
		UsrEmail = json.optString("UsrEmail");
		MerPriv = json.optString("MerPriv");
		CharSet = json.optString("CharSet");
		ChkValue = json.optString("ChkValue");
	}

	public String getHFReqURL() {
		return HFReqURL;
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

	public String getRetUrl() {
		return RetUrl;
	}

	public String getBgRetUrl() {
		return BgRetUrl;
	}

	public String getUsrId() {
		return UsrId;
	}

	public String getUsrName() {
		return UsrName;
	}

	public String getIdType() {
		return IdType;
	}

	public String getIdNo() {
		return IdNo;
	}

	public String getUsrMp() {
		return UsrMp;
	}

	public String getUsrEmail() {
		return UsrEmail;
	}

	public String getMerPriv() {
		return MerPriv;
	}

	public String getCharSet() {
		return CharSet;
	}

	public String getChkValue() {
		return ChkValue;
	}

}
