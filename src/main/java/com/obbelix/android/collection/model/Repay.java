/*
 * Holds one repayment entry read from a JSONObject, like OtherPay, but it reads investNum where
 * OtherPay reads payNum. It adds an isFromOther flag that the JSON never sets. toString prints
 * every field, including the flag, for logging.
 */
package com.obbelix.android.collection.model;

import org.json.JSONObject;

public class Repay {
    private String repayYear;
    private String repayDay;
    private int status;
    private int investNum;
    private int unPayNum;
    private String repayMonth;
    private double forpayPrincipal;
    private double earn;
    private String repayDate;
    /**
     * Starts false and is not read from JSON. Only setFromOther can change it.
     */
    private boolean isFromOther = false;

    /**
     * Missing keys do not throw. Strings fall back to "", ints to 0, and the two double fields to
     * NaN. Keys are read one at a time, so their order here has no effect on the result.
     */
    public Repay(JSONObject json) {
        repayYear = json.optString("repayYear");
        repayDay = json.optString("repayDay");
        status = json.optInt("status");
        investNum = json.optInt("investNum");
        repayMonth = json.optString("repayMonth");
        // Kept as a double, so a value such as 1500.75 keeps its fraction. A missing key gives
        // NaN, not 0.
        forpayPrincipal = json.optDouble("forpayPrincipal");
        earn = json.optDouble("earn");
        repayDate = json.optString("repayDate");
        unPayNum = json.optInt("unPayNum");
    }

    /**
     * A missing forpayPrincipal or earn prints as "forpayPrincipal=NaN". String fields are quoted,
     * so an empty one shows as ''.
     */
    @Override
    public String toString() {
        return "Repay{" +
                "repayYear='" + repayYear + '\'' +
                ", repayDay='" + repayDay + '\'' +
                ", status=" + status +
                ", investNum=" + investNum +
                ", unPayNum=" + unPayNum +
                ", repayMonth='" + repayMonth + '\'' +
                ", forpayPrincipal=" + forpayPrincipal +
                ", earn=" + earn +
                ", repayDate='" + repayDate + '\'' +
                ", isFromOther=" + isFromOther +
                '}';
    }

    public int getUnPayNum() {
        return unPayNum;
    }

    public void setUnPayNum(int unPayNum) {
        this.unPayNum = unPayNum;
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

    public int getInvestNum() {
        return investNum;
    }

    public void setInvestNum(int investNum) {
        this.investNum = investNum;
    }

    public String getRepayMonth() {
        return repayMonth;
    }

    public void setRepayMonth(String repayMonth) {
        this.repayMonth = repayMonth;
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

    public boolean isFromOther() {
        return isFromOther;
    }

    /**
     * This is the only way isFromOther becomes true after construction.
     */
    public void setFromOther(boolean fromOther) {
        isFromOther = fromOther;
    }
}
