/*
 * Stand-in for the WeChat SDK (these machines have neither WeChat nor its SDK): what
 * IWXAPI.handleIntent hands WeChat's requests and responses to. Written from the app's calls only.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Receives what WeChat sends back to the app. */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
