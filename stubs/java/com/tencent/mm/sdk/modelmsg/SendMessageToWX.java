/*
 * Stand-in for the WeChat SDK (these machines have neither WeChat nor its SDK): sending a message
 * to WeChat. Written from the app's calls only.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Holds the request that shares a message. */
public class SendMessageToWX {

	/** Shares message to the place scene names. */
	public static class Req extends BaseReq {

		/** The scene of the user's timeline (moments). */
		public static final int WXSceneTimeline = 1;

		/** The app's tag for this request. */
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
