/*
 * Holds one snapshot of account money totals read from a JSON object: paid, repaid, pending,
 * frozen, credit and earnings figures. The constructor is the only place that reads JSON. It
 * copies each key of the same name through the matching setter, and the getters then return the
 * values unchanged. Every figure is a double except the usable balance, which is kept as text. No
 * value is checked or derived from another, so a relation between totals, such as a sum equalling
 * its principal plus interest, holds only if the response already satisfies it.
 */
package com.obbelix.android.investment.model;

import org.json.JSONObject;

public class AccmountStatisMap {
	private double hasPaySum;//已付款项
	private double hasRePayPrincipal;//已还款项本金
	private double otherEarnAmount;// 其他收益总额
	/**
	 * Unlike every other amount here this one is a String filled with optString, so callers must
	 * parse it before doing arithmetic; a missing key gives an empty string, not zero.
	 */
	private String usableAmount;// 可用余额
	private double freezeAmount;//冻结金额
	private double usableCreditLimit;//可用授信额度
	private double accumulativeRecharge;//累计充值
	private double creditLimit;//授信额度
	private double forRePayInterest;//待还款项利息
	private double earnSum;//投标收益总额
	private double forPayPrincipal;//待收款项本金
	private double hasPayPrincipal;//已收款项本金
	private double hasPayInterest;//已收款项利息
	private double accumulativeWithdrawal;//累计提现
	private double forRePaySum;//待还款项
	private double hasRePaySum;//已还款项
	private double cashFreezeAmount;//提现冻结金额
	private double forRePayPrincipal;//待还款项本金
	private double hasRePayInterest;//已还款项利息
	private double rateEarnAmount;//现金收益总额
	private double forPaySum;//待收款项
	private double accountSum;//账户资金总额
	private double forPayInterest;//待收利息

	/**
	 * Getters and setters are plain field accessors with no validation, so a setter can overwrite
	 * a value read from JSON at any time.
	 */
	public double getHasPaySum() {
		return hasPaySum;
	}
	public void setHasPaySum(double hasPaySum) {
		this.hasPaySum = hasPaySum;
	}
	public double getHasRePayPrincipal() {
		return hasRePayPrincipal;
	}
	public void setHasRePayPrincipal(double hasRePayPrincipal) {
		this.hasRePayPrincipal = hasRePayPrincipal;
	}
	public double getOtherEarnAmount() {
		return otherEarnAmount;
	}
	public void setOtherEarnAmount(double otherEarnAmount) {
		this.otherEarnAmount = otherEarnAmount;
	}
	public String getUsableAmount() {
		return usableAmount;
	}
	public void setUsableAmount(String usableAmount){
		this.usableAmount = usableAmount;
	}
	public double getFreezeAmount() {
		return freezeAmount;
	}
	public void setFreezeAmount(double freezeAmount) {
		this.freezeAmount = freezeAmount;
	}
	public double getUsableCreditLimit() {
		return usableCreditLimit;
	}
	public void setUsableCreditLimit(double usableCreditLimit) {
		this.usableCreditLimit = usableCreditLimit;
	}
	public double getAccumulativeRecharge() {
		return accumulativeRecharge;
	}
	public void setAccumulativeRecharge(double accumulativeRecharge) {
		this.accumulativeRecharge = accumulativeRecharge;
	}
	public double getCreditLimit() {
		return creditLimit;
	}
	public void setCreditLimit(double creditLimit) {
		this.creditLimit = creditLimit;
	}
	public double getForRePayInterest() {
		return forRePayInterest;
	}
	public void setForRePayInterest(double forRePayInterest) {
		this.forRePayInterest = forRePayInterest;
	}
	public double getEarnSum() {
		return earnSum;
	}
	public void setEarnSum(double earnSum) {
		this.earnSum = earnSum;
	}
	public double getForPayPrincipal() {
		return forPayPrincipal;
	}
	public void setForPayPrincipal(double forPayPrincipal) {
		this.forPayPrincipal = forPayPrincipal;
	}
	public double getHasPayPrincipal() {
		return hasPayPrincipal;
	}
	public void setHasPayPrincipal(double hasPayPrincipal) {
		this.hasPayPrincipal = hasPayPrincipal;
	}
	public double getHasPayInterest() {
		return hasPayInterest;
	}
	public void setHasPayInterest(double hasPayInterest) {
		this.hasPayInterest = hasPayInterest;
	}
	public double getAccumulativeWithdrawal() {
		return accumulativeWithdrawal;
	}
	public void setAccumulativeWithdrawal(double accumulativeWithdrawal) {
		this.accumulativeWithdrawal = accumulativeWithdrawal;
	}
	public double getForRePaySum() {
		return forRePaySum;
	}
	public void setForRePaySum(double forRePaySum) {
		this.forRePaySum = forRePaySum;
	}
	public double getHasRePaySum() {
		return hasRePaySum;
	}
	public void setHasRePaySum(double hasRePaySum) {
		this.hasRePaySum = hasRePaySum;
	}
	public double getCashFreezeAmount() {
		return cashFreezeAmount;
	}
	public void setCashFreezeAmount(double cashFreezeAmount) {
		this.cashFreezeAmount = cashFreezeAmount;
	}
	public double getForRePayPrincipal() {
		return forRePayPrincipal;
	}
	public void setForRePayPrincipal(double forRePayPrincipal) {
		this.forRePayPrincipal = forRePayPrincipal;
	}
	public double getHasRePayInterest() {
		return hasRePayInterest;
	}
	public void setHasRePayInterest(double hasRePayInterest) {
		this.hasRePayInterest = hasRePayInterest;
	}
	public double getForPaySum() {
		return forPaySum;
	}
	public void setForPaySum(double forPaySum) {
		this.forPaySum = forPaySum;
	}
	public double getAccountSum() {
		return accountSum;
	}
	public void setAccountSum(double accountSum) {
		this.accountSum = accountSum;
	}
	public double getRateEarnAmount() {
		return rateEarnAmount;
	}
	public void setRateEarnAmount(double rateEarnAmount) {
		this.rateEarnAmount = rateEarnAmount;
	}
	public double getForPayInterest() {
		return forPayInterest;
	}
	public void setForPayInterest(double forPayInterest) {
		this.forPayInterest = forPayInterest;
	}
	/**
	 * Builds the snapshot from a response object. A null argument is accepted and yields an object
	 * whose doubles are all 0.0 and whose usable balance is null, since no setter runs.
	 */
	public AccmountStatisMap(JSONObject jResu){
		if(jResu!=null){
			// optDouble returns NaN when a key is absent or its value is not numeric, so a missing
			// figure shows up as NaN rather than 0.0. For example, a response lacking hasPaySum
			// leaves getHasPaySum() returning NaN, and any sum built from it is NaN too.
			setHasPaySum(jResu.optDouble("hasPaySum"));
			setHasRePayPrincipal(jResu.optDouble("hasRePayPrincipal"));
			setOtherEarnAmount(jResu.optDouble("otherEarnAmount"));
			// Read with optString, so a numeric value in the JSON is kept in its text form rather
			// than converted.
			setUsableAmount(jResu.optString("usableAmount"));
			setFreezeAmount(jResu.optDouble("freezeAmount"));
			setUsableCreditLimit(jResu.optDouble("usableCreditLimit"));
			setAccumulativeRecharge(jResu.optDouble("accumulativeRecharge"));
			setCreditLimit(jResu.optDouble("creditLimit"));
			setForRePayInterest(jResu.optDouble("forRePayInterest"));
			setEarnSum(jResu.optDouble("earnSum"));
			setForPayPrincipal(jResu.optDouble("forPayPrincipal"));
			setHasPayPrincipal(jResu.optDouble("hasPayPrincipal"));
			setHasPayInterest(jResu.optDouble("hasPayInterest"));
			setAccumulativeWithdrawal(jResu.optDouble("accumulativeWithdrawal"));
			setForRePaySum(jResu.optDouble("forRePaySum"));
			setHasRePaySum(jResu.optDouble("hasRePaySum"));
			setCashFreezeAmount(jResu.optDouble("cashFreezeAmount"));
			setForRePayPrincipal(jResu.optDouble("forRePayPrincipal"));
			setHasRePayInterest(jResu.optDouble("hasRePayInterest"));
			// The keys need no particular order, since each setter writes only its own field.
			// Adding a figure means one field, one getter and setter pair, and one line here with
			// the exact JSON key.
			setAccountSum(jResu.optDouble("accountSum"));
			setRateEarnAmount(jResu.optDouble("rateEarnAmount"));
			setForPayInterest(jResu.optDouble("forPayInterest"));
		}
	}
}
