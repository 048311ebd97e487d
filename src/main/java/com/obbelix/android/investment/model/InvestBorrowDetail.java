/*
 * Holds the string fields of a bid-related request and its response, all read from one JSON
 * object. The constructor copies each known key through its setter with optString, so a key absent
 * from the JSON becomes an empty string. A null object leaves every field at its declared default.
 * The getters and setters are plain accessors over mutable fields. The class is Serializable, so
 * an instance can be stored or passed as a whole.
 */
package com.obbelix.android.investment.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 标的详情
 *
 */
public class InvestBorrowDetail implements Serializable {
	/**序列化ID*/
	private static final long serialVersionUID = 1L;
	/**平台用户号*/
	private String UsrCustId = "";
	/**请求外部地址*/
	private String HFReqURL = "";
	/**后台通知地址*/
	private String BgRetUrl = "";
	/**用户自定义内容*/
	private String MerPriv = "";
	/**合作机构号*/
	private String MerCustId = "";
	/**随机数*/
	private String OrdId = "";
	/**时间*/
	private String OrdDate = "";
	/**加密*/
	private String ChkValue = "";
	/**打开地址*/
	private String url = "";

	/**冻结流水号，对于投标类交易，必须要先冻结金额流水号*/
	private String FreezeOrdId = "";
	/**返回路径*/
	private String RetUrl = "";
	/**冻结方式 是否能冻结最大金额
	 * 1:账户户可用金额【不足按可用金额冻结】
	 * 2:账户可用金额【不足返回投资的用户没有足够金额冻结】
	 * 0:账户可用金额【不足返回投资的用户没有足够金额冻结】*/
	private String IsFreeze = "";
	/**交易命令号*/
	private String CmdId = "";
	/**业务扩展参数*/
	private String ReqExt = "";

	/**
	 * Unlike the fields above, msg, Version, TransAmt and MaxTenderRate have no initializer and
	 * start as null. They stay null only if the constructor got a null object; otherwise they
	 * become strings, empty when the key is absent.
	 */
	private String msg;
	private String Version;
	/**金额*/
	private String TransAmt;
	/**最高投标利率*/
	private String MaxTenderRate;
	/**成功返回0，不成功返回url编码的错误信息*/
	private String respSwitch;
	/**有返回 维护中 ，没有就返回success*/
	private String respCounts;
	/**表数据*/ 
	private String BorrowerDetails = null;
	
	/**构造*/
	public InvestBorrowDetail(JSONObject jsonObject){
		// With a null object nothing is read and no exception is thrown, so the caller gets an
		// instance holding only the default values.
		if (jsonObject != null) {
			//平台用户号
			setUsrCustId(jsonObject.optString("UsrCustId"));
			//请求外部地址
			setHFReqURL(jsonObject.optString("HFReqURL"));
			//后台通知地址
			setBgRetUrl(jsonObject.optString("BgRetUrl"));
			//冻结流水号，对于投标类交易，必须要先冻结金额流水号
			setFreezeOrdId(jsonObject.optString("FreezeOrdId"));
			//返回路径
			setRetUrl(jsonObject.optString("RetUrl"));
			//用户自定义内容
			setMerPriv(jsonObject.optString("MerPriv"));
			//打开地址
			setUrl(jsonObject.optString("url"));
			//业务扩展参数
			setReqExt(jsonObject.optString("ReqExt"));
			//时间
			setOrdDate(jsonObject.optString("OrdDate"));
			//加密
			setChkValue(jsonObject.optString("ChkValue"));
			//合作机构号
			setMerCustId(jsonObject.optString("MerCustId"));
			//随机数
			setOrdId(jsonObject.optString("OrdId"));
			//交易命令号
			setCmdId(jsonObject.optString("CmdId"));
			//冻结方式 是否能冻结最大金额
			setIsFreeze(jsonObject.optString("IsFreeze"));
			//msg
			setMsg(jsonObject.optString("msg"));
			//版本
			setVersion(jsonObject.optString("Version"));
			//金额
			setTransAmt(jsonObject.optString("TransAmt"));
			//最高投标利率
			setMaxTenderRate(jsonObject.optString("MaxTenderRate"));
			//表数据
			setBorrowerDetails(jsonObject.optString("BorrowerDetails"));
		}
	}
	
	public String getUsrCustId() {
		return UsrCustId;
	}
	public void setUsrCustId(String usrCustId) {
		UsrCustId = usrCustId;
	}
	public String getHFReqURL() {
		return HFReqURL;
	}
	public void setHFReqURL(String hFReqURL) {
		HFReqURL = hFReqURL;
	}
	public String getBgRetUrl() {
		return BgRetUrl;
	}
	public void setBgRetUrl(String bgRetUrl) {
		BgRetUrl = bgRetUrl;
	}
	public String getFreezeOrdId() {
		return FreezeOrdId;
	}
	public void setFreezeOrdId(String freezeOrdId) {
		FreezeOrdId = freezeOrdId;
	}
	public String getRetUrl() {
		return RetUrl;
	}
	public void setRetUrl(String retUrl) {
		RetUrl = retUrl;
	}
	public String getMerPriv() {
		return MerPriv;
	}
	public void setMerPriv(String merPriv) {
		MerPriv = merPriv;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getReqExt() {
		return ReqExt;
	}
	public void setReqExt(String reqExt) {
		ReqExt = reqExt;
	}
	public String getOrdDate() {
		return OrdDate;
	}
	public void setOrdDate(String ordDate) {
		OrdDate = ordDate;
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
	public String getCmdId() {
		return CmdId;
	}
	public void setCmdId(String cmdId) {
		CmdId = cmdId;
	}
	public String getIsFreeze() {
		return IsFreeze;
	}
	public void setIsFreeze(String isFreeze) {
		IsFreeze = isFreeze;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	/**
	 * The amount is kept as the text from the JSON, so any numeric parsing or validation is left
	 * to the caller.
	 */
	public String getTransAmt() {
		return TransAmt;
	}
	public void setTransAmt(String transAmt) {
		TransAmt = transAmt;
	}
	public String getMaxTenderRate() {
		return MaxTenderRate;
	}
	public void setMaxTenderRate(String maxTenderRate) {
		MaxTenderRate = maxTenderRate;
	}
	/**
	 * BorrowerDetails stays null only when the constructor received null. Otherwise it holds the
	 * raw string of that key, which is not parsed further here.
	 */
	public String getBorrowerDetails() {
		return BorrowerDetails;
	}
	public void setBorrowerDetails(String borrowerDetails) {
		BorrowerDetails = borrowerDetails;
	}
	/**
	 * respSwitch and respCounts are never read by the constructor; they stay null until their
	 * setters are called.
	 */
	public String getRespSwitch() {
		return respSwitch;
	}
	public void setRespSwitch(String respSwitch) {
		this.respSwitch = respSwitch;
	}
	public String getRespCounts() {
		return respCounts;
	}
	public void setRespCounts(String respCounts) {
		this.respCounts = respCounts;
	}
	
}
