package com.obbelix.android.base.model;

import org.json.JSONObject;

public class UserInfoModel {
    private String id; // 用户id
    private String email; // 邮箱
    private String userName; // 用户名
    private String realName; // 真实姓名
    private String mobilePhone; // 手机号
    private String lastIP; // 最后一次登录的IP
    private String lastTime; // 最后一次登录的时间
    private String vipStatus; // vip类型
    private String headImage; // 头像
    private String enable;
    private String usableSum; // 可用余额
    private String isSync;
    private String isAuth; // 是否实名认证
    private String tokenKey;
    private String sex; //性别
    private String simplifyRegister;
    private String tjCode; //推荐人code
    private int remainCounts;
    private boolean isHaste;
    
    /**
     * Starts every String at "" so display code does not hit null. sex is the one exception and
     * stays null. remainCounts is 0 and isHaste is false.
     */
    public UserInfoModel() {
        setId("");
        setEmail("");
        setUserName("");
        setRealName("");
        setMobilePhone("");
        setLastIP("");
        setLastTime("");
        setVipStatus("");
        setHeadImage("");
        setEnable("");
        setUsableSum("");
        setIsSync("");
        setIsAuth("");
        setTokenKey("");
        setSimplifyRegister("");
        setTjCode("");
    }

    /**
     * Every String comes from optString, so a missing key gives an empty string rather than null.
     */
    public UserInfoModel(JSONObject jObject) {

        setId(jObject.optString("id"));
        setEmail(jObject.optString("email"));
        setUserName(jObject.optString("userName"));
        setRealName(jObject.optString("realName"));
        setMobilePhone(jObject.optString("mobilePhone"));
        setLastIP(jObject.optString("lastIP"));
        setLastTime(jObject.optString("lastTime"));
        setVipStatus(jObject.optString("vipStatus"));
        setHeadImage(jObject.optString("headImage"));
        setEnable(jObject.optString("enable"));
        setUsableSum(jObject.optString("usableSum"));
        setIsSync(jObject.optString("isSync"));
        setIsAuth(jObject.optString("isAuth"));
        setTokenKey(jObject.optString("tokenKey"));
        setSex(jObject.optString("sex"));
        setSimplifyRegister(jObject.optString("simplifyRegister"));
        setTjCode(jObject.optString("tjCode"));
        // isHaste is true only when "planStatus" is exactly "N". A missing key or any other value,
        // lowercase "n" included, gives false.
        setHaste(("N".equals(jObject.optString("planStatus"))) ? true : false);
        // A missing "remainCounts" gives 0.
        setRemainCounts(jObject.optInt("remainCounts", 0));
    }
    
    /**
     * Leaves out tjCode, remainCounts and isHaste. Add them here if they are needed in the output.
     */
    @Override
    public String toString() {
        return "UserInfoModel [id=" + id + ", email=" + email + ", userName=" + userName + ", realName=" + realName
                + ", mobilePhone=" + mobilePhone + ", lastIP=" + lastIP + ", sex=" + sex + ", lastTime=" + lastTime + ", vipStatus="
                + vipStatus + ", headImage=" + headImage + ", enable=" + enable + ", usableSum=" + usableSum
                + ", isSync=" + isSync + ", isAuth=" + isAuth + ", tokenKey=" + tokenKey  + ", simplifyRegister=" + simplifyRegister + "]";
    }
    
    public void setHaste(boolean isHaste) {
        this.isHaste = isHaste;
    }
    
    public boolean isHaste() {
        return isHaste;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getLastIP() {
        return lastIP;
    }

    public void setLastIP(String lastIP) {
        this.lastIP = lastIP;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getUsableSum() {
        return usableSum;
    }

    public void setUsableSum(String usableSum) {
        this.usableSum = usableSum;
    }

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSimplifyRegister() {
        return simplifyRegister;
    }

    public void setSimplifyRegister(String simplifyRegister) {
        this.simplifyRegister = simplifyRegister;
    }

    public String getTjCode() {
        return tjCode;
    }

    public void setTjCode(String tjCode) {
        this.tjCode = tjCode;
    }

    public int getRemainCounts() {
        return remainCounts;
    }

    public void setRemainCounts(int remainCounts) {
        this.remainCounts = remainCounts;
    }

    
    
}
