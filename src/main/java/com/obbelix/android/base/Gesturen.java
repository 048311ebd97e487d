/*
 * Holds a stored gesture value and returns it through HttpRestClient.decrypt, or an empty string
 * when nothing is stored.
 */
package com.obbelix.android.base;

import android.text.TextUtils;

import com.obbelix.android.base.net.HttpRestClient;

public class Gesturen {

	private String Gesturen = "";

	public String getGesturen() {
		return TextUtils.isEmpty(Gesturen) ? "" : HttpRestClient.decrypt(Gesturen);
	}

	public void setGesturen(String gesturen) {
		Gesturen = gesturen;
	}
	
}
