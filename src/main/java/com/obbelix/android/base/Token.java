/*
 * Plain holder for the session key that requests send as token_key.
 */
package com.obbelix.android.base;

/**
 * The session key the server gives at login, stored with Gson under "token". A new Token holds
 * "" (no session).
 */
public class Token {

	/**
	 * Starts empty, so getTokenKey returns null only after setTokenKey(null).
	 */
	private String tokenKey = "";

	public String getTokenKey() {
		return tokenKey;
	}

	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}

}
