/*
 * Holds one loan listing read from a JSON object, with a plain getter and setter for each value.
 * The constructor copies each key into its field by calling the matching public setter. It reads
 * through the org.json opt methods, so a missing key gives 0, false or an empty string instead of
 * throwing. Amounts, rates and times stay as the strings found in the JSON, and nothing is parsed
 * or computed from them. The one derived value is getPaymentModeString, which turns the integer
 * payment mode into a localized string using the Context kept from construction.
 */
package com.obbelix.android.investment.model;

import android.content.Context;

import com.obbelix.android.R;

import org.json.JSONObject;

/**
 * Mutable and unsynchronised: any setter can replace a value read from JSON at any time, and no
 * setter checks its argument. A caller can therefore store null, although the constructor never
 * does.
 */
public class LoanDetail {

	public static final int TRADE_TYPE_ONLINE = 1;

	public static final int TRADE_TYPE_OFFLINE = 2;

	/**
	 * These are the three paymentMode codes that getPaymentModeString recognises. Any other value,
	 * including the 0 that a missing key produces, maps to an empty string.
	 */
	private static final int PAYMENT_MODE_1 = 1;

	private static final int PAYMENT_MODE_2 = 2;

	private static final int PAYMENT_MODE_3 = 3;

	/**
	 * Kept only to resolve string resources in getPaymentModeString; it may be null, and that
	 * method then returns an empty string.
	 */
	private Context context;

	/**
	 * The constructor, the only one, assigns every field below, so these initializers never
	 * survive construction; for example schedules ends up "0" rather than its initial "" when the
	 * key is absent.
	 */
	private int id = 0;
	private boolean eggsTime = false;
	private String two12Time = "";
	private String borrowInfo = "";

	private int paymentMode = 0;
	private int tradeType = 0;
	private int borrowCooperativeID = 0;
	private String guaranteeinfo = "";
	private int borrowWay = 0;
	private String tenderTime = "";
	/**
	 * Has no initializer but is still assigned by the constructor, and optString never returns
	 * null, so it is not null after construction.
	 */
	private String protype;
	private String payTime = "";
	private String publisher = "";
	private String tenderTimer = "";
	private int houseid = 0;
	private String details = "";
	private String remainTime = "";
	private int isDayThe = 0;
	private int borrowCooperativePersonID = 0;
	private String fullTenderTime = "";
	private String raiseTerm = "";
	private String name = "";
	private String imgPath = "";
	private String copurl = "";
	private String copintro = "";
	private String hasInvestAmount = "0";
	private String auditOpinion = "";
	private String remainTimeEnd = "";
	private int borrowStatus = 0;
	private String schedules = "";
	private String borrowTitle = "";
	private String publishTime = "";
	private int investNum = 0;
	private int visitors = 0;
	private String minTenderedSum = "";
	private String borrowAmount = "";
	private String copname = "";
	private String investAmounts = "";
	private String coplogo = "";
	private String annualRate = "";
	private String maxTenderedSum = "";
	private int excitationType = 0;
	private int companyId = 0;
	private String investAmount = "";
	private String monthRate = "";
	private String borrowerName = "";
	private String deadline = "";
	private String companyquota = "";

	/**
	 * Reads each key with optInt, optBoolean or optString, none of which throws: a missing key
	 * yields 0, false or an empty string, optInt coerces a numeric string such as "3" to 3, and it
	 * truncates a fraction such as 2.9 to 2. json must be non-null, because the first read
	 * dereferences it; _context may be null.
	 */
	@SuppressWarnings({ "static-access" })
	public LoanDetail(JSONObject json, Context _context) {
		this.context = _context;
		// Values go through the public setters rather than direct field writes, so a subclass that
		// overrides a setter has it called here, before that subclass's own constructor body runs.
		this.setId(json.optInt("id"));
		// optBoolean accepts a JSON boolean or the text "true" or "false"; a missing key or a
		// value such as 1 gives false.
		this.setEggsTime(json.optBoolean("eggsTime"));
		this.setTwo12Time(json.optString("two12Time"));
		this.setBorrowInfo(json.optString("borrowInfo"));
		this.setPaymentMode(json.optInt("paymentMode"));
		this.setTradeType(json.optInt("tradeType"));
		this.setBorrowCooperativeID(json.optInt("borrowCooperativeID"));
		this.setGuaranteeinfo(json.optString("guaranteeinfo"));
		this.setBorrowWay(json.optInt("borrowWay"));
		this.setTenderTime(json.optString("tenderTime"));
		this.setProtype(json.optString("protype"));
		this.setPayTime(json.optString("payTime"));
		this.setPublisher(json.optString("publisher"));
		this.setTenderTimer(json.optString("tenderTimer"));
		this.setHouseid(json.optInt("houseid"));
		this.setDetails(json.optString("details"));
		this.setRemainTime(json.optString("remainTime"));
		this.setIsDayThe(json.optInt("isDayThe"));
		this.setBorrowCooperativePersonID(json.optInt("borrowCooperativePersonID"));
		this.setFullTenderTime(json.optString("fullTenderTime"));
		this.setRaiseTerm(json.optString("raiseTerm"));
		this.setName(json.optString("name"));
		this.setImgPath(json.optString("imgPath"));
		this.setCopurl(json.optString("copurl"));
		this.setCopintro(json.optString("copintro"));
		// With no fallback given, a missing key replaces the initial "0" with an empty string.
		this.setHasInvestAmount(json.optString("hasInvestAmount"));
		this.setAuditOpinion(json.optString("auditOpinion"));
		this.setRemainTimeEnd(json.optString("remainTimeEnd"));
		this.setBorrowStatus(json.optInt("borrowStatus"));
		// The only read with an explicit fallback, so a missing schedules key gives "0" instead of
		// an empty string.
		this.setSchedules(json.optString("schedules", "0"));

		this.setBorrowTitle(json.optString("borrowTitle"));
		this.setPublishTime(json.optString("publishTime"));
		this.setInvestNum(json.optInt("investNum"));
		this.setVisitors(json.optInt("visitors"));
		this.setMinTenderedSum(json.optString("minTenderedSum"));
		this.setBorrowAmount(json.optString("borrowAmount"));
		this.setCopname(json.optString("copname"));
		this.setInvestAmounts(json.optString("investAmounts"));
		this.setCoplogo(json.optString("coplogo"));
		// Money and rate values such as this one are read with optString, so a JSON number arrives
		// in its string form, for example 8.5 as "8.5", and callers must parse it before doing
		// arithmetic.
		this.setAnnualRate(json.optString("annualRate"));
		this.setMaxTenderedSum(json.optString("maxTenderedSum"));
		this.setExcitationType(json.optInt("excitationType"));
		this.setCompanyId(json.optInt("companyId"));
		this.setInvestAmount(json.optString("investAmount"));
		this.setMonthRate(json.optString("monthRate"));
		this.setBorrowerName(json.optString("borrowerName"));
		this.setDeadline(json.optString("deadline"));
		this.setCompanyquota(json.optString("companyquota"));

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isEggsTime() {
		return eggsTime;
	}

	public void setEggsTime(boolean eggsTime) {
		this.eggsTime = eggsTime;
	}

	public String getTwo12Time() {
		return two12Time;
	}

	public void setTwo12Time(String two12Time) {
		this.two12Time = two12Time;
	}

	public String getBorrowInfo() {
		return borrowInfo;
	}

	public void setBorrowInfo(String borrowInfo) {
		this.borrowInfo = borrowInfo;
	}

	/**
	 * This is the raw integer code from the JSON; getPaymentModeString gives its text form.
	 */
	public int getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}

	/**
	 * Switches on paymentMode over the three PAYMENT_MODE codes and picks the matching
	 * investment_paymentModeNoTag string resource, resolved for the current configuration on every
	 * call rather than cached. For example, paymentMode 2 with a non-null context returns the text
	 * of investment_paymentModeNoTag_2, and paymentMode 0 returns an empty string.
	 */
	public String getPaymentModeString() {
		// Stays empty when no case matches or the context is null.
		String ret = "";

		switch (paymentMode) {
		case PAYMENT_MODE_1:
			// Each case checks context on its own, so an object built with a null context never
			// throws here.
			if (context != null)
				ret = context
						.getString(R.string.investment_paymentModeNoTag_1);
			break;
		case PAYMENT_MODE_2:
			if (context != null)
				ret = context
						.getString(R.string.investment_paymentModeNoTag_2);
			break;
		case PAYMENT_MODE_3:
			if (context != null)
				ret = context
						.getString(R.string.investment_paymentModeNoTag_3);
			break;
		}
		return ret;
	}

	public int getTradeType() {
		return tradeType;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	public int getBorrowCooperativeID() {
		return borrowCooperativeID;
	}

	public void setBorrowCooperativeID(int borrowCooperativeID) {
		this.borrowCooperativeID = borrowCooperativeID;
	}

	public String getGuaranteeinfo() {
		return guaranteeinfo;
	}

	public void setGuaranteeinfo(String guaranteeinfo) {
		this.guaranteeinfo = guaranteeinfo;
	}

	public int getBorrowWay() {
		return borrowWay;
	}

	public void setBorrowWay(int borrowWay) {
		this.borrowWay = borrowWay;
	}

	public String getTenderTime() {
		return tenderTime;
	}

	public void setTenderTime(String tenderTime) {
		this.tenderTime = tenderTime;
	}

	public String getProtype() {
		return protype;
	}

	public void setProtype(String protype) {
		this.protype = protype;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getTenderTimer() {
		return tenderTimer;
	}

	public void setTenderTimer(String tenderTimer) {
		this.tenderTimer = tenderTimer;
	}

	public int getHouseid() {
		return houseid;
	}

	public void setHouseid(int houseid) {
		this.houseid = houseid;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public int getIsDayThe() {
		return isDayThe;
	}

	public void setIsDayThe(int isDayThe) {
		this.isDayThe = isDayThe;
	}

	public int getBorrowCooperativePersonID() {
		return borrowCooperativePersonID;
	}

	public void setBorrowCooperativePersonID(int borrowCooperativePersonID) {
		this.borrowCooperativePersonID = borrowCooperativePersonID;
	}

	public String getFullTenderTime() {
		return fullTenderTime;
	}

	public void setFullTenderTime(String fullTenderTime) {
		this.fullTenderTime = fullTenderTime;
	}

	public String getRaiseTerm() {
		return raiseTerm;
	}

	public void setRaiseTerm(String raiseTerm) {
		this.raiseTerm = raiseTerm;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getCopurl() {
		return copurl;
	}

	public void setCopurl(String copurl) {
		this.copurl = copurl;
	}

	public String getCopintro() {
		return copintro;
	}

	public void setCopintro(String copintro) {
		this.copintro = copintro;
	}

	public String getHasInvestAmount() {
		return hasInvestAmount;
	}

	public void setHasInvestAmount(String hasInvestAmount) {
		this.hasInvestAmount = hasInvestAmount;
	}

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}

	public String getRemainTimeEnd() {
		return remainTimeEnd;
	}

	public void setRemainTimeEnd(String remainTimeEnd) {
		this.remainTimeEnd = remainTimeEnd;
	}

	public int getBorrowStatus() {
		return borrowStatus;
	}

	public void setBorrowStatus(int borrowStatus) {
		this.borrowStatus = borrowStatus;
	}

	/**
	 * After construction this is never empty for a missing key, because the fallback supplies "0".
	 * An explicit empty string in the JSON still comes back empty.
	 */
	public String getSchedules() {
		return schedules;
	}

	public void setSchedules(String schedules) {
		this.schedules = schedules;
	}

	public String getBorrowTitle() {
		return borrowTitle;
	}

	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getInvestNum() {
		return investNum;
	}

	public void setInvestNum(int investNum) {
		this.investNum = investNum;
	}

	public int getVisitors() {
		return visitors;
	}

	public void setVisitors(int visitors) {
		this.visitors = visitors;
	}

	public String getMinTenderedSum() {
		return minTenderedSum;
	}

	public void setMinTenderedSum(String minTenderedSum) {
		this.minTenderedSum = minTenderedSum;
	}

	public String getBorrowAmount() {
		return borrowAmount;
	}

	public void setBorrowAmount(String borrowAmount) {
		this.borrowAmount = borrowAmount;
	}

	public String getCopname() {
		return copname;
	}

	public void setCopname(String copname) {
		this.copname = copname;
	}

	public String getInvestAmounts() {
		return investAmounts;
	}

	public void setInvestAmounts(String investAmounts) {
		this.investAmounts = investAmounts;
	}

	public String getCoplogo() {
		return coplogo;
	}

	public void setCoplogo(String coplogo) {
		this.coplogo = coplogo;
	}

	public String getAnnualRate() {
		return annualRate;
	}

	public void setAnnualRate(String annualRate) {
		this.annualRate = annualRate;
	}

	public String getMaxTenderedSum() {
		return maxTenderedSum;
	}

	public void setMaxTenderedSum(String maxTenderedSum) {
		this.maxTenderedSum = maxTenderedSum;
	}

	public int getExcitationType() {
		return excitationType;
	}

	public void setExcitationType(int excitationType) {
		this.excitationType = excitationType;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(String investAmount) {
		this.investAmount = investAmount;
	}

	public String getMonthRate() {
		return monthRate;
	}

	public void setMonthRate(String monthRate) {
		this.monthRate = monthRate;
	}

	public String getBorrowerName() {
		return borrowerName;
	}

	public void setBorrowerName(String borrowerName) {
		this.borrowerName = borrowerName;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	/**
	 * Returns the JSON text unchanged; an empty string means the key was absent or held an empty
	 * value.
	 */
	public String getCompanyquota() {
		return companyquota;
	}

	public void setCompanyquota(String companyquota) {
		this.companyquota = companyquota;
	}

}
