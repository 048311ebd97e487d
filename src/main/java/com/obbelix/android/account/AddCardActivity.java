/*
 * Adds a bank card in three stages: it asks the server for signed bind parameters, posts them as a
 * form into a WebView, and reads the result page that the WebView ends on. onCreate sets up the
 * WebView and, if the network is up, calls beginAddBankCard. The JSON reply goes through
 * mResponseHandler to handleAssetAccount, which builds addBankCardModel, and addBankCard turns
 * that model into the form body held in data. bankHandler performs the post on the main thread,
 * and MyWebViewClient watches for the page whose URL equals the model's BgRetUrl. Script on that
 * page hands its text to myHandler.show, which opens SuccessActivity or FailureActivity, with
 * resultPageLoaded shared between the page callbacks and show.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.AddBankCardModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: AddCardActivity
 * @Description: 添加银行卡
 */
@SuppressLint({"SetJavaScriptEnabled", "InflateParams"})
public class AddCardActivity extends BaseActivity {
    private TextView add_bankcard_title;
    private LinearLayout bankcard_add_back;

    private WebView add_bankcard_webview;
    private LinearLayout webViewPlaceholder;

    private AddBankCardModel addBankCardModel;

    // Form-encoded body built by addBankCard from addBankCardModel; the post is skipped while it
    // is null or empty.
    private String data;
    // True only after the BgRetUrl page has finished loading and before its result is handled. The
    // page callbacks write it on the UI thread, while show reads it on the WebView's JavaScript
    // bridge thread, so it is volatile.
    private volatile boolean resultPageLoaded;
    // Created while the activity is constructed, so its messages are handled on the main looper;
    // message 1, sent by addBankCard, starts the post.
    Handler bankHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && !TextUtils.isEmpty(data)) {
                // The body is sent as the POST payload to HFReqURL, encoded by getBytes() with the
                // platform default charset.
                add_bankcard_webview.postUrl(addBankCardModel.getHFReqURL(), data.getBytes());
            }
        }
    };

    // Returning 0 leaves layout setup to the overridden setContentView below, which inflates
    // activity_add_bankcard itself.
    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    public void setContentView() {
        View viewToLoad = LayoutInflater.from(this).inflate(R.layout.activity_add_bankcard, null);
        setContentView(viewToLoad);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewPlaceholder = (LinearLayout) findViewById(R.id.webviewRelativeLayout);
        bankcard_add_back = find(LinearLayout.class, R.id.bankcard_add_back);
        bankcard_add_back.setOnClickListener(this);

        add_bankcard_title = find(TextView.class, R.id.add_bankcard_title);
        add_bankcard_webview = find(WebView.class, R.id.add_bankcard_webview);
        add_bankcard_webview.setWebChromeClient(webChromeClient);
        add_bankcard_webview.setWebViewClient(new MyWebViewClient());
        add_bankcard_webview.getSettings().setJavaScriptEnabled(true);
        add_bankcard_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        add_bankcard_webview.requestFocus();
        add_bankcard_webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // 添加银行卡标识
        MyCardActivity.state = 1;

        // With no network only the dialog is shown and no request is made, so data stays null and
        // the WebView stays empty.
        if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
            DisplayUtil.showCustomDialog(this);
        } else {
            beginAddBankCard();
        }

    }

    private void beginAddBankCard() {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("token_key", getToken().getTokenKey());
        // call_id is the current time in milliseconds, so each request carries a different value.
        builder.put("call_id", String.valueOf(System.currentTimeMillis()));
        builder.put("format", "json");
        builder.put("ie", "UTF-8");
        HttpRestClient.post(this, "https://www.p2p-lending.example/appUerBindBankCard.do", builder.build(),
                mResponseHandler);
    }

    // Both success overloads lead to handleAssetAccount. An object reply is used as it is, and an
    // array reply uses its first element; an empty array or a non-object first element is ignored.
    // Replies with a status other than 200 are dropped without any message.
    private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
            if (statusCode == 200 && response != null) {
                handleAssetAccount(response);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, org.json.JSONArray response) {
            if (statusCode == 200 && response != null && response.length() > 0) {
                JSONObject json = response.optJSONObject(0);
                if (json != null) {
                    handleAssetAccount(json);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            toast("添加银行卡失败");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            toast("添加银行卡失败");
        }
    };

    // Only resp_code 0 together with resp_msg exactly "Success" goes on to the card form. Codes
    // 101 and 12105 show the base dialog, and any other code does nothing visible.
    private void handleAssetAccount(JSONObject json) {
        int responseCode = json.optInt("resp_code");
        String respMsg = json.optString("resp_msg", "");
        if (responseCode == 0 && respMsg.equals("Success")) {
            addBankCardModel = new AddBankCardModel(json);
            addBankCard();
        } else if (json.optInt("resp_code") == 101 || json.optInt("resp_code") == 12105) {
            showBaseDialog();
        }
    }

    // The map is a HashMap, so the field order in data follows its iteration order and is not
    // fixed; getMapString decides the exact body.
    private void addBankCard() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Version", addBankCardModel.getVersion());
        map.put("CmdId", addBankCardModel.getCmdId());
        map.put("MerCustId", addBankCardModel.getMerCustId());
        map.put("UsrCustId", addBankCardModel.getUsrCustId());
        map.put("BgRetUrl", addBankCardModel.getBgRetUrl());
        map.put("MerPriv", addBankCardModel.getMerPriv());
        map.put("ChkValue", addBankCardModel.getChkValue());
        data = DisplayUtil.getMapString(map);
        // The worker thread only sends message 1, so postUrl itself still runs on the main thread
        // through bankHandler, after data has been assigned.
        new Thread(new Runnable() {

            @Override
            public void run() {
                bankHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    // Copies each loaded page's title into the header text view.
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            add_bankcard_title.setText(title);
        }
    };

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // The URL must match BgRetUrl exactly as a string; any other URL, even one differing
            // only by a query string, is handled as an ordinary page.
            boolean equal = url.equals(addBankCardModel.getBgRetUrl());
            dismissLoading();
            if (equal) {
                // The flag is set before the script is injected so that show accepts the call; the
                // WebView is hidden so the raw result text is not displayed.
                resultPageLoaded = true;
                add_bankcard_webview.setVisibility(View.INVISIBLE);
                //调用JS对象中的方法获取结果
                view.loadUrl("javascript:window.handler.show(document.body.innerText);");
            } else {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @SuppressLint("JavascriptInterface")
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start clears the flag, so a late show call from an earlier page is
            // ignored.
            resultPageLoaded = false;
            view.getSettings().setJavaScriptEnabled(true);
            //添加JS对象myHandler，在JS中以window.handler调用
            view.addJavascriptInterface(new myHandler(), "handler");
            super.onPageStarted(view, url, favicon);
            // Each page start shows the loading indicator, and onPageFinished dismisses it.
            showLoading("正在加载中...");
        }
    }

    // Receives the result page's body text, which is read as JSON with resp_code, resp_msg and
    // returnMap.flag.
    private class myHandler {
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void show(String data) {
            //仅在应答页面加载完成后处理结果
            if (!resultPageLoaded) {
                return;
            }
            // Cleared at once so the same result page cannot open a second result screen.
            resultPageLoaded = false;
            Intent intent = null;
            try {
                JSONObject jsonData = new JSONObject(data);
                String resp_msg = jsonData.optString("resp_msg");
                int resp_code = jsonData.optInt("resp_code");
                // Example: resp_code 0, resp_msg "Success" and returnMap {"flag":"S"} open
                // SuccessActivity. A flag of "F", or any other value, opens FailureActivity with
                // the failure message.
                if (resp_msg.equals("Success") && resp_code == 0) {
                    JSONObject returnMap = jsonData.optJSONObject("returnMap");
                    String result = returnMap.optString("flag");
                    if (result.equals("S")) {
                        intent = new Intent(AddCardActivity.this, SuccessActivity.class);
                        intent.putExtra("message", "恭喜您，添加银行卡成功!");
                    } else {
                        intent = new Intent(AddCardActivity.this, FailureActivity.class);
                        intent.putExtra("message", "添加银行卡失败");
                    }
                } else {
                    intent = new Intent(AddCardActivity.this, FailureActivity.class);
                    intent.putExtra("message", "添加银行卡失败");
                }
            } catch (Exception e) {
                intent = new Intent(AddCardActivity.this, FailureActivity.class);
                intent.putExtra("message", "添加银行卡失败");
            }

            // intent is non-null here because every branch above assigns it.
            intent.putExtra("title", "添加银行卡");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bankcard_add_back:
                this.finish();
                break;
        }
    }

    // The WebView is stopped, detached from webViewPlaceholder and emptied before destroy(), and
    // all of this runs before the superclass teardown.
    @Override
    public void onDestroy() {
        add_bankcard_webview.stopLoading();
        webViewPlaceholder.removeView(add_bankcard_webview);
        add_bankcard_webview.removeAllViews();
        add_bankcard_webview.destroy();
        super.onDestroy();
    }
}
