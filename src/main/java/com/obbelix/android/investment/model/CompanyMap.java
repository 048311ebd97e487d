/*
 * Holds one debtor company's details read from a JSON object. The constructor copies each known
 * key into a field through its setter, and the getters hand the values back unchanged. Text fields
 * use optString, the id uses optInt, and the registered capital and equity use optDouble, so a
 * missing key gives an empty string, 0 or NaN instead of throwing. A null object leaves every
 * field at its Java default: null text, 0 and 0.0.
 */
package com.obbelix.android.investment.model;

import org.json.JSONObject;

/** 
 * @ClassName: CompanyMap 
 * @Description: 债务人信息项 
 *  */
public final class CompanyMap {
	
	/**
	 * 债务人id
	 */
	private int id;
	/**
	 * 公司名称
	 */
	private String comname;
	/**
	 * 企业描述
	 */
	private String comscope;
	/**
	 * 企业法人
	 */
	private String comproxys;
	/**
	 * 注册地址
	 */
	private String comaddr;
	private String comexisttime;
	/**
	 * Kept as text, not a boolean, so callers must compare it as a string.
	 */
	private String isshow;
	/**
	 * 企业法人
	 */
	private String comproxy;
	/**
	 * 注册资本
	 */
	private double comregistMoney;
	/**
	 * 资金来源
	 */
	private String compaysource;
	private String comnames;
	/**
	 * 所在行业
	 */
	private String comindustry;
	/**
	 * 公司股权
	 */
	private double comequity;
	private String comitems;
	/**
	 * 借款用途
	 */
	private String borrpose;
	private String comaddtime;
	
	/**
	 * Each key is read on its own, so one missing or mistyped key affects only its own field, and
	 * keys not named here are ignored.
	 */
	public CompanyMap(JSONObject json){

		if(json!=null){
			this.setComitems(json
					.optString("comitems"));
			this.setBorrpose(json.
					optString("borrpose"));
			this.setComaddtime(json
					.optString("comaddtime"));
			// optInt also turns a numeric string such as "12" into 12, while a non-numeric value
			// gives 0.
			this.setId(json
					.optInt("id"));
			this.setComname(json
					.optString("comname"));
			this.setComscope(json
					.optString("comscope"));
			this.setComproxys(json
					.optString("comproxys"));
			this.setComaddr(json
					.optString("comaddr"));
			this.setComexisttime(json
					.optString("comexisttime"));
			this.setIsshow(json
					.optString("isshow"));
			// comcases is declared further down among the accessors, and where the field sits does
			// not matter to the setter.
			this.setComcases(json
					.optString("comcases"));
			this.setComproxy(json
					.optString("comproxy"));
			// optDouble gives NaN, not 0, when the key is absent or not numeric, so a value that
			// is displayed or compared must first be checked with Double.isNaN.
			this.setComregistMoney(json
					.optDouble("comregistMoney"));
			this.setCompaysource(json
					.optString("compaysource"));
			this.setComnames(json
					.optString("comnames"));
			this.setComindustry(json
					.optString("comindustry"));
			this.setComequity(json
					.optDouble("comequity"));
		}
	
	}
	
	public String getComitems() {
		return comitems;
	}
	public void setComitems(String comitems) {
		this.comitems = comitems;
	}
	public String getBorrpose() {
		return borrpose;
	}
	public void setBorrpose(String borrpose) {
		this.borrpose = borrpose;
	}
	public String getComaddtime() {
		return comaddtime;
	}
	public void setComaddtime(String comaddtime) {
		this.comaddtime = comaddtime;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getComname() {
		return comname;
	}
	public void setComname(String comname) {
		this.comname = comname;
	}
	public String getComscope() {
		return comscope;
	}
	public void setComscope(String comscope) {
		this.comscope = comscope;
	}
	public String getComproxys() {
		return comproxys;
	}
	public void setComproxys(String comproxys) {
		this.comproxys = comproxys;
	}
	public String getComaddr() {
		return comaddr;
	}
	public void setComaddr(String comaddr) {
		this.comaddr = comaddr;
	}
	public String getComexisttime() {
		return comexisttime;
	}
	public void setComexisttime(String comexisttime) {
		this.comexisttime = comexisttime;
	}
	public String getIsshow() {
		return isshow;
	}
	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}
	public String getComcases() {
		return comcases;
	}
	public void setComcases(String comcases) {
		this.comcases = comcases;
	}
	private String comcases;
	public String getComproxy() {
		return comproxy;
	}
	public void setComproxy(String comproxy) {
		this.comproxy = comproxy;
	}
	/**
	 * May return NaN when the source key was missing, as read in the constructor.
	 */
	public double getComregistMoney() {
		return comregistMoney;
	}
	public void setComregistMoney(double comregistMoney) {
		this.comregistMoney = comregistMoney;
	}
	public String getCompaysource() {
		return compaysource;
	}
	public void setCompaysource(String compaysource) {
		this.compaysource = compaysource;
	}
	public String getComnames() {
		return comnames;
	}
	public void setComnames(String comnames) {
		this.comnames = comnames;
	}
	public String getComindustry() {
		return comindustry;
	}
	public void setComindustry(String comindustry) {
		this.comindustry = comindustry;
	}
	/**
	 * Like getComregistMoney, this may return NaN when the source key was missing.
	 */
	public double getComequity() {
		return comequity;
	}
	public void setComequity(double comequity) {
		this.comequity = comequity;
	}
}
