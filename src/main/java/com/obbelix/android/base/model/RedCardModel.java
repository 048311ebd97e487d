/*
 * Copies five fields out of the reply item at construction, so later changes to that JSON object
 * are not seen.
 */
package com.obbelix.android.base.model;

import org.json.JSONObject;

/**
 * A red envelope of the user, from an item of "dataInfo". A JSON null remark reads as "null",
 * which the list treats as no remark.
 */
public class RedCardModel {

	private String amount;
	private String typeName;
	private String remark;
	private String startTime;
	private String effectiveTime;

	public RedCardModel(JSONObject json) {
		// optString gives the text of a numeric amount, so a JSON 20 reads as "20".
		amount = json.optString("amount");
		typeName = json.optString("typeName");
		remark = json.optString("remark");
		startTime = json.optString("startTime");
		effectiveTime = json.optString("effectiveTime");
	}

	public String getAmount() {
		return amount;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getRemark() {
		return remark;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

}
