/*
 * Holds the display data of one loan listing, parsed from a single JSON object in the constructor
 * and exposed through plain getters and setters. Text fields use optString, whole numbers use
 * optInt, and amounts and rates use optDouble. A missing key therefore gives an empty string, 0 or
 * NaN, replacing the defaults declared on the fields. getTimeLimitUnitText turns the isDayThe flag
 * into a unit word, months or days. The class is Serializable.
 */
package com.obbelix.android.investment.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 标的详情
 *
 */
public class InvestInitDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String borrowTitle = "";
	private String createTime = "";
	private int tradeType = 0;
	private int paymentMode = 0;
	//总金额 = 已募集额 + 未募集额
	private double totalSum = 0;
	//可用余额 = 未募集额
	private double usableSum = 0;
	private int id = 0;
	private String nativeCity = "";
	private String nativePro = "";
	private String username = "";
	/**@link {@link #getTimeLimitUnitText()} */ 
	private int isDayThe = 0;
	//请求的用户ID
	private int userId = 0;
	private String personalHead = "";
	private String credit = "";
	//进度(已募集的额度)
	private double schedules = 0;
	private String publishTime = "";
	private String investNum = "";
	//信用评分
	private int creditrating = 0;
	//最小投标额
	private double minTenderedSum = 0;
	//借款金额
	private double borrowAmount = 0;
	//年利率
	private double annualRate = 0;
	//最高投资额
	private double maxTenderedSum = 0;
	private String address = "";
	//借款标的名称？
	private int borrowerName = 0;
	private int deadline = 0;
	//产品类型ID
	private String productTypeId;
	
	/**构造*/
	public InvestInitDetail(JSONObject jsonObject){
		// jsonObject must not be null. This first read dereferences it with no guard, so a null
		// argument throws NullPointerException before any field is set.
		setBorrowTitle(jsonObject.optString("borrowTitle"));
		setCreateTime(jsonObject.optString("createTime"));
		setTradeType(jsonObject.optInt("tradeType"));
		setPaymentMode(jsonObject.optInt("paymentMode"));
		// optDouble returns NaN for a missing or non-numeric key, so totalSum becomes NaN rather
		// than the declared 0. Arithmetic on it, such as totalSum - usableSum, then yields NaN as
		// well.
		setTotalSum(jsonObject.optDouble("totalSum"));
		setUsableSum(jsonObject.optDouble("usableSum"));
		setId(jsonObject.optInt("id"));
		setNativeCity(jsonObject.optString("nativeCity"));
		setNativePro(jsonObject.optString("nativePro"));
		setUsername(jsonObject.optString("username"));
		setIsDayThe(jsonObject.optInt("isDayThe"));
		setUserId(jsonObject.optInt("userId"));
		setPersonalHead(jsonObject.optString("personalHead"));
		setCredit(jsonObject.optString("credit"));
		// Nothing checks that totalSum equals schedules plus usableSum, as the field comments
		// describe. All three are taken from the JSON as they are, so 10000, 2500 and 7000 would
		// be stored unchanged.
		setSchedules(jsonObject.optDouble("schedules"));
		setPublishTime(jsonObject.optString("publishTime"));
		setInvestNum(jsonObject.optString("investNum"));
		setCreditrating(jsonObject.optInt("creditrating"));
		setMinTenderedSum(jsonObject.optDouble("minTenderedSum"));
		setBorrowAmount(jsonObject.optDouble("borrowAmount"));
		setAnnualRate(jsonObject.optDouble("annualRate"));
		setMaxTenderedSum(jsonObject.optDouble("maxTenderedSum"));
		setAddress(jsonObject.optString("address"));
		// borrowerName is read with optInt, so a non-numeric value in the JSON gives 0 rather than
		// the text.
		setBorrowerName(jsonObject.optInt("borrowerName"));
		setDeadline(jsonObject.optInt("deadline"));
		// productTypeId has no declared default, but optString gives an empty string for a missing
		// key, so after construction it is not null.
		setProductTypeId(jsonObject.optString("productTypeId"));
		
	}
	
	public String getProductTypeId() {
		return productTypeId;
	}

	public void setProductTypeId(String productTypeId) {
		this.productTypeId = productTypeId;
	}

	public String getBorrowTitle() {
		return borrowTitle;
	}
	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getTradeType() {
		return tradeType;
	}
	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}
	public int getPaymentMode() {
		return paymentMode;
	}
	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}
	public double getTotalSum() {
		return totalSum;
	}
	public void setTotalSum(double totalSum) {
		this.totalSum = totalSum;
	}
	public double getUsableSum() {
		return usableSum;
	}
	public void setUsableSum(double usableSum) {
		this.usableSum = usableSum;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNativeCity() {
		return nativeCity;
	}
	public void setNativeCity(String nativeCity) {
		this.nativeCity = nativeCity;
	}
	public String getNativePro() {
		return nativePro;
	}
	public void setNativePro(String nativePro) {
		this.nativePro = nativePro;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getIsDayThe() {
		return isDayThe;
	}
	public void setIsDayThe(int isDayThe) {
		this.isDayThe = isDayThe;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getPersonalHead() {
		return personalHead;
	}
	public void setPersonalHead(String personalHead) {
		this.personalHead = personalHead;
	}
	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public double getSchedules() {
		return schedules;
	}
	public void setSchedules(double schedules) {
		this.schedules = schedules;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public String getInvestNum() {
		return investNum;
	}
	public void setInvestNum(String investNum) {
		this.investNum = investNum;
	}
	public int getCreditrating() {
		return creditrating;
	}
	public void setCreditrating(int creditrating) {
		this.creditrating = creditrating;
	}
	public double getMinTenderedSum() {
		return minTenderedSum;
	}
	public void setMinTenderedSum(double minTenderedSum) {
		this.minTenderedSum = minTenderedSum;
	}
	public double getBorrowAmount() {
		return borrowAmount;
	}
	public void setBorrowAmount(double borrowAmount) {
		this.borrowAmount = borrowAmount;
	}
	public double getAnnualRate() {
		return annualRate;
	}
	public void setAnnualRate(double annualRate) {
		this.annualRate = annualRate;
	}
	public double getMaxTenderedSum() {
		return maxTenderedSum;
	}
	public void setMaxTenderedSum(double maxTenderedSum) {
		this.maxTenderedSum = maxTenderedSum;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getBorrowerName() {
		return borrowerName;
	}
	public void setBorrowerName(int borrowerName) {
		this.borrowerName = borrowerName;
	}
	public int getDeadline() {
		return deadline;
	}
	public void setDeadline(int deadline) {
		this.deadline = deadline;
	}

	/**
	 * 获取表示时间限制单位的文本
	 * @return 天，或个月
	 */
	public String getTimeLimitUnitText() {
		String text;
		// Only the value 1 selects months. 0, 2 or any other value gives days, including the 0
		// that optInt leaves for a missing key. For example, isDayThe 1 returns 个月 and isDayThe 0
		// returns 天.
		if(this.isDayThe == 1){
			text = "个月";
		} else {
			text = "天";
		}
		return text;
	}
}
