package com.obbelix.android.base.model;

/**
 * The card of the last successful withdrawal, stored with Gson under "withdrawls".
 * withdrawls is true once such a card is stored.
 */
public class WithdrawlsModel {

	private boolean withdrawls;
	private String bankName = "";
	private String cardNo = "";
	private String bankCode = "";

	public boolean isWithdrawls() {
		return withdrawls;
	}

	public void setWithdrawls(boolean withdrawls) {
		this.withdrawls = withdrawls;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

}
