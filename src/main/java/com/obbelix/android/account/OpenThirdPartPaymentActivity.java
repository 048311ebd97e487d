/*
 * Runs a third-party account-opening flow inside a WebView. On create it configures the WebView
 * and the give-up dialog, then posts a token-carrying request. A successful reply becomes an
 * OpenThirdModel; SendHuifu encodes its fields as a form body, and a main-thread Handler posts
 * that body to the model's request URL. When a page finishes at the model's return URL, the view
 * is hidden and the page text is passed through the JavaScript bridge to show, which parses it and
 * opens SuccessActivity or FailureActivity. formSent and resultPageLoaded coordinate these steps
 * across the web callbacks, the bridge and the back key.
 */
package com.obbelix.android.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.obbelix.android.base.model.OpenThirdModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.view.CustomDialog;
import com.obbelix.android.main.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开户三方支付页面
 */
public class OpenThirdPartPaymentActivity extends BaseActivity {
	private LinearLayout webViewPlaceholder;
	/**
	 * Encoded form body written by SendHuifu and read by the sumbit Handler; it stays null until
	 * the first SendHuifu call.
	 */
	private String data;
	private CustomDialog giveupDialog;
	private OpenThirdModel openThirdModel;
	private TextView giveup_open, openthird_title;
	private WebView webView;
	/**
	 * Set to 1 by SendHuifu and reset to 0 when the back key resubmits the form.
	 */
	private int formSent = 0;
	/**
	 * Volatile because the web callbacks write it on the UI thread, while the bridge method reads
	 * and clears it on the WebView's JavaScript thread.
	 */
	private volatile boolean resultPageLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	};

	private void initView() {
		webViewPlaceholder = (LinearLayout) findViewById(R.id.webviewRelativeLayout);
		giveup_open = find(TextView.class, R.id.give_up_open);
		openthird_title = find(TextView.class, R.id.openthird_title);
		webView = (WebView) findViewById(R.id.thirdpartpayment);
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(new MyWebViewClient());// 设置默认浏览器不调用就会调用手机默认浏览器
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		giveup_open.setOnClickListener(this);
		// The dialog is built before any click can reach onClick, which relies on giveupDialog
		// being non-null.
		showEditDialog();
		// Without a network only the notice dialog appears, no request is sent, and the WebView
		// stays blank.
		if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
			DisplayUtil.showCustomDialog(OpenThirdPartPaymentActivity.this);
		} else {
			RequestParamsBuilder builder = new RequestParamsBuilder();
			builder.put("token_key", getToken().getTokenKey());
			builder.put("call_id", String.valueOf(System.currentTimeMillis()));
			builder.put("format", "json");
			builder.put("ie", "UTF-8");
			HttpRestClient.post(OpenThirdPartPaymentActivity.this,
					"https://www.lender-portal.example/appOpenHfAccount.do",
					builder.build(), mOpenThirdHandler);
		}
	}

	WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// 设置标题
			super.onReceivedTitle(view, title);
			// The page's own title becomes the screen title.
			openthird_title.setText(title);
		}
	};

	@Override
	public void onDestroy() {
		// Loading stops and the view is detached from its container before destroy;
		// super.onDestroy runs last.
		webView.stopLoading();
		webViewPlaceholder.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
		super.onDestroy();
	};

	@Override
	protected int getContentViewId() {
		// Returns 0; the layout is supplied by the setContentView override below.
		return 0;
	}

	@Override
	public void setContentView() {
		View viewToLoad = LayoutInflater.from(this).inflate(
				R.layout.activity_openthirdpartpayment, null);
		this.setContentView(viewToLoad);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.give_up_open:
			giveupDialog.show();
			break;
		}
	}

	/**
	 * Both success overloads feed a single JSON object to openThird, with arrays contributing
	 * element 0. Either failure path only shows a toast. onPostProcessResponse is overridden with
	 * an empty body.
	 */
	private JsonHttpResponseHandler mOpenThirdHandler = new JsonHttpResponseHandler() {
		@Override
		public void onPostProcessResponse(ResponseHandlerInterface instance,
				HttpResponse response) {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			if (statusCode == 200 && response != null) {
				openThird(response);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			if (statusCode == 200 && response != null && response.length() > 0) {
				JSONObject json = response.optJSONObject(0);
				if (json != null) {
					openThird(json);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			toast("开户失败");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			toast("开户失败");
		}

	};

	private void showEditDialog() {
		// Fixed 300 by 168 non-cancelable dialog: the first button only dismisses it. The second
		// returns to MainActivity with CLEAR_TOP and extra dib66 set to 2, then finishes.
		giveupDialog = new CustomDialog(this, 300, 168, R.style.CustomDialog,
				false);
		giveupDialog.setTitle("提示");
		giveupDialog.setContent("亲，确定放弃开通吗？");
		giveupDialog.setDialog_button1("再想想");
		giveupDialog.setDialog_button2("放弃");
		giveupDialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				giveupDialog.dismiss();
			}
		});
		giveupDialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OpenThirdPartPaymentActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dib66", 2);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Only resp_code 0 together with resp_msg "Success" builds the model and submits the form;
	 * every other reply just clears loading.
	 */
	private void openThird(JSONObject json) {
		int responseCode = json.optInt("resp_code");
		String respMsg = json.optString("resp_msg", "");
		if (responseCode == 0) {
			if (respMsg.equals("Success")) {
				openThirdModel = new OpenThirdModel(json);
				SendHuifu();
			} else {
				dismissLoading();
			}
		} else {
			dismissLoading();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is taken over only while the WebView has history. If a form has just been sent,
		// the form is posted again and the flag is cleared. Otherwise the activity leaves for
		// MainActivity exactly as the give-up button does.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			if (formSent == 1) {
				SendHuifu();
				formSent = 0;
			} else {
				Intent intent = new Intent(OpenThirdPartPaymentActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dib66", 2);
				startActivity(intent);
				finish();
			}
			return true;
		}
		// With no WebView history, false is returned and the key is not handled here.
		return false;
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书校验失败时停止加载网页
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each new page clears the flag, so a result flag left from an earlier page cannot let
			// show act. The bridge is registered as "handler" on every page start.
			resultPageLoaded = false;
			view.getSettings().setJavaScriptEnabled(true);// 加上这句话才能使用javascrip方法
			view.addJavascriptInterface(new myHandler(), "handler");// 设置js接口，所有的JS调用Android
			super.onPageStarted(view, url, favicon);
			showLoading("页面加载中，请稍等...");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// openThirdModel is set before any page loads, because pages are only posted from
			// SendHuifu. The match against the return URL is exact string equality.
			boolean equal = url.equals(openThirdModel.getRetUrl());
			dismissLoading();
			if (equal) {
				resultPageLoaded = true;
				// Hides the raw result page before its body text is read out.
				webView.setVisibility(View.INVISIBLE);
				view.loadUrl("javascript:window.handler.show(document.body.innerText);");// 执行后会调用.show()方法.
			} else {
				super.onPageFinished(view, url);
			}

		}

	}

	private class myHandler {// 接口集
		@JavascriptInterface
		public void show(String data) {
			// 仅在应答页面加载完成后处理结果
			if (!resultPageLoaded) {
				return;
			}
			resultPageLoaded = false;
			Intent intent;
			try {
				JSONObject jsonData = new JSONObject(data);
				String resp_msg = jsonData.optString("resp_msg");
				int resp_code = jsonData.optInt("resp_code");
				// Success needs both resp_msg "Success" and resp_code 0, plus returnMap.flag equal
				// to "S". The catch also covers a missing returnMap: optJSONObject then returns
				// null, and the optString call on it throws.
				if (resp_msg.equals("Success") && resp_code == 0) {
					String flag = jsonData.optJSONObject("returnMap").optString(
							"flag");
					if (flag.equals("S")) {
						intent = new Intent(OpenThirdPartPaymentActivity.this,
								SuccessActivity.class);
						intent.putExtra("title", "恭喜您，开户成功！");
						intent.putExtra("type", 3);
						intent.putExtra("message", "开户成功");
					} else {
						intent = new Intent(OpenThirdPartPaymentActivity.this,
								FailureActivity.class);
						intent.putExtra("title", "开户失败");
						intent.putExtra("message", "开户失败");
					}
				} else {
					intent = new Intent(OpenThirdPartPaymentActivity.this,
							FailureActivity.class);
					intent.putExtra("title", "开户失败");
					intent.putExtra("message", "开户失败");
				}
			} catch (Exception e) {
				intent = new Intent(OpenThirdPartPaymentActivity.this,
						FailureActivity.class);
				intent.putExtra("title", "开户失败");
				intent.putExtra("message", "开户失败");
			}
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Created during activity construction, so messages are handled on the main thread's looper.
	 * what 1 posts data's bytes, in the platform default charset, to the model's request URL.
	 */
	Handler sumbit = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (!TextUtils.isEmpty(data)) {
					webView.postUrl(openThirdModel.getHFReqURL(),
							data.getBytes());// post方式提交网址
				}
				break;
			}
		};
	};

	private void SendHuifu() {
		formSent = 1;
		// Copies fourteen model fields into a map, and DisplayUtil.getMapString turns the map into
		// the body string. The background thread only sends message 1, so the actual postUrl call
		// happens on the Handler's thread.
		Map<String, String> map = new HashMap<String, String>();
		map.put("Version", openThirdModel.getVersion());
		map.put("CmdId", openThirdModel.getCmdId());
		map.put("MerCustId", openThirdModel.getMerCustId());
		map.put("RetUrl", openThirdModel.getRetUrl());
		map.put("BgRetUrl", openThirdModel.getBgRetUrl());
		map.put("UsrId", openThirdModel.getUsrId());
		map.put("UsrName", openThirdModel.getUsrName());
		map.put("IdType", openThirdModel.getIdType());
		map.put("IdNo", openThirdModel.getIdNo());
		map.put("UsrMp", openThirdModel.getUsrMp());
		map.put("UsrEmail", openThirdModel.getUsrEmail());
		map.put("MerPriv", openThirdModel.getMerPriv());
		map.put("CharSet", openThirdModel.getCharSet());
		map.put("ChkValue", openThirdModel.getChkValue());
		data = DisplayUtil.getMapString(map);
		new Thread(new Runnable() {
			@Override
			public void run() {
				sumbit.sendEmptyMessage(1);
			}
		}).start();
	}
}
