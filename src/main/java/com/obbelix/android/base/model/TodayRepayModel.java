package com.obbelix.android.base.model;

import java.io.Serializable;

import org.json.JSONObject;

public class TodayRepayModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String protype;
    private int loanId;
    private String borrowTitle;
    private String repayPeriod;
    private String repayState;
    private String investAmounts;  //投资金额
    private String currIncome; //当期收益
    
    /**
     * Leaves every field null and loanId 0, so callers must fill them in.
     */
    public TodayRepayModel() {
        
    }

    /**
     * JSON keys differ from field names. "borrowId" becomes loanId, "receivedState" becomes
     * repayState, "realAmount" becomes investAmounts and "hasInterest" becomes currIncome. A
     * missing "borrowId" gives 0.
     */
    public TodayRepayModel(JSONObject jObject) {
        setBorrowTitle(jObject.optString("borrowTitle"));
        setLoanId(jObject.optInt("borrowId"));
        setProtype(jObject.optString("protype"));
        setRepayState(jObject.optString("receivedState"));
        setRepayPeriod(jObject.optString("repayPeriod"));
        setInvestAmounts(jObject.optString("realAmount"));
        setCurrIncome(jObject.optString("hasInterest"));
    }
    
    public int getLoanId() {
        return loanId;
    }

    public void setLoanId(int loanId) {
        this.loanId = loanId;
    }
    
    public String getBorrowTitle() {
        return borrowTitle;
    }

    public void setBorrowTitle(String borrowTitle) {
        this.borrowTitle = borrowTitle;
    }

    public String getProtype() {
        return protype;
    }

    public void setProtype(String protype) {
        this.protype = protype;
    }

    public String getInvestAmounts() {
        return investAmounts;
    }

    public void setInvestAmounts(String investAmounts) {
        this.investAmounts = investAmounts;
    }

    public String getCurrIncome() {
        return currIncome;
    }

    public void setCurrIncome(String currIncome) {
        this.currIncome = currIncome;
    }

    public String getRepayState() {
        return repayState;
    }

    public void setRepayState(String repayState) {
        this.repayState = repayState;
    }

    public String getRepayPeriod() {
        return repayPeriod;
    }

    public void setRepayPeriod(String repayPeriod) {
        this.repayPeriod = repayPeriod;
    }

    
}
