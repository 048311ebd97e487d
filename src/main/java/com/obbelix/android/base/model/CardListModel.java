/*
 * Mutable card record filled through setters after the reply is decrypted. Every field defaults to
 * an empty string, and only bank code, name, number and mode have getters.
 */
package com.obbelix.android.base.model;

/**
 * A bank card of the user, as listed in the reply "cardList" (decrypted field by field).
 * cardMode "2" and "3" are the two kinds of card the screens tell apart. Status, holder,
 * time and user are kept as received; no screen reads them.
 */
public class CardListModel {

	/**
	 * A getter returns null only if a setter was given null.
	 */
	private String bankCode = "";
	private String bankName = "";
	private String cardNo = "";
	private String cardMode = "";
	private String cardStatus = "";
	private String cardUserName = "";
	private String commitTime = "";
	private String userId = "";

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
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

	public String getCardMode() {
		return cardMode;
	}

	public void setCardMode(String cardMode) {
		this.cardMode = cardMode;
	}

	/**
	 * These four values are stored through setters, and the class offers no getter to read them
	 * back.
	 */
	public void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}

	public void setCardUserName(String cardUserName) {
		this.cardUserName = cardUserName;
	}

	public void setCommitTime(String commitTime) {
		this.commitTime = commitTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
