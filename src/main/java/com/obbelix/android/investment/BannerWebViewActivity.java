/*
 * Opens the URL from the "url" extra in a WebView under the "title" extra, after appending
 * token_key, call_id and ie query parameters. setContentView is overridden to inflate
 * activity_banner_webview itself, while getContentViewId returns 0. The loading indicator shown
 * after loadUrl is cleared by the client's onPageFinished. onDestroy stops the WebView, detaches
 * it and destroys it before the base class cleans up.
 */
package com.obbelix.android.investment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;

/**
 * banner图特殊链接
 * 页面
 */
public class BannerWebViewActivity extends BaseActivity {
    private LinearLayout btn_return;
    private WebView webView;
    /**
     * Replaced by the extra in onCreate; init calls indexOf on it, so the "url" extra must be
     * present.
     */
    private String url = "";
    private String title = "";
    private LinearLayout webViewPlaceholder;
    private TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);	
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        init();
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	private void init(){
    	btn_return = (LinearLayout) find(View.class,R.id.bankcard_success_back);
        btn_return.setOnClickListener(this);
        webViewPlaceholder = (LinearLayout) findViewById(R.id.webviewRelativeLayout);
        
        tv_title=(TextView) find(View.class, R.id.banner_title);
        tv_title.setText(title);
        webView = (WebView) find(View.class, R.id.webview);
        /*得到webview的配置*/
        WebSettings settings = webView.getSettings();
        //viewport的标签.
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new MyWebViewClient());
        //自适应。
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);// 设置webview支持javascript脚本
        webView.setWebChromeClient(new WebChromeClient());//支持输入框操作。
        StringBuffer builder = new StringBuffer();
        // The token key is inserted as-is and call_id is the current time in milliseconds.
        builder.append("token_key=" + getToken().getTokenKey());
        builder.append("&call_id="+String.valueOf(System.currentTimeMillis()));
        builder.append("&ie=UTF-8");
        // Example: a url ending "p?a=1" becomes "p?a=1&token_key=…", while one ending "p" becomes
        // "p?token_key=…".
        if(url.indexOf("?")!=-1){
        	url = url + "&" + builder.toString();
        }else{
        	url = url + "?" + builder.toString();
        }
        
        webView.loadUrl(url);
        // Shown after loadUrl; dismissed when MyWebViewClient reports the page finished.
        showLoading("正在加载中...");
    }

    private class MyWebViewClient extends WebViewClient {
    	@Override
    	public void onReceivedSslError(WebView view, SslErrorHandler handler,
    			SslError error) {
    		// Any certificate error cancels the load instead of proceeding.
    		handler.cancel();
    	}
    	@Override
    	public void onPageFinished(WebView view,String url){
	       	dismissLoading();
	       	super.onPageFinished(view, url);
    	}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击返回
            case R.id.bankcard_success_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        webView.stopLoading();
        // The WebView is detached from its placeholder and emptied before destroy is called.
        webViewPlaceholder.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

	@Override
	protected int getContentViewId() {
		return 0;
	}
	
	@Override
    public void setContentView() {
        // Inflated with a null parent, so the XML root's layout params are not applied; the View
        // overload of setContentView attaches it.
        View viewToLoad = LayoutInflater.from(this).inflate(
                R.layout.activity_banner_webview, null);
        setContentView(viewToLoad);
    }
	
}
