/*
 * Stand-in for the WeChat SDK (these machines have neither WeChat nor its SDK): the base of the
 * requests an app sends to WeChat. Written from the app's calls only.
 */
package com.tencent.mm.sdk.modelbase;

/** A request to WeChat, passed to IWXAPI.sendReq. */
public abstract class BaseReq {
}
