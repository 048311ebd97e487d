/*
 * Holds one loan entry of a list, filled from a JSON object by the constructor and read through
 * plain getters and setters. It reads the same keys as InvestInitDetail except productTypeId, with
 * the same optString, optInt and optDouble mapping. The one difference is that maxTenderedSum is
 * kept as a string here. The fields are declared after the constructor and have no initializers,
 * so their values come only from the constructor reads. The class is final and is not
 * Serializable.
 */
package com.obbelix.android.investment.model;

import org.json.JSONObject;

public final class InvestMap {
	
	/**
	 * jsonObject must not be null, since nothing guards the first optString call. Missing int keys
	 * give 0. Missing keys for totalSum, usableSum, schedules, minTenderedSum, borrowAmount and
	 * annualRate give NaN, because optDouble falls back to NaN.
	 */
	public InvestMap(JSONObject jsonObject){
		setCreateTime(jsonObject.optString("createTime"));		
		setPaymentMode(jsonObject.optInt("paymentMode"));
		setTradeType(jsonObject.optInt("tradeType"));
		setTotalSum(jsonObject.optDouble("totalSum"));
		setUsableSum(jsonObject.optDouble("usableSum"));
		setId(jsonObject.optInt("id"));
		setNativeCity(jsonObject.optString("nativeCity"));
		setNativePro(jsonObject.optString("nativePro"));
		setUsername(jsonObject.optString("username"));
		// Per the field comments, 1 means the deadline counts months and any other value means
		// days. The value is stored as received and never checked.
		setIsDayThe(jsonObject.optInt("isDayThe"));
		setUserId(jsonObject.optInt("userId"));
		setPersonalHead(jsonObject.optString("personalHead"));
		setCredit(jsonObject.optString("credit"));	
		setBorrowTitle(jsonObject.optString("borrowTitle"));
		setSchedules(jsonObject.optDouble("schedules"));
		setPublishTime(jsonObject.optString("publishTime"));
		setInvestNum(jsonObject.optString("investNum"));
		// creditrating is read with optInt, so a fractional JSON number such as 4.2 is truncated
		// to 4.
		setCreditrating(jsonObject.optInt("creditrating"));
		setMinTenderedSum(jsonObject.optDouble("minTenderedSum"));
		setBorrowAmount(jsonObject.optDouble("borrowAmount"));
		setAnnualRate(jsonObject.optDouble("annualRate"));
		// maxTenderedSum is read as text: a JSON number such as 5000 is stored as "5000", and a
		// missing key as an empty string. Callers must parse it before comparing it with
		// minTenderedSum, which is a double.
		setMaxTenderedSum(jsonObject.optString("maxTenderedSum"));
		setAddress(jsonObject.optString("address"));
		// borrowerName holds a numeric code, and its field comment lists 1, 2 and 3. The value is
		// stored without checking that it is one of these.
		setBorrowerName(jsonObject.optInt("borrowerName"));
		setDeadline(jsonObject.optInt("deadline"));
	}
	
	/**创建时间*/
	private String createTime;
	/**1 抵押 2 借款 4 福利
	 * 抵押:担保、自由、无忧*/
	private int paymentMode;
	/**发标时选择的类型*/
	private int tradeType;
	/**总金额*/
	private double totalSum;
	/**可用金额*/
	private double usableSum;
	/**标的ID，主要用来跳到标的的详细页*/
	private int id;
	/**小区城市*/
	private  String nativeCity;
	/**小区省*/
	private String nativePro;
	/**用户*/
	private  String username;
	/**1：月，else：日*/
	private int isDayThe;
	/**用户ID*/
	private int userId;
	/**用户头像*/
	private String personalHead;
	/**信用评分*/
	private  String credit;
	/**标题*/
	private  String borrowTitle;
	/**进度*/
	private double schedules;
	/**发表时间*/
	private  String publishTime;
	/**投资人数*/
	private  String investNum;
	//1.0/2.0/3.0 一般
	/**都放风景 3.1-4.0 良好
	 * 风扫落叶 4.1-4.2 优秀
	 * 风卷残云 4.3-5.0*/
	private int creditrating;
	/**最小投标*/
	private  double minTenderedSum;
	/**借款金额*/
	private  double borrowAmount;
	/**年利率*/
	private  double annualRate;
	/**最高投标*/
	private  String maxTenderedSum;
	/**小区*/
	private  String address;
	/**3家族 2人寿 1个人*/
	private int borrowerName;
	/*****个月
	 * ***天*/
	private int deadline;


	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}

	public int getTradeType() {
		return tradeType;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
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

	public String getBorrowTitle() {
		return borrowTitle;
	}

	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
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

	public String getMaxTenderedSum() {
		return maxTenderedSum;
	}

	public void setMaxTenderedSum(String maxTenderedSum) {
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
	
}
