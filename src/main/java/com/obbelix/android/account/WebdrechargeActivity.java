/*
 * Runs a recharge through the payment gateway in a WebView, much like the withdrawal screen but
 * with the recharge fields and messages. onCreate builds the form from intent extras. A
 * short-lived thread then sends message 1 to the sumbit Handler, which POSTs the form to HFReqURL.
 * MyWebViewClient watches for RetUrl; on that page it hides the WebView and runs script that
 * passes the body text to myHandler.show through the "handler" interface. show, guarded by
 * resultPageLoaded, parses the JSON reply and opens the success or failure screen before
 * finishing.
 */
package com.obbelix.android.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.util.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The title starts as a fixed text and is replaced by each page's own title.
 */
public class WebdrechargeActivity extends BaseActivity {
	private WebView webView ;
	private LinearLayout webview_back;
	private TextView  webview_title;
	private LinearLayout webViewPlaceholder;
	private String HFReqURL;
	/**
	 * The form body from DisplayUtil.getMapString; when it is empty, the POST is never made.
	 */
	private String data;
	/**
	 * Taken from the "RetUrl" extra, as withdrawal does: the gateway sends the browser back to
	 * the front-end return address.
	 */
	private String retUrl;
	/**
	 * Volatile because the client callbacks write it on the UI thread and show reads it on the
	 * WebView's script thread.
	 */
	private volatile boolean resultPageLoaded;
	WebChromeClient webChromeClient = new WebChromeClient() {
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			webview_title.setText(title);		//设置显示的网页标题
		}
	};
	@Override
	protected int getContentViewId() {
		// The layout comes from setContentView below.
		return 0;
	}
	
	@Override
	public void setContentView() {
		LayoutInflater li = LayoutInflater.from(WebdrechargeActivity.this);
        View view = li.inflate(R.layout.activity_loginhf, null);
        setContentView(view);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		webViewPlaceholder = (LinearLayout)findViewById(R.id.webviewRelativeLayout);
		webView = (WebView) findViewById(R.id.huifu_web);
		webview_title = find(TextView.class,R.id.webview_title);
		webview_back = find(LinearLayout.class,R.id.webview_back);
		webview_back.setOnClickListener(this);
		// Shown until the first page reports its own title through webChromeClient.
		webview_title.setText("充值");

		webView.setWebChromeClient(webChromeClient);
		
		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// A wide viewport with overview mode lets a wide gateway page fit the screen width.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		Intent intent = getIntent();
		
		if (intent != null) {
			HFReqURL = intent.getStringExtra("HFReqURL");
			retUrl = intent.getStringExtra("RetUrl");
			// Unlike the withdrawal form, this one carries GateBusiId, OpenBankId, DcFlag and
			// OrdDate, and has no OpenAcctId or service-fee fields.
			Map<String, String> map = new HashMap<String, String>();
			map.put("Version",intent.getStringExtra("Version"));			//版本号
			map.put("CmdId", intent.getStringExtra("CmdId"));				//消息类型
			map.put("MerCustId", intent.getStringExtra("MerCustId"));		//商户客户号
			map.put("TransAmt", intent.getStringExtra("TransAmt"));			//交易金额
			map.put("UsrCustId", intent.getStringExtra("UsrCustId"));	 	//用户客户号
			map.put("BgRetUrl", intent.getStringExtra("BgRetUrl"));			//商户后台应答地址
			map.put("ChkValue", intent.getStringExtra("ChkValue"));			//汇付钱包专用签名字符串
			map.put("Remark", intent.getStringExtra("Remark"));				//备注
			map.put("OrdId", intent.getStringExtra("OrdId"));				//商户订单号
			map.put("MerPriv", intent.getStringExtra("MerPriv"));			//商户私有域
			map.put("RetUrl", intent.getStringExtra("RetUrl"));				//商户前台应答地址
			map.put("GateBusiId", intent.getStringExtra("GateBusiId"));		//支付方式
			map.put("OpenBankId", intent.getStringExtra("OpenBankId"));		//银行行号
			map.put("DcFlag", intent.getStringExtra("DcFlag"));				//借贷标识
			map.put("OrdDate", intent.getStringExtra("OrdDate"));			//订单日期
			
			data = DisplayUtil.getMapString(map);
		}
		//开启一个线程延迟加载
		new Thread(new Runnable() {
			@Override
			public void run() {
				//发送message
				sumbit.sendEmptyMessage(1);
			}
		}).start();
		
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and can
	 * drive the WebView. Message 1 with non-empty data posts the form; with empty data nothing
	 * loads and no loading message appears.
	 */
	Handler sumbit = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1 && !TextUtils.isEmpty(data)) {
				//添加请求链接
				webView.postUrl(HFReqURL, data.getBytes());	
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.webview_back:
				finish();
			break;
		}
	}
	@Override
	public void onDestroy() {
		// The WebView is stopped, detached from the placeholder and destroyed before the
		// superclass teardown.
		webView.stopLoading();
		webViewPlaceholder.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
		super.onDestroy();
	}
	
	/**
	 * Sends the page to the result branch when a load ends at the return address, and registers
	 * the script interface again at each page start.
	 */
	@SuppressLint("SetJavaScriptEnabled") 	//添加接口，需要知道地址什么时候获取结束，js返回的json字串
	private class MyWebViewClient extends WebViewClient{
		//地址调用结束时,取消loading
		@Override
		public void onPageFinished(WebView view, String url) {
			// Exact string equality with the "RetUrl" extra. A redirect with an extra query
			// string is not recognised as the result page.
			boolean result = url.equals(retUrl);
			dismissLoading();
			if(result){
				resultPageLoaded = true;
				// Hiding the WebView keeps the raw JSON reply off screen while the result screen
				// opens.
				webView.setVisibility(View.INVISIBLE);
				view.loadUrl("javascript:window.handler.show(document.body.innerText);");
			}else{
				super.onPageFinished(view, url);
			}
		}
		
		//证书校验失败时不继续加载
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load.
			handler.cancel();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Clearing the flag here means a later page load cancels a pending result before show
			// can act on it.
			resultPageLoaded = false;
			view.getSettings().setJavaScriptEnabled(true);
			// Registered as "handler" so the injected script can call show.
			view.addJavascriptInterface(new myHandler(), "handler");
			super.onPageStarted(view, url, favicon);
			showLoading("页面加载中，请稍等...");
		}
	}
	
	/**
	 * The script interface; show runs on a WebView background thread, not the UI thread.
	 */
	private class myHandler {
		
		/**
		 * 汇付充值通用回调
		 */
		@JavascriptInterface
		public void show(String data) {
			//仅在应答页面加载完成后处理结果
			if (!resultPageLoaded) {
				return;
			}
			// Cleared first, so repeated calls from one result page open only one screen.
			resultPageLoaded = false;
			Intent intent = null;
			try {
				JSONObject jsonData = new JSONObject(data);
				String resp_msg = jsonData.optString("resp_msg");
				int resp_code = jsonData.optInt("resp_code");
				// A missing resp_msg reads as empty and a missing resp_code as 0; both must match
				// before flag is checked.
				if (resp_msg.equals("Success") && resp_code == 0) {
					JSONObject jsonObject = jsonData.optJSONObject("returnMap");
					// A reply without returnMap makes this call throw, and the catch turns that
					// into the failure screen.
					String flag = jsonObject.optString("flag");
					
					if (flag.equals("S")) {
						intent = new Intent(WebdrechargeActivity.this, SuccessActivity.class);
						intent.putExtra("title", "充值成功");
						intent.putExtra("message", "恭喜您，充值成功");
						// 5 marks a recharge success for SuccessActivity.
						intent.putExtra("type", 5);							//5:表示充值成功标识
					} else {
						intent = new Intent(WebdrechargeActivity.this, FailureActivity.class);
						intent.putExtra("title", "充值失败");
						intent.putExtra("message", "充值失败");
					}
				} else {
					//签名不正确，或者其他错误
					intent = new Intent(WebdrechargeActivity.this, FailureActivity.class);
					intent.putExtra("title", "充值失败");
					intent.putExtra("message", "充值业务处理失败");
				}
			} catch (Exception e) {
				// Text that is not JSON also lands on the failure screen.
				intent = new Intent(WebdrechargeActivity.this, FailureActivity.class);
				intent.putExtra("title", "充值失败");
				intent.putExtra("message", "充值业务处理失败");
			}
			// Closes this screen once the result screen is started.
			startActivity(intent);
			finish();
		}
	}
}
