/*
 * Holds one repayment entry read from a JSONObject. Its getters and setters let callers read or
 * overwrite each of the nine fields after construction.
 */
package com.obbelix.android.collection.model;

import org.json.JSONObject;

/**
 * Repayment entry built from one JSON object. Missing keys never throw: strings fall back to "",
 * ints to 0 and the two double fields to NaN.
 */
public class OtherPay {
    private String repayYear;
    private String repayDay;
    private int status;
    private int payNum;
    private String repayMonth;
    private int unPayNum;
    private double forpayPrincipal;
    private double earn;
    private String repayDate;

    /**
     * Each key is read once into a field, so later changes to json do not reach this object.
     */
    public OtherPay(JSONObject json) {
        repayYear = json.optString("repayYear");
        repayDay = json.optString("repayDay");
        // optInt cuts off a fractional value, so a status of 2.9 becomes 2. The same holds for
        // payNum and unPayNum.
        status = json.optInt("status");
        payNum = json.optInt("payNum");
        repayMonth = json.optString("repayMonth");
        unPayNum = json.optInt("unPayNum");
        // Kept as a double, as in Repay, so 1500.75 stays 1500.75. A missing key gives NaN.
        forpayPrincipal = json.optDouble("forpayPrincipal");
        // A missing earn is NaN, and NaN is unequal even to itself, so callers must test it with
        // Double.isNaN rather than ==.
        earn = json.optDouble("earn");
        repayDate = json.optString("repayDate");
    }

    public String getRepayYear() {
        return repayYear;
    }

    public void setRepayYear(String repayYear) {
        this.repayYear = repayYear;
    }

    public String getRepayDay() {
        return repayDay;
    }

    public void setRepayDay(String repayDay) {
        this.repayDay = repayDay;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPayNum() {
        return payNum;
    }

    public void setPayNum(int payNum) {
        this.payNum = payNum;
    }

    public String getRepayMonth() {
        return repayMonth;
    }

    public void setRepayMonth(String repayMonth) {
        this.repayMonth = repayMonth;
    }

    public int getUnPayNum() {
        return unPayNum;
    }

    public void setUnPayNum(int unPayNum) {
        this.unPayNum = unPayNum;
    }

    public double getForpayPrincipal() {
        return forpayPrincipal;
    }

    public void setForpayPrincipal(double forpayPrincipal) {
        this.forpayPrincipal = forpayPrincipal;
    }

    public double getEarn() {
        return earn;
    }

    public void setEarn(double earn) {
        this.earn = earn;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

}
