/*
 * Wraps one paged list response: status code and message, paging counters, an eggsTime flag,
 * two12Time text, and the list itself. The constructor reads every field from the given object
 * once. The list stays an undecoded JSONArray, so callers turn its entries into item objects
 * themselves.
 */
package com.obbelix.android.investment.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppFinanceTenderingRes {
	private int totalNum=0;
	private String resp_msg="";
	private boolean eggsTime=false;
	private int totalPageNum=0;
	private int startOfPage=0;
	private int resp_code=0;
	private int pageSize=0;
	private String two12Time="";
	private int pageNum=0;
	/**
	 * This is null when the response has no "list" key or its value is not an array, so iterate
	 * only after a null check.
	 */
	private JSONArray list;
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public String getResp_msg() {
		return resp_msg;
	}
	public void setResp_msg(String resp_msg) {
		this.resp_msg = resp_msg;
	}
	public boolean isEggsTime() {
		return eggsTime;
	}
	public void setEggsTime(boolean eggsTime) {
		this.eggsTime = eggsTime;
	}
	public int getTotalPageNum() {
		return totalPageNum;
	}
	public void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}
	public int getStartOfPage() {
		return startOfPage;
	}
	public void setStartOfPage(int startOfPage) {
		this.startOfPage = startOfPage;
	}
	public int getResp_code() {
		return resp_code;
	}
	public void setResp_code(int resp_code) {
		this.resp_code = resp_code;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public String getTwo12Time() {
		return two12Time;
	}
	public void setTwo12Time(String two12Time) {
		this.two12Time = two12Time;
	}
	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public JSONArray getList() {
		return list;
	}
	public void setList(JSONArray list) {
		this.list = list;
	}
	/**
	 * jRes must not be null, or the first optInt throws NullPointerException. Missing number keys
	 * become 0, missing strings become empty, and a missing eggsTime becomes false.
	 */
	public AppFinanceTenderingRes(JSONObject jRes){
		setTotalNum(jRes.optInt("totalNum"));
		setResp_msg(jRes.optString("resp_msg"));
		setEggsTime(jRes.optBoolean("eggsTime"));
		setTotalPageNum(jRes.optInt("totalPageNum"));
		setStartOfPage(jRes.optInt("startOfPage"));
		setResp_code(jRes.optInt("resp_code"));
		setPageSize(jRes.optInt("pageSize"));
		setTwo12Time(jRes.optString("two12Time"));
		setPageNum(jRes.optInt("pageNum"));
		setList(jRes.optJSONArray("list"));
	}
}
