/*
 * Parses one response that holds a list of bid records together with its borrowDetailMap and
 * personMap sub-objects. The constructor walks the investList array in order and builds one
 * InvestmentItem per element. It then hands the two sub-objects to their own classes.
 * InvestmentItem is a non-static inner class, so each item is tied to the InvestmentRecord that
 * created it. Its package-private constructor copies each key with optInt or optString.
 */
package com.obbelix.android.investment.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投资记录
 *
 */
public class InvestmentRecord {
	
	/**
	 * Being non-static, an item can only be created through an enclosing InvestmentRecord
	 * instance, as the outer constructor does.
	 */
	public class InvestmentItem {
		
		/**
		 * The argument must be non-null, since nothing guards the first read. Missing int keys
		 * give 0 and missing string keys give an empty string.
		 */
		InvestmentItem(JSONObject jsonObject){
			
			//投资类型0：手动 1：自动
			setInvestType(jsonObject.optInt("investType"));
			setId(jsonObject.optInt("id"));
			//0 1
			setResult(jsonObject.optInt("result"));
			//用户名
			setUsername(jsonObject.optString("username"));
			//投资记录时间格式要转化
			setInvestTime(jsonObject.optString("investTime"));
			//汇付客户号，机构号
			setUsrCustId(jsonObject.optString("usrCustId"));
			//用户昵称
			setUsernames(jsonObject.optString("usernames"));
			//标的ID
			setBorrowId(jsonObject.optInt("borrowId"));
			//投资人ID
			setInvestor(jsonObject.optInt("investor"));
			setCreditedStatus(jsonObject.optString("creditedStatus"));
			//1 0
			setIsAutoBid(jsonObject.optInt("isAutoBid"));
			//投资金额
			setInvestAmount(jsonObject.optString("investAmount"));
		}

		private int investType;/*投资类型 0 1 */
		private int id;/*投资ID */
		private int result;/*投资结果?*/
		private String username;/* 用户名 */
		private String investTime;/* 用户投资时间 */
		private String usrCustId;/* 用户汇付客户号，机构号*/
		private String usernames;/* 用户昵称 */
		private int borrowId;/*标的ID*/
		private int investor;/* 投资人ID?*/
		private String creditedStatus;/*投资安全?*/
		private int isAutoBid;/* IS自动投标?*/
		/**
		 * investAmount and creditedStatus are kept as strings as optString gives them, so a
		 * numeric amount such as 100.5 becomes "100.5".
		 */
		private String investAmount;/*投资金额 */
		
		public int getInvestType() {
			return investType;
		}
		public void setInvestType(int investType) {
			this.investType = investType;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getResult() {
			return result;
		}
		public void setResult(int result) {
			this.result = result;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getInvestTime() {
			return investTime;
		}
		public void setInvestTime(String investTime) {
			this.investTime = investTime;
		}
		public String getUsrCustId() {
			return usrCustId;
		}
		public void setUsrCustId(String usrCustId) {
			this.usrCustId = usrCustId;
		}
		public String getUsernames() {
			return usernames;
		}
		public void setUsernames(String usernames) {
			this.usernames = usernames;
		}
		public int getBorrowId() {
			return borrowId;
		}
		public void setBorrowId(int borrowId) {
			this.borrowId = borrowId;
		}
		public int getInvestor() {
			return investor;
		}
		public void setInvestor(int investor) {
			this.investor = investor;
		}
		public String getCreditedStatus() {
			return creditedStatus;
		}
		public void setCreditedStatus(String creditedStatus) {
			this.creditedStatus = creditedStatus;
		}
		public int getIsAutoBid() {
			return isAutoBid;
		}
		public void setIsAutoBid(int isAutoBid) {
			this.isAutoBid = isAutoBid;
		}
		public String getInvestAmount() {
			return investAmount;
		}
		public void setInvestAmount(String investAmount) {
			this.investAmount = investAmount;
		}
	}
	
	private List<InvestmentItem> mItems;
	private BorrowDetailMap borrowDetailMap;
	private PersonMap personMap;
	
	/**
	 * 投标记录，内容需要JSONArray解析
	 */
	public InvestmentRecord(JSONObject jsonObject){
		// Items keep the order of investList, and an empty or missing array yields an empty list.
		mItems = new ArrayList<InvestmentItem>();
		JSONArray investList = jsonObject.optJSONArray("investList");
		for (int i = 0 ; investList != null && i < investList.length() ; i ++ ){
			// optJSONObject returns null for an element that is not a JSON object. The item
			// constructor would then fail on its first read, so every element of investList must
			// be an object.
			InvestmentItem investmentItem = new InvestmentItem(investList.optJSONObject(i));
			mItems.add(investmentItem);
		}
		// optJSONObject gives null when a key is missing, so the BorrowDetailMap and PersonMap
		// constructors then receive null.
		borrowDetailMap = new BorrowDetailMap(jsonObject.optJSONObject("borrowDetailMap"));
		personMap = new PersonMap(jsonObject.optJSONObject("personMap"));
	}
	
	/**
	 * Returns the list itself, not a copy, so changes made by the caller change this record.
	 */
	public List<InvestmentItem> getmItems() {
		return mItems;
	}

	public void setmItems(List<InvestmentItem> mItems) {
		this.mItems = mItems;
	}

	public BorrowDetailMap getBorrowDetailMap() {
		return borrowDetailMap;
	}

	public void setBorrowDetailMap(BorrowDetailMap borrowDetailMap) {
		this.borrowDetailMap = borrowDetailMap;
	}

	public PersonMap getPersonMap() {
		return personMap;
	}

	public void setPersonMap(PersonMap personMap) {
		this.personMap = personMap;
	}
}
