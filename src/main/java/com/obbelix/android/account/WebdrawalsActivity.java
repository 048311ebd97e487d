/*
 * Runs a withdrawal through the payment gateway in a WebView. onCreate collects the gateway form
 * fields from the intent extras, encodes them with DisplayUtil.getMapString and POSTs them to
 * HFReqURL. MyWebViewClient shows a loading message for each page. When a finished page's URL
 * equals RetUrl, it hides the WebView and runs script that hands the page's body text to
 * myHandler.show, registered as "handler". The resultPageLoaded flag lets show act only once per
 * arrival at that page; show parses the text as JSON, opens the success or failure screen and
 * finishes.
 */
package com.obbelix.android.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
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
 * 汇付提现
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebdrawalsActivity extends BaseActivity {
	private WebView huifu_web ;
	private LinearLayout web_back;
	private TextView  webview_title;
	private LinearLayout webViewPlaceholder;
	private String HFReqURL;
	private String data;
	/**
	 * The front-end return address; loading this exact URL ends the flow.
	 */
	private String retUrl;
	/**
	 * Volatile because the WebViewClient callbacks set it on the UI thread, while show reads it on
	 * the WebView's own background thread.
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
		
		// The layout is inflated in setContentView below, not through this id.
		return 0;
	}
	@Override
	public void setContentView() {
		LayoutInflater li = LayoutInflater.from(WebdrawalsActivity.this);
        View view = li.inflate(R.layout.activity_loginhf, null);
        setContentView(view);
        
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		webViewPlaceholder = (LinearLayout)findViewById(R.id.webviewRelativeLayout);
		huifu_web = (WebView) findViewById(R.id.huifu_web);
		webview_title = find(TextView.class,R.id.webview_title);
		web_back = find(LinearLayout.class,R.id.webview_back);
		web_back.setOnClickListener(this);
		
		huifu_web.setWebChromeClient(webChromeClient);

		huifu_web.setWebViewClient(new MyWebViewClient());
		// Script must stay on for the gateway pages and for the call injected into the result
		// page.
		huifu_web.getSettings().setJavaScriptEnabled(true);
		huifu_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		huifu_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		huifu_web.requestFocus(); 
		//滚动条覆盖在内容外侧
		huifu_web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);  

		Intent intent = getIntent();
		
		if(intent !=null){
			HFReqURL = intent.getStringExtra("HFReqURL");
			retUrl = intent.getStringExtra("RetUrl");
			
			// Each extra goes in under its gateway field name, and a missing extra is stored as
			// null.
			Map<String, String> map = new HashMap<String, String>();
			map.put("Version",intent.getStringExtra("Version"));		//版本号
			map.put("CmdId", intent.getStringExtra("CmdId"));			//消息类型
			map.put("MerCustId", intent.getStringExtra("MerCustId"));	//商户客户号
			map.put("TransAmt", intent.getStringExtra("TransAmt"));		//交易金额
			map.put("UsrCustId", intent.getStringExtra("UsrCustId"));	//用户客户号
			map.put("OpenAcctId", intent.getStringExtra("OpenAcctId"));	//开户银行支行联行号
			map.put("BgRetUrl", intent.getStringExtra("BgRetUrl"));		//商户后台应答地址
			map.put("ChkValue", intent.getStringExtra("ChkValue"));	//汇付钱包专用签名字符串
			map.put("Remark", intent.getStringExtra("Remark"));			//备注
			map.put("OrdId", intent.getStringExtra("OrdId"));			//商户订单号
			map.put("MerPriv", intent.getStringExtra("MerPriv"));		//商户私有域
			map.put("RetUrl", intent.getStringExtra("RetUrl"));			//商户前台应答地址
			map.put("ServFee", intent.getStringExtra("ServFee"));		//服务费
			map.put("ServFeeAcctId", intent.getStringExtra("ServFeeAcctId"));// 服务费账户ID
			map.put("ReqExt", intent.getStringExtra("ReqExt"));			//请求扩展域
			
			
			//通过DisplayUtil.getMapString生成提交的数据
			data = DisplayUtil.getMapString(map);
			
		}
		
		// The form goes as the POST body, encoded with the platform default charset.
		huifu_web.postUrl(HFReqURL, data.getBytes());
	
  }
	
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
		// The WebView is stopped and detached from its parent before destroy.
		huifu_web.stopLoading();
		webViewPlaceholder.removeView(huifu_web);
		huifu_web.removeAllViews();
		huifu_web.destroy();
		super.onDestroy();
	}
	
	private class MyWebViewClient extends WebViewClient{
		//地址调用结束时,取消loading
		@Override
		public void onPageFinished(WebView view, String url) {
			// Only an exact string match counts, so the same address with added query parameters
			// is handled as an ordinary page.
			boolean result = url.equals(retUrl);
			dismissLoading();
			if(result){
				resultPageLoaded = true;
				//到达应答页面即隐藏webView，通过javascript取出页面中的json字串
				huifu_web.setVisibility(View.INVISIBLE);
				// Runs inside the page and passes its body text, which is read as the gateway's
				// JSON reply, to show.
				view.loadUrl("javascript:window.handler.show(document.body.innerText);");
			}else{
				super.onPageFinished(view, url);
			}
		}
		
		//证书校验失败时不继续加载
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load, and the page is not shown.
			handler.cancel();
		}
		
		//开始加载地址时,显示loading
		@SuppressWarnings("deprecation")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each new page clears the flag, so show ignores calls unless the last page to finish
			// was the result page.
			resultPageLoaded = false;
			view.getSettings().setJavaScriptEnabled(true);
			view.addJavascriptInterface(new myHandler(), "handler");//添加一个接口，使javascript可以识别方法
			super.onPageStarted(view, url, favicon);
			showLoading("页面加载中，请稍等...");
		}
		
	}
	
	private class myHandler{
		
		/**
		 * Called from page script. Success needs resp_msg "Success", resp_code 0 and
		 * returnMap.flag "S"; anything else, including text that is not JSON, leads to
		 * FailureActivity.
		 */
		@JavascriptInterface
		public void show(String data){
			//仅在应答页面加载完成后处理结果
			if(!resultPageLoaded){
				return;
			}
			// Cleared first, so only the first call per result page starts a screen.
			resultPageLoaded = false;
			
			//设置成功标识
			Intent intent = null;
			try{
				JSONObject jsonData = new JSONObject(data);
				String resp_msg = jsonData.optString("resp_msg");
				// A missing resp_code reads as 0.
				int resp_code = jsonData.optInt("resp_code");
				
				if(resp_msg.equals("Success") && resp_code == 0){
					JSONObject jsonObject = jsonData.optJSONObject("returnMap");
					// Without returnMap, jsonObject is null, this call throws, and the catch below
					// sends the user to the failure screen.
					String	flag = jsonObject.optString("flag");
					
					if(flag.equals("S")){
							intent  = new Intent(WebdrawalsActivity.this, SuccessActivity.class);
							intent.putExtra("title", "提现成功");
							intent.putExtra("message", "恭喜您，提现申请成功！");
							// 6 marks a withdrawal success for SuccessActivity.
							intent.putExtra("type", 6);//6:表示提现成功标识
					}else{
						
						intent  = new Intent(WebdrawalsActivity.this, FailureActivity.class);
						intent.putExtra("title", "提现失败");
						intent.putExtra("message", "提现失败");
						
					}
					
				}else{
					intent  = new Intent(WebdrawalsActivity.this, FailureActivity.class);
					intent.putExtra("title", "提现失败");
					intent.putExtra("message", "提现业务处理失败");
				}
				
			}catch(Exception e){
				intent  = new Intent(WebdrawalsActivity.this, FailureActivity.class);
				intent.putExtra("title", "提现失败");
				intent.putExtra("message", "提现业务处理失败");
				
			}
			// Called from the script-interface thread; finishing afterwards means Back does not
			// return to the gateway page.
			startActivity(intent);
			finish();
		}
		
	}
}
