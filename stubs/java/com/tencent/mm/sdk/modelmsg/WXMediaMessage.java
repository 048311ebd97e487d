/*
 * Stand-in for the WeChat SDK (these machines have neither WeChat nor its SDK): a message to
 * share. Written from the app's calls only.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/** A shared message: what it shares, with a title, a description and a thumbnail. */
public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public Bitmap thumbImage;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumb) {
		// The SDK compresses the bitmap into thumbData bytes; this stub keeps the Bitmap itself.
		thumbImage = thumb;
	}
}
