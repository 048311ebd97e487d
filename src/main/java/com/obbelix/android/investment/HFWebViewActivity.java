/*
 * Hosts a WebView that posts a payment-gateway form for either an investment (type 1, from an
 * InvestBorrowDetail extra) or a creditor-rights purchase (type 2, from a CreditorinfoMap extra).
 * It then watches page loads until the URL equals retUrl. At that point it injects script that
 * passes the page text to the registered Java handler. The handler parses that text as JSON and
 * opens SuccessActivity or FailureActivity. The volatile resultPageShown flag links the WebView
 * callbacks to the handler, so only a finished result page can trigger that navigation.
 */
package com.obbelix.android.investment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.account.FailureActivity;
import com.obbelix.android.account.SuccessActivity;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.net.WebFormData;
import com.obbelix.android.investment.model.CreditorinfoMap;
import com.obbelix.android.investment.model.InvestBorrowDetail;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class HFWebViewActivity extends BaseActivity {

	private LinearLayout btn_return;
	private WebView webView;
	private LinearLayout webViewPlaceholder;
	RequestParamsBuilder pars = null;
	private TextView webview_title;
	private String retUrl;
	private int type = 0;
	private InvestBorrowDetail ibd = null;
	private CreditorinfoMap cMap ;
	/**
	 * Set true only in onPageFinished for the result URL and cleared in onPageStarted and on first
	 * use in show(). It is volatile because JavascriptInterface methods run on a WebView
	 * background thread, not the UI thread.
	 */
	private volatile boolean resultPageShown = false;

	@Override
	protected int getContentViewId() {
		// Returns 0; the layout is inflated in the setContentView override instead.
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webViewPlaceholder = (LinearLayout) findViewById(R.id.webviewRelativeLayout);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		// The type extra picks which model supplies retUrl and the form fields; any other value
		// returns before init(), so webView stays null and nothing is loaded.
		if(type == 1){
			ibd = (InvestBorrowDetail)intent.getSerializableExtra("borrowDetail");
			retUrl = ibd.getRetUrl();
		}else if(type == 2){
			cMap = (CreditorinfoMap)intent.getSerializableExtra("creditorinfoMap");
			retUrl = cMap.getRetUrl();
		}else{
			return;
		}
		init();
	}

	WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Mirrors each page's document title into the header TextView.
			webview_title.setText(title);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	};

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		btn_return = (LinearLayout) find(View.class, R.id.bankcard_success_back);
		btn_return.setOnClickListener(this);

		webview_title = find(TextView.class, R.id.webview_title);

		webView = (WebView) find(View.class, R.id.webview);
		webView.setWebChromeClient(webChromeClient);

		webView.setWebViewClient(new MyWebViewClient());
		// The injected result-page script and the "handler" bridge both depend on JavaScript being
		// on.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.requestFocus();

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		String url = "";
		String paramets = "";
		if(type == 1){
			url = ibd.getHFReqURL();
			paramets = build_Invest_Parameters();
		}else if(type == 2){
			url = cMap.getHFReqURL();
			paramets = build_Creditor_Parameters();
		}
		// Sends the gateway URL and its form fields as a POST body rather than as a query string.
		webView.postUrl(url, paramets.getBytes());
	}

	private String build_Invest_Parameters() {

		// Keys and order follow the gateway's field names; numeric Version and MaxTenderRate are
		// turned into strings by concatenation with "".
		WebFormData params = new WebFormData();
		params.put("Version", ibd.getVersion() + "");
		params.put("CmdId", ibd.getCmdId());
		params.put("MerCustId", ibd.getMerCustId());
		params.put("OrdId", ibd.getOrdId());
		params.put("OrdDate", ibd.getOrdDate());
		params.put("TransAmt", ibd.getTransAmt());
		params.put("UsrCustId", ibd.getUsrCustId());
		params.put("MaxTenderRate", ibd.getMaxTenderRate() + "");
		params.put("BorrowerDetails", ibd.getBorrowerDetails());

		params.put("FreezeOrdId", ibd.getFreezeOrdId());
		params.put("BgRetUrl", ibd.getBgRetUrl());
		params.put("RetUrl", ibd.getRetUrl());

		params.put("MerPriv", ibd.getMerPriv());
		params.put("ReqExt", ibd.getReqExt());
		params.put("ChkValue", ibd.getChkValue());
		params.put("IsFreeze", ibd.getIsFreeze());

		return params.get();
	}

	private String build_Creditor_Parameters() {
		WebFormData params = new WebFormData();
		params.put("Version", cMap.getVersion());
		params.put("CmdId", cMap.getCmdId());
		params.put("MerCustId", cMap.getMerCustId());
		params.put("SellCustId", cMap.getSellCustId());
		params.put("CreditAmt", cMap.getCreditAmt());
		params.put("CreditDealAmt", cMap.getCreditDealAmt());
		params.put("BidDetails", cMap.getBidDetails());
		params.put("Fee", cMap.getFee());
		params.put("DivDetails", cMap.getDivDetails());
		params.put("BuyCustId", cMap.getBuyCustId());
		params.put("OrdId", cMap.getOrdId());
		params.put("OrdDate", cMap.getOrdDate());

		params.put("RetUrl", cMap.getRetUrl());
		params.put("BgRetUrl", cMap.getBgRetUrl());

		params.put("MerPriv", cMap.getMerPriv());
		params.put("ChkValue", cMap.getChkValue());

		return params.get();
	}

	@Override
	public void setContentView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_hf_webview, null);
		setContentView(view);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			boolean isResult = url.equals(retUrl);
			dismissLoading();
			if (isResult) {
				// Result page reached: hide it and hand its text to the JS handler
				resultPageShown = true;
				// Hides the WebView so the raw result text is not shown while the handler decides
				// where to go.
				webView.setVisibility(View.INVISIBLE);
				// Calls the Java object registered as "handler" in onPageStarted with the page's
				// visible text. The flag is set first, so show() accepts this call.
				view.loadUrl("javascript:window.handler.show(document.body.innerText);");
			} else {
				super.onPageFinished(view, url);
			}

		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Any SSL certificate error cancels the load and does not proceed.
			handler.cancel();
		}

		@Override
		@SuppressLint("SetJavaScriptEnabled")
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Clears the flag on every navigation, so a flag left over from an earlier page can
			// never let show() act on a different page.
			resultPageShown = false;
			view.getSettings().setJavaScriptEnabled(true);
			showLoading("正在加载中...");
			// Re-registers the bridge before each page loads, under the name the result-page
			// script calls.
			view.addJavascriptInterface(new myHandler(), "handler");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link and redirect in this WebView, so the gateway's redirect to retUrl
			// still passes through onPageFinished. Returning true stops the WebView from also
			// handling it itself.
			view.loadUrl(url);
			return true;
		}
	}

	private class myHandler {
		@JavascriptInterface
		public void show(String data) {
			// Ignores calls when the result page has not been reached, and clears the flag so one
			// result page starts at most one activity.
			if (!resultPageShown) {
				return;
			}
			resultPageShown = false;
			Intent intent = null;
			try {
				JSONObject jsonData = new JSONObject(data);
				String resp_msg = jsonData.optString("resp_msg");
				// optInt returns 0 when resp_code is missing, so a body with resp_msg "Success"
				// and no code still counts as success here.
				int resp_code = jsonData.optInt("resp_code");
				if (resp_msg.equals("Success") && resp_code == 0) {
					JSONObject returnMap = jsonData.optJSONObject("returnMap");
					// Only flag "S" counts as success; any other flag leads to FailureActivity
					// with the server's returnMap message.
					String flag = returnMap.optString("flag");
					if (flag.equals("S")) {
						intent = new Intent(HFWebViewActivity.this,
								SuccessActivity.class);
						if(type == 1){
							intent.putExtra("title", "投资成功");
							intent.putExtra("message", "恭喜您，投资成功！");
							if (ibd != null) {
								String tid = returnMap.optString("tId");
								intent.putExtra("RespCounts", ibd.getRespCounts());
								intent.putExtra("RespSwitch", ibd.getRespSwitch());
								intent.putExtra("TransAmt", ibd.getTransAmt());
								intent.putExtra("taId", tid);
							}
						}else if(type == 2){
							intent.putExtra("title", "购买成功");
							intent.putExtra("message", "恭喜您，债权购买成功！");
						}
					}else{
						intent = new Intent(HFWebViewActivity.this,
								FailureActivity.class);
						if(type == 1){
							intent.putExtra("title", "投资失败");
						}else if(type == 2){
							intent.putExtra("title", "购买失败");
						}
						intent.putExtra("message",
								returnMap.optString("message"));
					}
				}else{
					intent = new Intent(HFWebViewActivity.this,
							FailureActivity.class);
					if(type == 1){
						intent.putExtra("title", "投资失败");
						intent.putExtra("message",
								"投资处理失败");
					}else if(type == 2){
						intent.putExtra("title", "购买失败");
						intent.putExtra("message",
								"购买债权失败");
					}
				}
			} catch (Exception e) {
				intent = new Intent(HFWebViewActivity.this,
						FailureActivity.class);
				if(type == 1){
					intent.putExtra("title", "投资失败");
					intent.putExtra("message",
							"投资处理失败");
				}else if(type == 2){
					intent.putExtra("title", "购买失败");
					intent.putExtra("message",
							"购买债权失败");
				}
			}
			// For a type other than 1 or 2, the intent carries no title or message, only this
			// type.
			intent.putExtra("type", type);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bankcard_success_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// Stops loading, detaches and destroys the WebView in that order before the activity
			// is torn down; the null check covers the case where init() never ran.
			webView.stopLoading();
			webViewPlaceholder.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}
}
