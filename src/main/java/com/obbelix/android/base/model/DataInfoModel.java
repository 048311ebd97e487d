package com.obbelix.android.base.model;

/**
 * Plain holder whose fields are all Strings and start null until set, so callers parse any amount
 * or time themselves.
 */
public class DataInfoModel {

	private String fundMode;
	private String recordTime;
	private String handleSum;
	
	public String getFundMode() {
		return fundMode;
	}
	public void setFundMode(String fundMode) {
		this.fundMode = fundMode;
	}
	public String getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	public String getHandleSum() {
		return handleSum;
	}
	public void setHandleSum(String handleSum) {
		this.handleSum = handleSum;
	}
}
