/*
 * Stand-in for the WeChat SDK (these machines have neither WeChat nor its SDK): a web page to
 * share. Written from the app's calls only.
 */
package com.tencent.mm.sdk.modelmsg;

/** The web page a WXMediaMessage shares. */
public class WXWebpageObject {

	public String webpageUrl;
}
