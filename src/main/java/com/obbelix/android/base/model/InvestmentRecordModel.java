package com.obbelix.android.base.model;

//投资记录实体类
public class InvestmentRecordModel {
	/**
	 * Has no JSON constructor, so every field must be set by hand. Unset Strings stay null and
	 * unset numbers stay 0.
	 */
	private String borrowTitle;
	private String protype;
	private String realAmount;
	/**
	 * Kept as text rather than a number, unlike forTotalSum. Callers parse it before doing
	 * arithmetic.
	 */
	private String investAmount;// 投资金额
	private int deadline;// 投资时间
	private int schedules;// 进度
	private int borrowId;
	private int investType;
	private int borrowStatus;
	private double forTotalSum;
	private int investid;
	/**
	 * An int flag, read and written as is by the accessors below.
	 */
	private int isDayThe;
	
	

	public String getProtype() {
		return protype;
	}

	public void setProtype(String protype) {
		this.protype = protype;
	}

	public int getBorrowStatus() {
		return borrowStatus;
	}

	public void setBorrowStatus(int borrowStatus) {
		this.borrowStatus = borrowStatus;
	}

	public int getIsDayThe() {
		return isDayThe;
	}

	public void setIsDayThe(int isDayThe) {
		this.isDayThe = isDayThe;
	}

	public String getRealAmount() {
		return realAmount;
	}

	public void setRealAmount(String realAmount) {
		this.realAmount = realAmount;
	}

	public double getForTotalSum() {
		return forTotalSum;
	}

	public void setForTotalSum(double forTotalSum) {
		this.forTotalSum = forTotalSum;
	}

	public String getBorrowTitle() {
		return borrowTitle;
	}

	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}

	public int getSchedules() {
		return schedules;
	}

	public void setSchedules(int schedules) {
		this.schedules = schedules;
	}

	public int getDeadline() {
		return deadline;
	}

	public void setDeadline(int deadline) {
		this.deadline = deadline;
	}

	public String getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(String investAmount) {
		this.investAmount = investAmount;
	}

	public int getBorrowId() {
		return borrowId;
	}

	public void setBorrowId(int borrowId) {
		this.borrowId = borrowId;
	}

	public int getInvestType() {
		return investType;
	}

	public void setInvestType(int investType) {
		this.investType = investType;
	}

	public int getInvestid() {
		return investid;
	}

	public void setInvestid(int investid) {
		this.investid = investid;
	}

}
