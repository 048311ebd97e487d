/*
 * Holds one property's details read from a JSON object, with the constructor copying each key into
 * a field through its setter and the getters returning the values unchanged. Only the id is
 * numeric and read with optInt. Price, area, valuation and dates are all kept as the text sent,
 * which is empty when a key is absent. A null object leaves the text fields null and the id 0.
 */
package com.obbelix.android.investment.model;

import org.json.JSONObject;

/**
 * @ClassName: HouseMap
 * @Description: 房产信息项
 * 
 * 
 */
public final class HouseMap {
	
	/**
	 * 房产信息ID
	 */
	private int id;
	/**
	 * 房产价格
	 */
	private String houprice;
	/**
	 * 创建时间
	 */
	private String houaddtime;
	private String houlife;
	/**
	 * 房产建筑面积
	 */
	private String houarea;
	/**
	 * 评估单价
	 */
	private String hourefprice;
	/**
	 * 房产地址
	 */
	private String houaddr;
	/**
	 * 备注
	 */
	private String houpose;
	/**
	 * 所有权人
	 */
	private String borrownames;
	/**
	 * 资金来源
	 */
	private String paysource;
	/**
	 * 房属性质
	 */
	private String borrowname;
	/**
	 * 地区
	 */
	private String houdistrict;
	
	/**
	 * Package-private, so only classes in this package can build a HouseMap from JSON, and code
	 * elsewhere cannot call it.
	 */
	HouseMap(JSONObject json) {
		
		if(json!=null){
			// optInt turns a numeric string into its int, and anything else, or a missing key,
			// into 0.
			this.setId(json
					.optInt("id"));
			// Price and the fields after it stay strings, so any arithmetic on them needs parsing
			// by the caller, which must handle an empty value.
			this.setHouprice(json
					.optString("houprice"));
			this.setHouaddtime(json
					.optString("houaddtime"));
			this.setHoulife(json
					.optString("houlife"));
			this.setHouarea(json
					.optString("houarea"));
			this.setHourefprice(json
					.optString("hourefprice"));
			this.setHouaddr(json
					.optString("houaddr"));
			this.setHoupose(json
					.optString("houpose"));
			// borrownames and borrowname are separate keys, each filled on its own.
			this.setBorrownames(json
					.optString("borrownames"));
			this.setPaysource(json
					.optString("paysource"));
			this.setBorrowname(json
					.optString("borrowname"));
			this.setHoudistrict(json
					.optString("houdistrict"));
		}
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getHouprice() {
		return houprice;
	}
	public void setHouprice(String houprice) {
		this.houprice = houprice;
	}
	public String getHouaddtime() {
		return houaddtime;
	}
	public void setHouaddtime(String houaddtime) {
		this.houaddtime = houaddtime;
	}
	public String getHoulife() {
		return houlife;
	}
	public void setHoulife(String houlife) {
		this.houlife = houlife;
	}
	public String getHouarea() {
		return houarea;
	}
	public void setHouarea(String houarea) {
		this.houarea = houarea;
	}
	public String getHourefprice() {
		return hourefprice;
	}
	public void setHourefprice(String hourefprice) {
		this.hourefprice = hourefprice;
	}
	public String getHouaddr() {
		return houaddr;
	}
	public void setHouaddr(String houaddr) {
		this.houaddr = houaddr;
	}
	public String getHoupose() {
		return houpose;
	}
	public void setHoupose(String houpose) {
		this.houpose = houpose;
	}
	public String getBorrownames() {
		return borrownames;
	}
	public void setBorrownames(String borrownames) {
		this.borrownames = borrownames;
	}
	public String getPaysource() {
		return paysource;
	}
	public void setPaysource(String paysource) {
		this.paysource = paysource;
	}
	public String getBorrowname() {
		return borrowname;
	}
	public void setBorrowname(String borrowname) {
		this.borrowname = borrowname;
	}
	public String getHoudistrict() {
		return houdistrict;
	}
	public void setHoudistrict(String houdistrict) {
		this.houdistrict = houdistrict;
	}
	
}
