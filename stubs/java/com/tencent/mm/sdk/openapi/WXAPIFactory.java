/*
 * Stand-in for the WeChat SDK (these machines have neither WeChat nor its SDK): makes the app's
 * IWXAPI. Written from the app's calls only. Nothing reaches WeChat; instead the API keeps the
 * last request the app sends, so a run can read it and play WeChat's part:
 * - getLastCreated() is the last API made, and its getLastReq() the last request the app sent
 *   through it; the app id is not kept, and registerApp just answers true;
 * - WeChat counts as installed and new enough only after setWXAppInstalled(true); it starts false;
 * - WeChat's answer comes back as an intent carrying the extras EXTRA_ERR_CODE (int, one of
 *   BaseResp.ErrCode) and EXTRA_OPEN_ID (String); handleIntent hands it to the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Makes the app's handle on WeChat. */
public class WXAPIFactory {

	/** Intent extra (int) with the errCode of WeChat's response. */
	public static final String EXTRA_ERR_CODE = "wxapi_standin_err_code";
	/** Intent extra (String) with the openId of WeChat's response. */
	public static final String EXTRA_OPEN_ID = "wxapi_standin_open_id";

	private static boolean sWXAppInstalled;
	private static WXAPI sLastCreated;

	public static IWXAPI createWXAPI(Context context, String appId) {
		sLastCreated = new WXAPI();
		return sLastCreated;
	}

	/** Sets whether WeChat counts as installed and new enough. */
	public static void setWXAppInstalled(boolean installed) {
		sWXAppInstalled = installed;
	}

	/** The API createWXAPI made last, or null. */
	public static WXAPI getLastCreated() {
		return sLastCreated;
	}

	/** The IWXAPI this stand-in makes; it remembers the last request the app sent. */
	public static class WXAPI implements IWXAPI {
		private BaseReq mLastReq;

		/** The request last passed to sendReq, or null. */
		public BaseReq getLastReq() {
			return mLastReq;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return sWXAppInstalled;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return sWXAppInstalled;
		}

		/** Keeps req; answers whether WeChat counts as installed. */
		@Override
		public boolean sendReq(BaseReq req) {
			mLastReq = req;
			return sWXAppInstalled;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
			// The SDK hands onResp a response of the request's own type, such as
			// SendMessageToWX.Resp, and passes WeChat's requests to onReq; this stub only ever
			// builds a plain BaseResp and never calls onReq.
			handler.onResp(resp);
			return true;
		}
	}
}
