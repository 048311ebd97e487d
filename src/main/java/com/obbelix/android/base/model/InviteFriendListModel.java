package com.obbelix.android.base.model;

import java.io.Serializable;

import org.json.JSONObject;

public class InviteFriendListModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String friendName;
    private String registeTime;
    private double amount;
    private int authorized;

    /**
     * friendName comes from "username" and registeTime from "createTime". A missing "amount" makes
     * optDouble return NaN, not 0, so format it with care. A missing "authorized" gives 0.
     */
    public InviteFriendListModel(JSONObject jObject) {
        setFriendName(jObject.optString("username"));
        setRegisteTime(jObject.optString("createTime"));
        setAmount(jObject.optDouble("amount"));
        setAuthorized(jObject.optInt("authorized", 0));
    }

    
    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getRegisteTime() {
        return registeTime;
    }

    public void setRegisteTime(String registeTime) {
        this.registeTime = registeTime;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }


    public int getAuthorized() {
        return authorized;
    }


    public void setAuthorized(int authorized) {
        this.authorized = authorized;
    }


}
