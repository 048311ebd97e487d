package com.obbelix.android.base.model;

import com.obbelix.android.base.net.HttpRestClient;

import org.json.JSONObject;

public class UserMoneyInfoModel{

    private String totalSum;
    private String userName;
    private String realName;
    private String forPayInterest;
    private String forPayPrincipal;
    private String forPaySum;
    private String usableSum;
    private String freezeAmount;
    private String accumulativeWithdrawal;
    private String accumulativeRecharge;
    private String hasPayInterest;
    
    /**
     * Starts every field at "" so screens can show an empty account before data arrives.
     */
    public UserMoneyInfoModel() {
        setUserName("");
        setRealName("");
        setForPayInterest("");
        setForPayPrincipal("");
        setForPaySum("");
        setHasPayInterest("");
        setUsableSum("");
        setFreezeAmount("");
        setAccumulativeWithdrawal("");
        setAccumulativeRecharge("");
        setTotalSum("");
    }

    // the server sends every field encrypted
    public UserMoneyInfoModel(JSONObject jObject) {
        setUserName(HttpRestClient.decrypt(jObject.optString("userName")));
        setRealName(HttpRestClient.decrypt(jObject.optString("realName")));
        setForPayInterest(HttpRestClient.decrypt(jObject.optString("forPayInterest")));
        setForPayPrincipal(HttpRestClient.decrypt(jObject.optString("forPayPrincipal")));
        setForPaySum(HttpRestClient.decrypt(jObject.optString("forPaySum")));
        setHasPayInterest(HttpRestClient.decrypt(jObject.optString("hasPayInterest")));
        setUsableSum(HttpRestClient.decrypt(jObject.optString("usableSum")));
        setFreezeAmount(HttpRestClient.decrypt(jObject.optString("freezeAmount")));
        setAccumulativeWithdrawal(HttpRestClient.decrypt(jObject.optString("accumulativeWithdrawal")));
        setAccumulativeRecharge(HttpRestClient.decrypt(jObject.optString("accumulativeRecharge")));
        setTotalSum(HttpRestClient.decrypt(jObject.optString("totalSum")));
    }

    
    
    public String getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(String totalSum) {
        this.totalSum = totalSum;
    }

    public String getHasPayInterest() {
        return hasPayInterest;
    }

    public void setHasPayInterest(String hasPayInterest) {
        this.hasPayInterest = hasPayInterest;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getForPayInterest() {
        return forPayInterest;
    }

    public void setForPayInterest(String forPayInterest) {
        this.forPayInterest = forPayInterest;
    }

    public String getForPayPrincipal() {
        return forPayPrincipal;
    }

    public void setForPayPrincipal(String forPayPrincipal) {
        this.forPayPrincipal = forPayPrincipal;
    }

    public String getForPaySum() {
        return forPaySum;
    }

    public void setForPaySum(String forPaySum) {
        this.forPaySum = forPaySum;
    }

    public String getUsableSum() {
        return usableSum;
    }

    public void setUsableSum(String usableSum) {
        this.usableSum = usableSum;
    }

    public String getFreezeAmount() {
        return freezeAmount;
    }

    public void setFreezeAmount(String freezeAmount) {
        this.freezeAmount = freezeAmount;
    }

    public String getAccumulativeWithdrawal() {
        return accumulativeWithdrawal;
    }

    public void setAccumulativeWithdrawal(String accumulativeWithdrawal) {
        this.accumulativeWithdrawal = accumulativeWithdrawal;
    }

    public String getAccumulativeRecharge() {
        return accumulativeRecharge;
    }

    public void setAccumulativeRecharge(String accumulativeRecharge) {
        this.accumulativeRecharge = accumulativeRecharge;
    }

    
    
    
    
}
