package com.obbelix.android.base.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * 加息券的实体类
 *
 */
public class IncreaseModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private long itemId;
    private float increase; //加息利率
    private String title = "";
    private String describe = "";
    private float leastMoney; //起投金额
    private String validityTime; //有效期至
    private String startTime; //生效时间
    private boolean usable = true;
    private int flag;
    
    public IncreaseModel() {}

    /**
     * Maps JSON keys onto differently named fields. "contents" becomes describe, "endTime" becomes
     * validityTime and "name" becomes title. leastMoney is never read here, so it stays 0 and
     * usable stays true.
     */
    public IncreaseModel(JSONObject jObject) {
        // A missing "id" gives 0.
        setItemId(jObject.optLong("id", 0));
        // A missing or non-numeric "percent" makes Float.valueOf throw, and the empty catch then
        // leaves increase at 0.
        try {
            setIncrease(Float.valueOf(jObject.optString("percent")));
        } catch (Exception e) {}
        setDescribe(jObject.optString("contents"));
        setValidityTime(jObject.optString("endTime"));
        setStartTime(jObject.optString("startTime"));
        setFlag(jObject.optInt("flag"));
        setTitle(jObject.optString("name"));
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public float getIncrease() {
        return increase;
    }

    public void setIncrease(float increase) {
        this.increase = increase;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public float getLeastMoney() {
        return leastMoney;
    }

    public void setLeastMoney(float leastMoney) {
        this.leastMoney = leastMoney;
    }

    public String getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(String validityTime) {
        this.validityTime = validityTime;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    

}
