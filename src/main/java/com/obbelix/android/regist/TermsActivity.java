/*
 * Shows a terms or privacy page in a WebView. The page name and heading come from the "uri" and
 * "title" extras, and the page address is a fixed base followed by uri. With a network connection,
 * a loading dialog is shown until MyWebViewClient.onPageFinished closes it. Without one, only the
 * network dialog appears and the page is never loaded. onDestroy stops the WebView, detaches it
 * and destroys it before the base class runs.
 */
package com.obbelix.android.regist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.util.DisplayUtil;

/**
 * 
 * 功能简述: 关于第三方条款的界面
 */
@SuppressWarnings("deprecation")
public class TermsActivity extends BaseActivity {
	private LinearLayout webViewPlaceholder;
	private LinearLayout terms_back_main;
	private TextView terms_title;
	/**
	 * A relative page name such as "queryUserTerms.html", appended to the base address; if the
	 * extra is missing it is null.
	 */
	private String uri;
	private WebView terms_web;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		webViewPlaceholder = (LinearLayout) findViewById(R.id.webviewRelativeLayout);
		terms_title = (TextView) findViewById(R.id.terms_title);
		terms_back_main = (LinearLayout) findViewById(R.id.terms_back_main);
		terms_web = (WebView) findViewById(R.id.terms_web);

		terms_back_main.setOnClickListener(this); // 返回按钮

		// 隐私声明和使用条款跳转数据的获取
		Intent intent = getIntent();
		if (intent != null) {
			uri = intent.getStringExtra("uri");
			title = intent.getStringExtra("title");
		}
		terms_title.setText(title);
		// 验证网络连接是否有效
		if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
			DisplayUtil.showCustomDialog(this);
			// Returning here skips showLoading, so no loading dialog is left open when nothing
			// will load.
			return;
		} else {
			// webview加载条款的地址
			terms_web.loadUrl("http://www.p2p-site.example/" + uri);
			terms_web.getSettings().setUseWideViewPort(true);
			terms_web.getSettings().setBuiltInZoomControls(true);// 设置support zoom
			terms_web.getSettings().setJavaScriptEnabled(true);
			// 初始缩放为39%
			terms_web.setInitialScale(39);
			// With a WebViewClient set, links open inside this WebView, and onPageFinished gives a
			// point to close the loading dialog.
			terms_web.setWebViewClient(new MyWebViewClient());
		}
		// 加载效果
		showLoading("正在加载中...");
	}

	@Override
	protected int getContentViewId() {
		// Returns 0 because setContentView below inflates activity_terms directly.
		return 0;
	}

	@Override
	public void setContentView() {
		View viewMain = LayoutInflater.from(this).inflate(R.layout.activity_terms, null);
		setContentView(viewMain);
	}

	// 页面加载完成后关闭加载效果
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// This can run for every page that finishes loading, including later links;
			// dismissLoading is simply called again each time.
			dismissLoading();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.terms_back_main: //返回按钮
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// 退出时停止加载并移除、销毁WebView
		terms_web.stopLoading();
		webViewPlaceholder.removeView(terms_web);
		terms_web.removeAllViews();
		terms_web.destroy();
		super.onDestroy();
	}

}
