/*
 * Holds one entry of a tender listing. The JSONObject constructor fills it in a single pass,
 * copying each key into the field of the same name through its setter. Callers then read the
 * values through the getters, and getTimeLimitUnitText is the only member that derives anything:
 * it picks a term suffix from isDayThe. The setters are public, so any field can be overwritten
 * after construction.
 */
package com.obbelix.android.investment.model;

import org.json.JSONObject;

public class AppFinanceTenderingRes_listItem {
	/**
	 * The constructor overwrites each of these 0 and empty-string initialisers, so they have no
	 * effect on an object it builds; they only show through if a setter is bypassed.
	 */
	private int paymentMode = 0;
	private int borrowWay = 0;
	private String coptype = "";
	private String productTypeId;
	private int purpose = 0;
	private int id;
	/**
	 * Filled by optDouble, which yields NaN rather than 0 when the key is absent, so a listing
	 * without amount carries NaN here despite the 0 initialiser; annualRate and schedule behave
	 * the same way.
	 */
	private double amount = 0;
	private int vip;
	private String username = "";
	/**
	 * Kept as the raw string from the JSON, whereas BorrowDetailMap reads the same key as an int.
	 */
	private String remainTime = "";
	private String fullTenderTime = "";
	private int raiseTerm = 0;
	private String imgPath = "";
	private String hasPWD = "";
	private String credit = "";
	private String borrowTitle = "";
	private int borrowStatus = 0;
	/**
	 * schedules (int) and schedule (double) come from two separate keys; optInt truncates a
	 * fractional value, so 45.6 under schedules becomes 45.
	 */
	private int schedules = 0;
	private int vipStatus;
	private int creditrating;
	private String borrowAmount = "";
	private int tenderNum;
	private String coplogomin = "";
	private double annualRate = 0;
	private int excitationType;
	private int isLate;
	private double schedule = 0;
	private int deadline;
	private int isDayThe;
	/**
	 * A string here, while BorrowDetailMap reads the same protype key as an int.
	 */
	private String protype;
	private UnitTime tenderTime = null;
	private UnitTime publishTime = null;

	public String getProductTypeId() {
		return productTypeId;
	}

	public void setProductTypeId(String productTypeId) {
		this.productTypeId = productTypeId;
	}

	public int getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}

	public int getBorrowWay() {
		return borrowWay;
	}

	public void setBorrowWay(int borrowWay) {
		this.borrowWay = borrowWay;
	}

	public String getCoptype() {
		return coptype;
	}

	public void setCoptype(String coptype) {
		this.coptype = coptype;
	}

	public int getPurpose() {
		return purpose;
	}

	public void setPurpose(int purpose) {
		this.purpose = purpose;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	// 1 = term in months, otherwise in days
	public int getIsDayThe() {
		return isDayThe;
	}

	public void setIsDayThe(int isDayThe) {
		this.isDayThe = isDayThe;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public String getFullTenderTime() {
		return fullTenderTime;
	}

	public void setFullTenderTime(String fullTenderTime) {
		this.fullTenderTime = fullTenderTime;
	}

	public int getRaiseTerm() {
		return raiseTerm;
	}

	public void setRaiseTerm(int raiseTerm) {
		this.raiseTerm = raiseTerm;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getHasPWD() {
		return hasPWD;
	}

	public void setHasPWD(String hasPWD) {
		this.hasPWD = hasPWD;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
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

	public int getSchedules() {
		return schedules;
	}

	public void setSchedules(int schedules) {
		this.schedules = schedules;
	}

	public int getVipStatus() {
		return vipStatus;
	}

	public void setVipStatus(int vipStatus) {
		this.vipStatus = vipStatus;
	}

	public int getCreditrating() {
		return creditrating;
	}

	public void setCreditrating(int creditrating) {
		this.creditrating = creditrating;
	}

	public String getBorrowAmount() {
		return borrowAmount;
	}

	public void setBorrowAmount(String borrowAmount) {
		this.borrowAmount = borrowAmount;
	}

	// Tender number
	public int getTenderNum() {
		return tenderNum;
	}

	public void setTenderNum(int tenderNum) {
		this.tenderNum = tenderNum;
	}

	public String getCoplogomin() {
		return coplogomin;
	}

	public void setCoplogomin(String coplogomin) {
		this.coplogomin = coplogomin;
	}

	// Annual interest rate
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

	public int getIsLate() {
		return isLate;
	}

	public void setIsLate(int isLate) {
		this.isLate = isLate;
	}

	public double getSchedule() {
		return schedule;
	}

	public void setSchedule(double schedule) {
		this.schedule = schedule;
	}

	public int getDeadline() {
		return deadline;
	}

	public void setDeadline(int deadline) {
		this.deadline = deadline;
	}

	// Time unit
	public String getTimeLimitUnitText() {
		String timeUnitText = "";
		// Only the exact value 1 selects the month suffix; 0, which optInt returns for a missing
		// or non-numeric isDayThe, and any other number such as 2 fall through to the day suffix.
		if (this.isDayThe == 1) {
			timeUnitText = "个月";
		} else {
			timeUnitText = "天";
		}
		return timeUnitText;
	}

	/**
	 * Every key is read with an opt* accessor, so a missing or mistyped key never throws: ints
	 * fall back to 0, strings to "" and doubles to NaN. There is no null check, so a null tender
	 * throws NullPointerException at the first call. Each setter writes only its own field, so the
	 * order of these lines does not matter.
	 */
	public AppFinanceTenderingRes_listItem(JSONObject tender) {
		this.setPaymentMode(tender.optInt("paymentMode"));
		this.setBorrowWay(tender.optInt("borrowWay"));
		this.setCoptype(tender.optString("coptype"));
		this.setPurpose(tender.optInt("purpose"));
		this.setId(tender.optInt("id"));
		this.setAmount(tender.optDouble("amount"));
		this.setVip(tender.optInt("vip"));
		this.setUsername(tender.optString("username"));
		this.setIsDayThe(tender.optInt("isDayThe"));
		this.setRemainTime(tender.optString("remainTime"));
		this.setFullTenderTime(tender.optString("fullTenderTime"));
		this.setRaiseTerm(tender.optInt("raiseTerm"));
		this.setImgPath(tender.optString("imgPath"));
		this.setHasPWD(tender.optString("hasPWD"));
		this.setCredit(tender.optString("credit"));
		this.setBorrowTitle(tender.optString("borrowTitle"));
		this.setBorrowStatus(tender.optInt("borrowStatus"));
		this.setSchedules(tender.optInt("schedules"));
		this.setVipStatus(tender.optInt("vipStatus"));
		this.setCreditrating(tender.optInt("creditrating"));
		this.setBorrowAmount(tender.optString("borrowAmount"));
		this.setTenderNum(tender.optInt("tenderNum"));
		this.setCoplogomin(tender.optString("coplogomin"));
		this.setAnnualRate(tender.optDouble("annualRate"));
		this.setExcitationType(tender.optInt("excitationType"));
		this.setIsLate(tender.optInt("isLate"));
		this.setSchedule(tender.optDouble("schedule"));
		this.setDeadline(tender.optInt("deadline"));
		// Read with optString, so a numeric protype such as 3 arrives as the text "3".
		this.setProtype(tender.optString("protype"));
		this.setProductTypeId(tender.optString("productTypeId"));
	}

	public String getProtype() {
		return protype;
	}

	public void setProtype(String protype) {
		this.protype = protype;
	}
}
