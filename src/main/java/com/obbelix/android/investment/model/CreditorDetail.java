package com.obbelix.android.investment.model;

import android.content.Context;

import com.obbelix.android.R;

import org.json.JSONObject;

/**
 * @Description 利息互转债权人详情
 */
public class CreditorDetail {

	/**
	 * @Description 债权历史概要
	 */
	private String detail = "";
	/**
	 * @Description 标题
	 */
	private String borrowTitle = "";
	/**
	 * @Description 最后还款期
	 */
	private UnitTime lastRepayDate = null;
	/**
	 * @Description 债权状态（-1-待审核 0转让中  1已转让 2撤销 4标失败 9已满标）
	 */
	private int status = 0;
	/**
	 * @Description 可用期数
	 */
	private int usablePeriods = 0;
	/**
	 * @Description 转让人
	 */
	private String sellUser = "";
	/**
	 * @Description 债权总额
	 */
	private double creditAmt = 0.00d;
	/**
	 * @Description 剩余天数
	 */
	private int residueDays = 0;
	/**
	 * @Description 投资年利率
	 */
	private double annualRate = 0.00d;
	/**
	 * @Description ID
	 */
	private int id = 0;
	/**
	 * @Description 实际收益率
	 */
	private double realIncomeRate = 0.00d;
	/**
	 * @Description 标ID
	 */
	private int borrowId = 0;
	/**
	 * @Description 转让日期
	 */
	private String creditorDate = "";
	/**
	 * @Description 债权可转让金额
	 */
	private double creditDealAmt = 0.00d;
	/**
	 * @Description 已经领取的债权金额
	 */
	private double recivedMoney = 0.00d;
	/**
	 * @Description 转让期限
	 */
	private int deadline = 0;
	/**
	 * @Description 订单日期
	 */
	private String ordDate = "";
	/**
	 * @Description 还款方式(1：按月付息到期偿还本金，也称分期；2:一个月还款(按天计息)；3：一次性还本付息(按月计息)，也称一次性还款)
	 */
	private int paymentMode = 0;
	/**
	 * @Description 审核意见
	 */
	private String auditOpinion = "";
	
	/**
	 * @Description 借款类型 5:新手专享 7:安心计划
	 */
	private String protype;
	
	/**
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}
	/**
	 * @param detail the detail to set
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}
	/**
	 * @return the borrowTitle
	 */
	public String getBorrowTitle() {
		return borrowTitle;
	}
	/**
	 * @param borrowTitle the borrowTitle to set
	 */
	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}
	/**
	 * @return the lastRepayDate
	 */
	public UnitTime getLastRepayDate() {
		return lastRepayDate;
	}
	/**
	 * @param lastRepayDate the lastRepayDate to set
	 */
	public void setLastRepayDate(UnitTime lastRepayDate) {
		this.lastRepayDate = lastRepayDate;
	}
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * @return the usablePeriods
	 */
	public int getUsablePeriods() {
		return usablePeriods;
	}
	/**
	 * @param usablePeriods the usablePeriods to set
	 */
	public void setUsablePeriods(int usablePeriods) {
		this.usablePeriods = usablePeriods;
	}
	/**
	 * @return the sellUser
	 */
	public String getSellUser() {
		return sellUser;
	}
	/**
	 * @param sellUser the sellUser to set
	 */
	public void setSellUser(String sellUser) {
		this.sellUser = sellUser;
	}
	/**
	 * @return the creditAmt
	 */
	public double getCreditAmt() {
		return creditAmt;
	}
	/**
	 * @param creditAmt the creditAmt to set
	 */
	public void setCreditAmt(double creditAmt) {
		this.creditAmt = creditAmt;
	}
	/**
	 * @return the residueDays
	 */
	public int getResidueDays() {
		return residueDays;
	}
	/**
	 * @param residueDays the residueDays to set
	 */
	public void setResidueDays(int residueDays) {
		this.residueDays = residueDays;
	}
	/**
	 * @return the annualRate
	 */
	public double getAnnualRate() {
		return annualRate;
	}
	/**
	 * @param annualRate the annualRate to set
	 */
	public void setAnnualRate(double annualRate) {
		this.annualRate = annualRate;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return the realIncomeRate
	 */
	public double getRealIncomeRate() {
		return realIncomeRate;
	}
	/**
	 * @param realIncomeRate the realIncomeRate to set
	 */
	public void setRealIncomeRate(double realIncomeRate) {
		this.realIncomeRate = realIncomeRate;
	}
	/**
	 * @return the borrowId
	 */
	public int getBorrowId() {
		return borrowId;
	}
	/**
	 * @param borrowId the borrowId to set
	 */
	public void setBorrowId(int borrowId) {
		this.borrowId = borrowId;
	}
	/**
	 * @return the creditorDate
	 */
	public String getCreditorDate() {
		return creditorDate;
	}
	/**
	 * @param creditorDate the creditorDate to set
	 */
	public void setCreditorDate(String creditorDate) {
		this.creditorDate = creditorDate;
	}
	/**
	 * @return the creditDealAmt
	 */
	public double getCreditDealAmt() {
		return creditDealAmt;
	}
	/**
	 * @param creditDealAmt the creditDealAmt to set
	 */
	public void setCreditDealAmt(double creditDealAmt) {
		this.creditDealAmt = creditDealAmt;
	}
	/**
	 * @return the recivedMoney
	 */
	public double getRecivedMoney() {
		return recivedMoney;
	}
	/**
	 * @param recivedMoney the recivedMoney to set
	 */
	public void setRecivedMoney(double recivedMoney) {
		this.recivedMoney = recivedMoney;
	}
	/**
	 * @return the deadline
	 */
	public int getDeadline() {
		return deadline;
	}
	/**
	 * @param deadline the deadline to set
	 */
	public void setDeadline(int deadline) {
		this.deadline = deadline;
	}
	/**
	 * @return the ordDate
	 */
	public String getOrdDate() {
		return ordDate;
	}
	/**
	 * @param ordDate the ordDate to set
	 */
	public void setOrdDate(String ordDate) {
		this.ordDate = ordDate;
	}
	/**
	 * @return the auditOpinion
	 */
	public String getAuditOpinion() {
		return auditOpinion;
	}
	/**
	 * @param auditOpinion the auditOpinion to set
	 */
	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}
	/**
	 * @return the paymentMode
	 */
	public int getPaymentMode() {
		return paymentMode;
	}
	/**
	 * @param paymentMode the paymentMode to set
	 */
	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}
	
	/**
	 * Only modes 2 and 3 have constants. Mode 1 needs none because its text is the fallback in
	 * getPaymentModeString.
	 */
	private static final int PAYMENT_MODE_2 = 2;
	private static final int PAYMENT_MODE_3 = 3;
	
	/**
	 * Returns the display text for paymentMode. Any value other than 2 or 3, including 0 from a
	 * missing key, yields the mode 1 text. With a null context the result is always the empty
	 * string. Example: paymentMode 3 with a valid context gives the investment_paymentModeNoTag_3
	 * string.
	 */
	public String getPaymentModeString(Context context) {
		String modeString = "";
		if (context != null){
			// The mode 1 text is loaded first as the default; the switch below replaces it only
			// for 2 and 3.
			modeString = context.getString(R.string.investment_paymentModeNoTag_1);
		}
		switch (paymentMode) {
		case PAYMENT_MODE_2: {
			if (context != null){
				modeString = context.getString(R.string.investment_paymentModeNoTag_2);
			}
		}
			break;
		case PAYMENT_MODE_3: {
			if (context != null){
				modeString = context.getString(R.string.investment_paymentModeNoTag_3);
			}
		}
			break;
		default:
			break;
		}
		return modeString;
	}
	/**
	 * Fixed unit text, independent of paymentMode and of any context.
	 */
	public String getTimeLimitUnitText() {
		return "个月";
	}
	
	/**
	 * The object must not be null. There is no null check here, so a null argument throws
	 * NullPointerException. Every key read below overwrites its field initialiser: an absent
	 * string key gives an empty string and an absent int gives 0.
	 */
	public CreditorDetail(JSONObject json) {
		this.setDetail(json.optString("detail"));
		this.setBorrowTitle(json.optString("borrowTitle"));
		// status is taken as sent. The codes listed on the field (-1, 0, 1, 2, 4, 9) are not
		// checked, and a missing key reads as 0, the same as 转让中.
		this.setStatus(json.optInt("status"));
		this.setUsablePeriods(json.optInt("usablePeriods"));
		this.setSellUser(json.optString("sellUser"));
		// An absent or non-numeric amount or rate comes back from optDouble as NaN and replaces
		// the 0.00 default. creditAmt, annualRate, realIncomeRate, creditDealAmt and recivedMoney
		// all need a NaN check before formatting.
		this.setCreditAmt(json.optDouble("creditAmt"));
		this.setResidueDays(json.optInt("residueDays"));
		this.setAnnualRate(json.optDouble("annualRate"));
		this.setId(json.optInt("id"));
		this.setRealIncomeRate(json.optDouble("realIncomeRate"));
		this.setBorrowId(json.optInt("borrowId"));
		this.setCreditorDate(json.optString("creditorDate"));
		this.setCreditDealAmt(json.optDouble("creditDealAmt"));
		this.setRecivedMoney(json.optDouble("recivedMoney"));
		this.setDeadline(json.optInt("deadline"));
		this.setOrdDate(json.optString("ordDate"));
		this.setAuditOpinion(json.optString("auditOpinion"));
		// protype has no initialiser, but this constructor, the only one, always sets it.
		// optString never returns null here, so protype is null only after setProtype(null).
		this.setProtype(json.optString("protype"));
		this.setPaymentMode(json.optInt("paymentMode"));
	}
	/**
	 * @return the protype
	 */
	public String getProtype() {
		return protype;
	}
	/**
	 * @param protype the protype to set
	 */
	public void setProtype(String protype) {
		this.protype = protype;
	}

}
