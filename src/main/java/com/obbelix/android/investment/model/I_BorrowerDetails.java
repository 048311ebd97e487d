package com.obbelix.android.investment.model;

import org.json.JSONObject;

public class I_BorrowerDetails {
	
	/**
	 * @Description 借款人ID
	 */
	private String BorrowerCustId = "";
	/**
	 * @Description 借款金额
	 */
	private double BorrowerAmt = 0.00d;
	/**
	 * @Description 借款利率
	 */
	private double BorrowerRate = 0.00d;
	/**
	 * @return the borrowerCustId
	 */
	public String getBorrowerCustId() {
		return BorrowerCustId;
	}
	/**
	 * @param borrowerCustId the borrowerCustId to set
	 */
	public void setBorrowerCustId(String borrowerCustId) {
		BorrowerCustId = borrowerCustId;
	}
	/**
	 * @return the borrowerAmt
	 */
	public double getBorrowerAmt() {
		return BorrowerAmt;
	}
	/**
	 * @param borrowerAmt the borrowerAmt to set
	 */
	public void setBorrowerAmt(double borrowerAmt) {
		BorrowerAmt = borrowerAmt;
	}
	/**
	 * @return the borrowerRate
	 */
	public double getBorrowerRate() {
		return BorrowerRate;
	}
	/**
	 * @param borrowerRate the borrowerRate to set
	 */
	public void setBorrowerRate(double borrowerRate) {
		BorrowerRate = borrowerRate;
	}
	
	/**
	 * A null object keeps the defaults "" and 0.00. A non-null object without BorrowerAmt or
	 * BorrowerRate sets that field to NaN, not 0.00.
	 */
	public I_BorrowerDetails(JSONObject json) {
		
		if(json!=null){
			this.setBorrowerCustId(json.optString("BorrowerCustId"));
			this.setBorrowerAmt(json.optDouble("BorrowerAmt"));
			this.setBorrowerRate(json.optDouble("BorrowerRate"));
		}
		
	}

}
