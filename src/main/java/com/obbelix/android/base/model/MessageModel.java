package com.obbelix.android.base.model;

/**
 * Unset counts stay 0.
 */
public class MessageModel {
	private int redEnvelopesCount;
	private int payNum;
	public int getRedEnvelopesCount() {
		return redEnvelopesCount;
	}
	public void setRedEnvelopesCount(int redEnvelopesCount) {
		this.redEnvelopesCount = redEnvelopesCount;
	}
	public int getPayNum() {
		return payNum;
	}
	public void setPayNum(int payNum) {
		this.payNum = payNum;
	}
}
