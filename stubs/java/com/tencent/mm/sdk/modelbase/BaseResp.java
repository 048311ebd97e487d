/*
 * Stand-in for the WeChat SDK (these machines have neither WeChat nor its SDK): the response
 * WeChat hands back to the app's IWXAPIEventHandler. Written from the app's calls only.
 */
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request. */
public class BaseResp {

	/** Outcomes of a request; values of errCode. */
	public interface ErrCode {
		int ERR_OK = 0;
		/**
		 * In the WeChat SDK these codes are negative (user cancel -2, auth denied -4, sent failed
		 * -3), unlike the values here.
		 */
		int ERR_USER_CANCEL = 1;
		int ERR_AUTH_DENIED = 2;
		int ERR_SENT_FAILED = 3;
	}

	/** One of the ErrCode values. */
	public int errCode;
	/** The WeChat user's id for this app. */
	public String openId;
}
