/*
 * Turns one JSON repayment reply into a list of RepayItem rows plus a BorrowDetailMap and a
 * PersonMap built from sibling objects. The constructor walks "repayList" in array order and wraps
 * each element, then hands the "borrowDetailMap" and "personMap" sub-objects to their own
 * constructors. The setters let callers replace any part afterwards.
 */
package com.obbelix.android.investment.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepaymentContent {

	/**
	 * Starts as an empty list, so a reply without "repayList" gives zero items rather than null.
	 */
	private List<RepayItem> mItems = new ArrayList<RepayItem>();
	private BorrowDetailMap borrowDetailMap;
	private PersonMap personMap;

	public RepaymentContent(JSONObject jsonObject) {
		JSONArray repayList = jsonObject.optJSONArray("repayList");
		// The null test sits in the loop condition, so a missing or non-array "repayList" skips
		// the loop entirely. Otherwise the items keep the server's order.
		for (int i = 0; repayList != null && i < repayList.length(); i++) {
			RepayItem repayItem = new RepayItem(repayList.optJSONObject(i));
			mItems.add(repayItem);
		}
		// The maps are built after the items, and each one receives the raw sub-object found under
		// its key.
		this.borrowDetailMap = new BorrowDetailMap(jsonObject.optJSONObject("borrowDetailMap"));
		this.personMap = new PersonMap(jsonObject.optJSONObject("personMap"));
	}

	public List<RepayItem> getmItems() {
		return mItems;
	}

	public void setmItems(List<RepayItem> mItems) {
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

	/**
	 * RepayItem is an inner, non-static class, so it can only be created through a
	 * RepaymentContent instance, as the constructor does.
	 */
	public class RepayItem {
		private double stillPI;
		private int borrowId;
		private int lateFI;
		private int repayStatus;
		private int hasPI;
		private int hasFI;
		private String repayDate;
		private String repayPeriod;

		/**
		 * Every field is read with an opt getter, so a missing key gives NaN for stillPI and 0 for
		 * the int fields instead of throwing.
		 */
		public RepayItem(JSONObject jsonObject) {
			this.setStillPI(jsonObject.optDouble("stillPI"));
			this.setBorrowId(jsonObject.optInt("borrowId"));
			this.setLateFI(jsonObject.optInt("lateFI"));
			this.setRepayStatus(jsonObject.optInt("repayStatus"));
			this.setHasPI(jsonObject.optInt("hasPI"));
			this.setHasFI(jsonObject.optInt("hasFI"));
			this.setRepayDate(jsonObject.optString("repayDate")); //还款日期
			this.setRepayPeriod(jsonObject.optString("repayPeriod")); //订单表期数
		}

		public double getStillPI() {
			return stillPI;
		}

		public void setStillPI(double stillPI) {
			this.stillPI = stillPI;
		}

		public int getBorrowId() {
			return borrowId;
		}

		public void setBorrowId(int borrowId) {
			this.borrowId = borrowId;
		}

		public int getLateFI() {
			return lateFI;
		}

		public void setLateFI(int lateFI) {
			this.lateFI = lateFI;
		}

		public int getRepayStatus() {
			return repayStatus;
		}

		public void setRepayStatus(int repayStatus) {
			this.repayStatus = repayStatus;
		}

		public int getHasPI() {
			return hasPI;
		}

		public void setHasPI(int hasPI) {
			this.hasPI = hasPI;
		}

		public int getHasFI() {
			return hasFI;
		}

		public void setHasFI(int hasFI) {
			this.hasFI = hasFI;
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

}
