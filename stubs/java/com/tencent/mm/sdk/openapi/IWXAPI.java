/*
 * Stand-in for the WeChat SDK (these machines have neither WeChat nor its SDK): the app's handle
 * on WeChat. Written from the app's calls only; WXAPIFactory makes the one implementation.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** The app's handle on WeChat, made by WXAPIFactory.createWXAPI. */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	/**
	 * Hands handler the response intent carries, if any.
	 *
	 * @return whether intent carried a response
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
