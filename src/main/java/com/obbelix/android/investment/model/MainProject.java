/*
 * Holds one project summary read from JSON, given either as an already parsed JSONObject or as raw
 * JSON text. Both constructors read the same nine keys with the opt methods, so a missing key
 * leaves 0 or an empty string. getTimeLimitUnitText turns the unit key into a Chinese unit suffix.
 */
package com.obbelix.android.investment.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MainProject {
	private int id;
	private String type;
	private String title;
	private String annualRate;
	private int timeLimit;
	private String timeLimitUnit;
	private String total;
	private int paymentMode;
	private int borrow_progress;

	/**
	 * json must be non-null. The keys are snake_case ("annual_rate", "time_limit",
	 * "time_limit_unit", "borrow_progress"), except paymentMode.
	 */
	public MainProject(JSONObject json) {
		this.id = json.optInt("id");
		this.type = json.optString("type");
		this.title = json.optString("title");
		this.annualRate = json.optString("annual_rate");
		this.timeLimit = json.optInt("time_limit");
		this.timeLimitUnit = json.optString("time_limit_unit");
		this.total = json.optString("total");
		this.paymentMode = json.optInt("paymentMode");
		this.borrow_progress = json.optInt("borrow_progress");
	}

	/**
	 * If jsonStr is not valid JSON, the JSONException is caught and printed, and no field is
	 * assigned, so the ints stay 0 and the Strings stay null.
	 */
	public MainProject(String jsonStr) {
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			this.id = json.optInt("id");
			this.type = json.optString("type");
			this.title = json.optString("title");
			this.annualRate = json.optString("annual_rate");
			this.timeLimit = json.optInt("time_limit");
			this.timeLimitUnit = json.optString("time_limit_unit");
			this.total = json.optString("total");
			this.paymentMode = json.optInt("paymentMode");
			this.borrow_progress = json.optInt("borrow_progress");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAnnualRate() {
		return annualRate;
	}

	public void setAnnualRate(String annualRate) {
		this.annualRate = annualRate;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getTimeLimitUnit() {
		return timeLimitUnit;
	}

	public void setTimeLimitUnit(String timeLimitUnit) {
		this.timeLimitUnit = timeLimitUnit;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public int getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}

	/**
	 * Reads the borrow_progress field; the accessor names differ from both the field and its JSON
	 * key.
	 */
	public int getProgress() {
		return borrow_progress;
	}

	public void setProgress(int progress) {
		this.borrow_progress = progress;
	}

	/**
	 * Compares the unit exactly and case-sensitively: "day" gives 天, "month" gives 个月, and "year"
	 * gives 年. Anything else, including the empty string from a missing key, gives an empty
	 * string. timeLimitUnit is dereferenced first, so it must be non-null.
	 */
	public String getTimeLimitUnitText() {
		String unitText = "";
		if (timeLimitUnit.equals("day")) {
			unitText = "天";
		} else if (timeLimitUnit.equals("month")) {
			unitText = "个月";
		} else if (timeLimitUnit.equals("year")) {
			unitText = "年";
		}

		return unitText;
	}
}
