/*
 * Carries the parameters of a debt-transfer payment request, read from a JSON object and kept as
 * strings. The constructor passes every value except the signature through HttpRestClient.decrypt
 * before storing it, so the getters return the decrypted form, while ChkValue is stored exactly as
 * received. Amounts, ids, dates and URLs are not parsed or checked here. A null object leaves
 * every field null.
 */
package com.obbelix.android.investment.model;

import com.obbelix.android.base.net.HttpRestClient;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable lets an instance be written and restored with Java serialization, for example as an
 * Intent extra, and because every field is a String the whole object serializes.
 */
public class CreditorinfoMap implements Serializable{
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 支付网关地址
	 */
	private String HFReqURL;
	/**
	 * 版本号
	 */
	private String Version;
	/**
	 * 商家号
	 */
	private String CmdId;
	/**
	 * 商家用户号
	 */
	private String MerCustId;
	/**
	 * 转让人用户号
	 */
	private String SellCustId;
	/**
	 * 转让总额
	 */
	private String CreditAmt;
	/**
	 * 可转让金额
	 */
	private String CreditDealAmt;
	/**
	 * 转让的预约订单数据集
	 */
	private String BidDetails;
	/**
	 * 转让管理费
	 */
	private String Fee;
	/**
	 * 垫款信息
	 */
	private String DivDetails;
	/**
	 * 收款人id
	 */
	private String BuyCustId;
	/**
	 * 订单号
	 */
	private String OrdId;
	/**
	 * 订单时间
	 */
	private String OrdDate;
	/**
	 * msg商家主页回调地址
	 */
	private String RetUrl;
	/***
	 * 支付成功后，商户后台回调地址
	 */
	private String BgRetUrl;
	/** 商家私有域 存订单ID  **/
	private String MerPriv;
	/**
	 * 签名
	 */
	private String ChkValue;
	
	public CreditorinfoMap(JSONObject json) {
		if(json!=null){
			
			// Every key is read with optString first, so a missing key hands decrypt an empty
			// string rather than null, and what comes back for it depends on HttpRestClient.
			this.setHFReqURL(HttpRestClient.decrypt(json.optString("HFReqURL")));
			this.setVersion(HttpRestClient.decrypt(json.optString("Version")));
			this.setCmdId(HttpRestClient.decrypt(json.optString("CmdId")));
			this.setMerCustId(HttpRestClient.decrypt(json.optString("MerCustId")));
			this.setSellCustId(HttpRestClient.decrypt(json.optString("SellCustId")));
			this.setCreditAmt(HttpRestClient.decrypt(json.optString("CreditAmt")));
			this.setCreditDealAmt(HttpRestClient.decrypt(json.optString("CreditDealAmt")));
			this.setBidDetails(HttpRestClient.decrypt(json.optString("BidDetails")));
			this.setFee(HttpRestClient.decrypt(json.optString("Fee")));
			this.setDivDetails(HttpRestClient.decrypt(json.optString("DivDetails")));
			this.setBuyCustId(HttpRestClient.decrypt(json.optString("BuyCustId")));
			this.setOrdId(HttpRestClient.decrypt(json.optString("OrdId")));
			this.setOrdDate(HttpRestClient.decrypt(json.optString("OrdDate")));
			this.setRetUrl(HttpRestClient.decrypt(json.optString("RetUrl")));
			this.setBgRetUrl(HttpRestClient.decrypt(json.optString("BgRetUrl")));
			this.setMerPriv(HttpRestClient.decrypt(json.optString("MerPriv")));
			// ChkValue is the one field stored without decrypt, so code that uses it gets the raw
			// value from the JSON, and any new field must choose which of the two paths it
			// follows.
			this.setChkValue(json.optString("ChkValue"));
		}
	}

	public String getHFReqURL() {
		return HFReqURL;
	}
	/**
	 * Parameter names are lower camel case while the fields start with a capital, so these setters
	 * assign the field by its bare name, and a parameter named exactly like the field would shadow
	 * it and turn the assignment into a no-op.
	 */
	public void setHFReqURL(String hFReqURL) {
		HFReqURL = hFReqURL;
	}
	public String getBgRetUrl() {
		return BgRetUrl;
	}
	public void setBgRetUrl(String bgRetUrl) {
		BgRetUrl = bgRetUrl;
	}
	public String getBuyCustId() {
		return BuyCustId;
	}
	public void setBuyCustId(String buyCustId) {
		BuyCustId = buyCustId;
	}
	public String getFee() {
		return Fee;
	}
	public void setFee(String fee) {
		Fee = fee;
	}
	public String getMerPriv() {
		return MerPriv;
	}
	public void setMerPriv(String merPriv) {
		MerPriv = merPriv;
	}
	public String getRetUrl() {
		return RetUrl;
	}
	public void setRetUrl(String retUrl) {
		RetUrl = retUrl;
	}
	public String getCreditDealAmt() {
		return CreditDealAmt;
	}
	public void setCreditDealAmt(String creditDealAmt) {
		CreditDealAmt = creditDealAmt;
	}
	public String getOrdDate() {
		return OrdDate;
	}
	public void setOrdDate(String ordDate) {
		OrdDate = ordDate;
	}
	public String getDivDetails() {
		return DivDetails;
	}
	public void setDivDetails(String divDetails) {
		DivDetails = divDetails;
	}
	public String getChkValue() {
		return ChkValue;
	}
	public void setChkValue(String chkValue) {
		ChkValue = chkValue;
	}
	public String getMerCustId() {
		return MerCustId;
	}
	public void setMerCustId(String merCustId) {
		MerCustId = merCustId;
	}
	public String getOrdId() {
		return OrdId;
	}
	public void setOrdId(String ordId) {
		OrdId = ordId;
	}
	public String getCreditAmt() {
		return CreditAmt;
	}
	public void setCreditAmt(String creditAmt) {
		this.CreditAmt = creditAmt;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public String getBidDetails() {
		return BidDetails;
	}
	public void setBidDetails(String bidDetails) {
		BidDetails = bidDetails;
	}
	public String getSellCustId() {
		return SellCustId;
	}
	public void setSellCustId(String sellCustId) {
		SellCustId = sellCustId;
	}
	public String getCmdId() {
		return CmdId;
	}
	public void setCmdId(String cmdId) {
		CmdId = cmdId;
	}
	
	
	
	
}
