/*
 * Represents one entry of a creditor list as sent in JSON: loan and order identifiers, amounts,
 * rates, dates and status codes. The constructor copies each known key into its field through the
 * setters. Afterwards the object is a plain holder whose getters return what was read or what a
 * setter later stored. Dates and the remaining-days value are kept as strings exactly as sent.
 * Only getTimeLimitUnitText derives anything, choosing a unit label from the period count.
 */
package com.obbelix.android.investment.model;

import org.json.JSONObject;

public class AppCreditorListRes_listItem {
	/**
	 * These initial values are replaced as soon as the only constructor runs, for every field
	 * except lastRepayDate. Int fields get 0 and String fields get an empty string when their key
	 * is missing, while double fields get NaN. As a result, the 0.00f defaults of the doubles are
	 * never what a freshly built object reports for an absent key.
	 */
	private int paymentMode = 0;
	private int result = 0;
	private int holdPeriods = 0;
	private String remark = "";
	private String ordId = "";
	private int creditAmt = 0;
	private String oldDate = "";
	private String coptype = "";
	private String buyUserId = "";
	private int oldstatus = 0;
	private String wasteDate = "";
	private int id = 0;
	private double handCharge = 0.00f;
	private String borrowTitle = "";
	private int borrowId = 0;
	private String creditorDate = "";
	/**
	 * Periods has no initializer and a capitalised name. The constructor fills it from the key
	 * spelled "Periods", and it decides the unit text chosen by getTimeLimitUnitText.
	 */
	private int Periods;
	private int investId = 0;
	private int sellUserId = 0;
	private int status = 0;
	private int creditPeriod = 0;
	private String buyDate = "";
	private String coplogomin = "";
	private double discount = 0.00f;
	private String enddata = "";
	private double currentInterest = 0.00f;
	private double realIncomeRate = 0.00f;
	private double dueinPrincipal = 0.00f;
	private int locked = 0;
	private double creditDealAmt = 0.00f;
	private double discountRate = 0.00f;
	private int deadline = 0;
	private String ordDate = "";
	/**
	 * Kept as text and read with optString, so a numeric day count arrives in its string form; for
	 * example, 12 becomes "12".
	 */
	private String residueDays;
	/**
	 * No JSON key fills this field. It stays null after construction until setLastRepayDate is
	 * called, so callers must check for null.
	 */
	private UnitTime lastRepayDate=null;
	private String protype;

	public String getProtype() {
		return protype;
	}

	public void setProtype(String protype) {
		this.protype = protype;
	}

	public int getPaymentMode() {
		return paymentMode;
	}
	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getHoldPeriods() {
		return holdPeriods;
	}
	public void setHoldPeriods(int holdPeriods) {
		this.holdPeriods = holdPeriods;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getOrdId() {
		return ordId;
	}
	public void setOrdId(String ordId) {
		this.ordId = ordId;
	}
	public int getCreditAmt() {
		return creditAmt;
	}
	public void setCreditAmt(int creditAmt) {
		this.creditAmt = creditAmt;
	}
	public String getOldDate() {
		return oldDate;
	}
	public void setOldDate(String oldDate) {
		this.oldDate = oldDate;
	}
	public String getCoptype() {
		return coptype;
	}
	public void setCoptype(String coptype) {
		this.coptype = coptype;
	}
	public String getBuyUserId() {
		return buyUserId;
	}
	public void setBuyUserId(String buyUserId) {
		this.buyUserId = buyUserId;
	}
	public int getOldstatus() {
		return oldstatus;
	}
	public void setOldstatus(int oldstatus) {
		this.oldstatus = oldstatus;
	}
	public String getWasteDate() {
		return wasteDate;
	}
	public void setWasteDate(String wasteDate) {
		this.wasteDate = wasteDate;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public double getHandCharge() {
		return handCharge;
	}
	public void setHandCharge(double handCharge) {
		this.handCharge = handCharge;
	}
	public String getBorrowTitle() {
		return borrowTitle;
	}
	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}
	public int getBorrowId() {
		return borrowId;
	}
	public void setBorrowId(int borrowId) { this.borrowId = borrowId;
	}
	public String getCreditorDate() {
		return creditorDate;
	}
	public void setCreditorDate(String creditorDate) {
		this.creditorDate = creditorDate;
	}
	public int getPeriods() {
		return Periods;
	}
	public void setPeriods(int periods) {Periods = periods;
	}
	public int getInvestId() {
		return investId;
	}
	public void setInvestId(int investId) {
		this.investId = investId;
	}
	public int getSellUserId() {
		return sellUserId;
	}
	public void setSellUserId(int sellUserId) {
		this.sellUserId = sellUserId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getCreditPeriod() {
		return creditPeriod;
	}
	public void setCreditPeriod(int creditPeriod) {
		this.creditPeriod = creditPeriod;
	}
	public String getBuyDate() {
		return buyDate;
	}
	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}
	public String getCoplogomin() {
		return coplogomin;
	}
	public void setCoplogomin(String coplogomin) {
		this.coplogomin = coplogomin;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {this.discount = discount;
	}
	public String getEnddata() {
		return enddata;
	}
	public void setEnddata(String enddata) {
		this.enddata = enddata;
	}
	public double getCurrentInterest() {return currentInterest;}

	public void setCurrentInterest(double currentInterest) {
		this.currentInterest = currentInterest;
	}
	public double getRealIncomeRate() {
		return realIncomeRate;
	}
	public void setRealIncomeRate(double realIncomeRate) {
		this.realIncomeRate = realIncomeRate;
	}

	public double getDueinPrincipal() {
		return dueinPrincipal;
	}
	public void setDueinPrincipal(double dueinPrincipal) {
		this.dueinPrincipal = dueinPrincipal;
	}
	public int getLocked() {
		return locked;
	}
	public void setLocked(int locked) {
		this.locked = locked;
	}
	public double getCreditDealAmt() {
		return creditDealAmt;
	}

	public void setCreditDealAmt(double creditDealAmt) {
		this.creditDealAmt = creditDealAmt;
	}
	public double getDiscountRate() {
		return discountRate;
	}
	public void setDiscountRate(double discountRate) {
		this.discountRate = discountRate;
	}
	public int getDeadline() {
		return deadline;
	}
	public void setDeadline(int deadline) {
		this.deadline = deadline;
	}
	public String getOrdDate() {
		return ordDate;
	}
	public void setOrdDate(String ordDate) {
		this.ordDate = ordDate;
	}
	public String getResidueDays() {
		return residueDays;
	}
	public void setResidueDays(String residueDays) {
		this.residueDays = residueDays;
	}

	public UnitTime getLastRepayDate() {
		return lastRepayDate;
	}

	public void setLastRepayDate(UnitTime lastRepayDate) {
		this.lastRepayDate = lastRepayDate;
	}

	/**
	 * Requires a non-null object: the first optInt call on a null jo throws NullPointerException.
	 * Type mismatches do not throw. optInt returns 0 for a value it cannot convert, and a numeric
	 * string such as "30" is converted to 30.
	 */
	public AppCreditorListRes_listItem(JSONObject jo){
		setPaymentMode(jo.optInt("paymentMode"));
		setResult(jo.optInt("result"));
		setHoldPeriods(jo.optInt("holdPeriods"));
		setRemark(jo.optString("remark"));
		setOrdId(jo.optString("ordId"));
		setCreditAmt(jo.optInt("creditAmt"));
		setOldDate(jo.optString("oldDate"));
		setCoptype(jo.optString("coptype"));
		setBuyUserId(jo.optString("buyUserId"));
		setOldstatus(jo.optInt("oldstatus"));
		setWasteDate(jo.optString("wasteDate"));
		setId(jo.optInt("id"));
		// optDouble yields NaN for a missing handCharge, so arithmetic on fees or amounts should
		// allow for NaN.
		setHandCharge(jo.optDouble("handCharge"));
		// The JSON key here is all lower case ("borrowtitle"), unlike the field name. Keys are
		// matched case-sensitively, so a response sending borrowTitle would leave this an empty
		// string.
		setBorrowTitle(jo.optString("borrowtitle"));
		setBorrowId(jo.optInt("borrowId"));
		setCreditorDate(jo.optString("creditorDate"));
		setPeriods(jo.optInt("Periods"));
		setInvestId(jo.optInt("investId"));
		setSellUserId(jo.optInt("sellUserId"));
		setStatus(jo.optInt("status"));
		setCreditPeriod(jo.optInt("creditPeriod"));
		setBuyDate(jo.optString("buyDate"));
		setCoplogomin(jo.optString("coplogomin"));
		setDiscount(jo.optDouble("discount"));
		setEnddata(jo.optString("enddata"));
		setCurrentInterest(jo.optDouble("currentInterest"));
		setRealIncomeRate(jo.optDouble("realIncomeRate"));
		setDueinPrincipal(jo.optDouble("dueinPrincipal"));
		setLocked(jo.optInt("locked"));
		setCreditDealAmt(jo.optDouble("creditDealAmt"));
		setDiscountRate(jo.optDouble("discountRate"));
		setDeadline(jo.optInt("deadline"));
		setOrdDate(jo.optString("ordDate"));
		setResidueDays(jo.optString("residueDays"));
		// protype is read last, but each line sets an independent field, so the order carries no
		// meaning.
		setProtype(jo.optString("protype"));
	}
	/**
	 * Returns the label "个月" (months) when Periods is above 1 and "天" (day) otherwise. With
	 * Periods 3 the text is "个月", while 1, 0 or a negative value all give "天".
	 */
	public String getTimeLimitUnitText(){
		String unitText="";
		if(Periods>1)unitText="个月";else unitText="天";
		return unitText;
	}
}
