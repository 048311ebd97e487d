package com.obbelix.android.base.model;

import org.json.JSONObject;

public class RepaymentModel {

    private String forpayInterest;
    private String forpayPrincipal;
    private String manage;
    private String repayDate;
    private String repayPeriod;

    /**
     * Every value is kept as a String exactly as sent. A missing key becomes an empty string, so
     * amounts and dates need parsing and checking before use. There is no no-arg constructor.
     */
    public RepaymentModel(JSONObject jObject) {
        setForpayInterest(jObject.optString("forpayInterest"));
        setForpayPrincipal(jObject.optString("forpayPrincipal"));
        setManage(jObject.optString("manage"));
        setRepayDate(jObject.optString("repayDate"));
        setRepayPeriod(jObject.optString("repayPeriod"));
        
    }

    public String getForpayInterest() {
        return forpayInterest;
    }

    public void setForpayInterest(String forpayInterest) {
        this.forpayInterest = forpayInterest;
    }

    public String getForpayPrincipal() {
        return forpayPrincipal;
    }

    public void setForpayPrincipal(String forpayPrincipal) {
        this.forpayPrincipal = forpayPrincipal;
    }

    public String getManage() {
        return manage;
    }

    public void setManage(String manage) {
        this.manage = manage;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public String getRepayPeriod() {
        return repayPeriod;
    }

    public void setRepayPeriod(String repayPeriod) {
        this.repayPeriod = repayPeriod;
    }

    
}
