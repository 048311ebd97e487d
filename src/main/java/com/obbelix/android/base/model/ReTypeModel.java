package com.obbelix.android.base.model;

/**
 * 
 * 充值渠道类
 *
 */
public class ReTypeModel {

	private int isQuick;// 是否是快捷支付 标志
	private int type;// 充值渠道标识
	/**
	 * Unset ints stay 0.
	 */
	private int bank_type;
	private boolean isFirst;

	public int getIsQuick() {
		return isQuick;
	}

	public void setIsQuick(int isQuick) {
		this.isQuick = isQuick;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBank_type() {
		return bank_type;
	}

	public void setBank_type(int bank_type) {
		this.bank_type = bank_type;
	}

	/**
	 * isFirst defaults to false. Its setter is named setFirst, not setIsFirst.
	 */
	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

}
