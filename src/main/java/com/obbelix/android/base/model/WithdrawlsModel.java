/*
 * Adds one flag to CardListModel that records whether the stored card is set.
 */
package com.obbelix.android.base.model;

/**
 * The card of the last successful withdrawal, stored with Gson under "withdrawls".
 * withdrawls is true once such a card is stored.
 */
public class WithdrawlsModel extends CardListModel {

	/**
	 * False by default, so a newly made model reads as having no stored card.
	 */
	private boolean withdrawls;

	public boolean isWithdrawls() {
		return withdrawls;
	}

	public void setWithdrawls(boolean withdrawls) {
		this.withdrawls = withdrawls;
	}

}
