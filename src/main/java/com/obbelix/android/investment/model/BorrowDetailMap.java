/*
 * Holds the detail record of one borrowing listing, copied field by field from a JSONObject by the
 * package-private constructor, which only code in this model package can call. Every key is read
 * with an opt* accessor, so absent keys default instead of throwing. The rest of the class is
 * plain getters and setters with no derived values. Several keys shared with
 * AppFinanceTenderingRes_listItem are typed differently here: remainTime and protype are ints,
 * while schedules is a string.
 */
package com.obbelix.android.investment.model;

import org.json.JSONObject;

/*
 * borrowDetailMap Class
 */
public final class BorrowDetailMap {

	/**
	 * No initialisers, so until the constructor assigns them the ints are 0, the doubles 0.0 and
	 * the strings null; a null JSONObject leaves them all in that state.
	 */
	private int borrowCooperativeID;
	private int tradeType;
	private int paymentMode;
	private String borrowInfo;
	private String guaranteeinfo;
	private int borrowWay;
	private String tenderTime;
	private int protype;
	private int borrowerName;
	private String payTime;
	private int publisher;
	private int tenderTimer;
	/**
	 * id is 0 both when the key is missing and after a null input, so a 0 here cannot be told
	 * apart from a real id of 0.
	 */
	private int id;
	private int houseid;
	private int borrowCooperativePersonID;
	private int isDayThe;
	private int remainTime;
	private int raiseTerm;
	private String fullTenderTime;
	private String imgPath;
	private String copurl;
	private String copintro;
	private String hasInvestAmount;
	private String auditOpinion;
	private String remainTimeEnd;
	private String schedules;
	private String borrowTitle;
	private int borrowStatus;
	private String publishTime;
	private int investNum;
	private int visitors;
	private double minTenderedSum;
	private int deadline;
	/**
	 * borrowAmount is a string in both this class and the listing item; the listing item's amount
	 * is a separate double key.
	 */
	private String borrowAmount;
	private String copname;
	private double investAmounts;
	private int excitationType;
	private String coplogo;
	private double annualRate;
	private String maxTenderedSum;
	private int companyId;
	private double monthRate;
	private String investAmount;
	private String companyquota;

	/**
	 * A null borrow returns before any setter runs, giving an object whose strings are null rather
	 * than empty, so code that formats these fields must handle both null and "". With a non-null
	 * object, missing int keys become 0, missing string keys "" and missing double keys NaN. For
	 * example, minTenderedSum reads 0.0 after a null input but NaN after a missing key.
	 */
	BorrowDetailMap(JSONObject borrow) {
		if (borrow == null)
			return;
		this.setBorrowCooperativeID(borrow.optInt("borrowCooperativeID"));
		this.setTradeType(borrow.optInt("tradeType"));
		this.setPaymentMode(borrow.optInt("paymentMode"));
		this.setBorrowInfo(borrow.optString("borrowInfo"));
		this.setGuaranteeinfo(borrow.optString("guaranteeinfo"));
		this.setBorrowWay(borrow.optInt("borrowWay"));
		this.setTenderTime(borrow.optString("tenderTime"));
		// optInt converts a numeric string, so "3" and 3 both give 3, while text that is not a
		// number gives 0; a fractional 3.7 is truncated to 3.
		this.setProtype(borrow.optInt("protype"));
		this.setPayTime(borrow.optString("payTime"));
		this.setPublisher(borrow.optInt("publisher"));
		this.setTenderTimer(borrow.optInt("tenderTimer"));
		this.setId(borrow.optInt("id"));
		this.setHouseid(borrow.optInt("houseid"));
		this.setBorrowCooperativePersonID(borrow
				.optInt("borrowCooperativePersonID"));
		this.setIsDayThe(borrow.optInt("isDayThe"));
		// Read as an int here, whereas the listing item keeps the same key as a string;
		// remainTimeEnd below is a separate string key.
		this.setRemainTime(borrow.optInt("remainTime"));
		this.setRaiseTerm(borrow.optInt("raiseTerm"));
		this.setFullTenderTime(borrow.optString("fullTenderTime"));
		this.setImgPath(borrow.optString("imgPath"));
		this.setCopurl(borrow.optString("copurl"));
		this.setCopintro(borrow.optString("copintro"));
		this.setHasInvestAmount(borrow.optString("hasInvestAmount"));
		this.setAuditOpinion(borrow.optString("auditOpinion"));
		this.setRemainTimeEnd(borrow.optString("remainTimeEnd"));
		// Stored as a string here, so a numeric value such as 45 comes back as "45" and must be
		// parsed before any arithmetic.
		this.setSchedules(borrow.optString("schedules"));
		this.setBorrowTitle(borrow.optString("borrowTitle"));
		this.setBorrowStatus(borrow.optInt("borrowStatus"));
		this.setPublishTime(borrow.optString("publishTime"));
		this.setInvestNum(borrow.optInt("investNum"));
		this.setVisitors(borrow.optInt("visitors"));
		// The minimum is kept as a double but maxTenderedSum as a string, so comparing the two
		// means parsing maxTenderedSum first.
		this.setMinTenderedSum(borrow.optDouble("minTenderedSum"));
		this.setBorrowAmount(borrow.optString("borrowAmount"));
		this.setCopname(borrow.optString("copname"));
		// investAmounts is a double from its own key, separate from the string keys investAmount
		// and hasInvestAmount read elsewhere in this constructor.
		this.setInvestAmounts(borrow.optDouble("investAmounts"));
		this.setCoplogo(borrow.optString("coplogo"));
		this.setAnnualRate(borrow.optDouble("annualRate"));
		this.setExcitationType(borrow.optInt("excitationType"));
		this.setMaxTenderedSum(borrow.optString("maxTenderedSum"));
		this.setCompanyId(borrow.optInt("companyId"));
		// Stored as read and not derived from annualRate, so the two hold whatever the source
		// sent, even if they disagree.
		this.setMonthRate(borrow.optDouble("monthRate"));
		this.setInvestAmount(borrow.optString("investAmount"));
		this.setCompanyquota(borrow.optString("companyquota"));
		// deadline and borrowerName are read last, but since every setter writes only its own
		// field, reordering any line in this constructor changes nothing.
		this.setDeadline(borrow.optInt("deadline"));
		this.setBorrowerName(borrow.optInt("borrowerName"));
	}

	/**
	 * The accessors below do no checking or conversion, and a setter can store any value,
	 * including null for the string fields.
	 */
	public int getBorrowCooperativeID() {
		return borrowCooperativeID;
	}

	public void setBorrowCooperativeID(int borrowCooperativeID) {
		this.borrowCooperativeID = borrowCooperativeID;
	}

	public int getTradeType() {
		return tradeType;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	public int getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getBorrowInfo() {
		return borrowInfo;
	}

	public void setBorrowInfo(String borrowInfo) {
		this.borrowInfo = borrowInfo;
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

	public int getProtype() {
		return protype;
	}

	public void setProtype(int protype) {
		this.protype = protype;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public int getPublisher() {
		return publisher;
	}

	public void setPublisher(int publisher) {
		this.publisher = publisher;
	}

	public int getTenderTimer() {
		return tenderTimer;
	}

	public void setTenderTimer(int tenderTimer) {
		this.tenderTimer = tenderTimer;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHouseid() {
		return houseid;
	}

	public void setHouseid(int houseid) {
		this.houseid = houseid;
	}

	public int getBorrowCooperativePersonID() {
		return borrowCooperativePersonID;
	}

	public void setBorrowCooperativePersonID(int borrowCooperativePersonID) {
		this.borrowCooperativePersonID = borrowCooperativePersonID;
	}

	public int getIsDayThe() {
		return isDayThe;
	}

	public void setIsDayThe(int isDayThe) {
		this.isDayThe = isDayThe;
	}

	public int getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}

	public int getRaiseTerm() {
		return raiseTerm;
	}

	public void setRaiseTerm(int raiseTerm) {
		this.raiseTerm = raiseTerm;
	}

	public String getFullTenderTime() {
		return fullTenderTime;
	}

	public void setFullTenderTime(String fullTenderTime) {
		this.fullTenderTime = fullTenderTime;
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

	public int getBorrowStatus() {
		return borrowStatus;
	}

	public void setBorrowStatus(int borrowStatus) {
		this.borrowStatus = borrowStatus;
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

	public double getMinTenderedSum() {
		return minTenderedSum;
	}

	public void setMinTenderedSum(double minTenderedSum) {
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

	public double getInvestAmounts() {
		return investAmounts;
	}

	public void setInvestAmounts(double investAmounts) {
		this.investAmounts = investAmounts;
	}

	public String getCoplogo() {
		return coplogo;
	}

	public void setCoplogo(String coplogo) {
		this.coplogo = coplogo;
	}

	public double getAnnualRate() {
		return annualRate;
	}

	public void setAnnualRate(double annualRate) {
		this.annualRate = annualRate;
	}

	public int getExcitationType() {
		return excitationType;
	}

	public void setExcitationType(int excitationType) {
		this.excitationType = excitationType;
	}

	public String getMaxTenderedSum() {
		return maxTenderedSum;
	}

	public void setMaxTenderedSum(String maxTenderedSum) {
		this.maxTenderedSum = maxTenderedSum;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public double getMonthRate() {
		return monthRate;
	}

	public void setMonthRate(double monthRate) {
		this.monthRate = monthRate;
	}

	public String getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(String investAmount) {
		this.investAmount = investAmount;
	}

	public String getCompanyquota() {
		return companyquota;
	}

	public void setCompanyquota(String companyquota) {
		this.companyquota = companyquota;
	}

	/**
	 * This class has no unit-suffix helper for deadline like getTimeLimitUnitText in the listing
	 * item, though it reads the same isDayThe key.
	 */
	public int getDeadline() {
		return deadline;
	}

	public void setDeadline(int deadline) {
		this.deadline = deadline;
	}

	public int getBorrowerName() {
		return borrowerName;
	}

	public void setBorrowerName(int borrowerName) {
		this.borrowerName = borrowerName;
	}

}
