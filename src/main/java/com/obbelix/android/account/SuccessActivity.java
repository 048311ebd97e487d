/*
 * Shows the result page after an account action and, for qualifying cases, offers a paid share to
 * WeChat moments in exchange for a red package. onCreate picks a WXEntryModel, either the global
 * one left in ApiConfig while a share is pending or one built from the intent extras, and parses
 * its switch, count and amount fields. Those three values decide whether the share popup is
 * prepared, the WX API is created and the share-result receiver is registered. A successful share
 * broadcast triggers getRedPackage, whose handler hands the amount to the main activity via
 * NewMsgModel and finishes. The type field picks the button labels and targets and which account
 * data (money info or user info) is fetched and cached in SharedPreferences.
 */
package com.obbelix.android.account;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelix.android.ApiConfig;
import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.NewMsgModel;
import com.obbelix.android.base.model.UserInfoModel;
import com.obbelix.android.base.model.UserMoneyInfoModel;
import com.obbelix.android.base.model.WXEntryModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.investment.InvestmentProjectsActivity;
import com.obbelix.android.main.MainActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuccessActivity extends BaseActivity{

	/**
	 * The same id is passed to createWXAPI and registerApp, so both calls refer to one app
	 * registration.
	 */
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	private LinearLayout success_back,openthird_other;
	private TextView success_title,success_message,success_go_other;
	private Button success_go_recharge;
	/**
	 * Copied from wx.type; a missing extra gives 0, which falls to the default branch in
	 * changeView and to RechargeActivity for the main button.
	 */
	private int type;
	private String tid;
	private IWXAPI api;
	private PopupWindow pWindow;
	private View cancel,xw_friend;
	/**
	 * Set to true when the red-package request starts and never reset here, so later taps on the
	 * main button show the loading indicator instead of reopening the popup.
	 */
	private boolean redGoing;
	/**
	 * The server may answer with an object or an array; both shapes go to handleResponse, the
	 * array using only its first element. Non-200 or empty answers are ignored.
	 */
	private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if(statusCode == 200 && response != null){
				handleResponse(response);
			}
		};		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			if(statusCode == 200 && response != null && response.length() > 0){
				JSONObject json = response.optJSONObject(0);
				if(json != null){					
					handleResponse(json);
				}
			}
		}
	};
	/**
	 * Same object-or-first-array-element handling as mResponseHandler, but results go to setMoney.
	 */
	private JsonHttpResponseHandler mGetMyInfoHandler = new JsonHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			if(statusCode == 200 && response != null){
				setMoney(response);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			if(statusCode == 200 && response != null && response.length() > 0){
				JSONObject json = response.optJSONObject(0);
				if(json != null){
					setMoney(json);
				}
			}
		}
		
	};
	/**
	 * Parsed in onCreate only when taId is non-empty. The share path needs all three at once:
	 * respSwitch > 0, respCounts > 0 and transAmt >= 1000, and that same test is repeated in
	 * changeView, onClick and startOtherActivity.
	 */
	private int respSwitch;
	private int respCounts;
	private float transAmt;
	private WXEntryModel wx;
	/**
	 * Every outcome of the red-package request ends the activity: success goes through
	 * handleRedpackage, and each failure shows a zero amount and then finishes. onFinish dismisses
	 * the loading indicator started in getRedPackage.
	 */
	private JsonHttpResponseHandler redpackage = new JsonHttpResponseHandler(){

		@Override
		public void onStart() {
			super.onStart();
			redGoing = true;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			if(statusCode == 200 && response != null){
				handleRedpackage(response);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			if(statusCode == 200 && response != null && response.length() > 0){
				JSONObject json = response.optJSONObject(0);
				if(json != null){					
					handleRedpackage(json);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			NewMsgModel.getInstance().getMActivity().showRedPackge(0.00f, tid);
			finish();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			NewMsgModel.getInstance().getMActivity().showRedPackge(0.00f, tid);
			finish();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			NewMsgModel.getInstance().getMActivity().showRedPackge(0.00f, tid);
			finish();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			dismissLoading();
		}
		
		
	};

	/**
	 * Only resp_code 0 with resp_msg exactly "Success" counts. redAccount is read as text, so
	 * "8.88" yields 8.88f and a missing key yields "0" and 0.0f. If parsing throws, red is still 0
	 * and that value is shown.
	 */
	private void handleRedpackage(JSONObject json) {
		int result = json.optInt("resp_code");
		String result_message = json.optString("resp_msg", "");
		if (result == 0 && result_message.equals("Success")) {
			float red = 0;
			try {
				String accountToString = json.optString("redAccount", "0");
				red = Float.valueOf(accountToString);
				NewMsgModel.getInstance().getMActivity().showRedPackge(red, tid);
			} catch (Exception e) {
				NewMsgModel.getInstance().getMActivity().showRedPackge(red, tid);
			}
		}else{
			NewMsgModel.getInstance().getMActivity().showRedPackge(0.00f, tid);
		}
		dismissLoading();
		finish();
	}
	/**
	 * The extra defaults to -2, so only an explicit 0 counts as a completed share, and SHAREING
	 * must also be set by the share click. clear() runs in every case, so a repeated broadcast
	 * cannot request the red package twice.
	 */
	private BroadcastReceiver SuccessReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			int result = intent.getIntExtra("SHAREED", -2);
			if(result == 0 && ApiConfig.SHAREING){
				getRedPackage();
			}
			clear();
		}
	};
	
	/**
	 * Copies each extra one to one; string fields stay null when absent and type defaults to 0.
	 */
	private WXEntryModel getWXEntryModel(Intent intent) {
		WXEntryModel wx = new WXEntryModel();
		wx.message = intent.getStringExtra("message");
		wx.RespCounts = intent.getStringExtra("RespCounts");
		wx.RespSwitch = intent.getStringExtra("RespSwitch");
		wx.taId = intent.getStringExtra("taId");
		wx.title = intent.getStringExtra("title");
		wx.TransAmt = intent.getStringExtra("TransAmt");
		wx.type = intent.getIntExtra("type", 0);
		return wx;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("WXEntryActivity", "WXEntryActivity>>>onCreate="+hashCode());
		success_back = find(LinearLayout.class, R.id.success_back);
		success_title = find(TextView.class, R.id.success_title);
		success_message = find(TextView.class, R.id.success_message);
		success_go_other = find(TextView.class, R.id.success_go_other);
		success_go_recharge = find(Button.class, R.id.success_go_recharge);
		openthird_other = find(LinearLayout.class, R.id.openthird_other);
		success_back.setOnClickListener(this);
		success_go_recharge.setOnClickListener(this);
		success_go_other.setOnClickListener(this);
		Intent intent = getIntent();
		WXEntryModel wx;
		// While a share is pending, the model saved globally before sendReq is reused, so a new
		// instance created after returning from the share still sees the original data. It is
		// stored in this.wx so the share click can publish it again.
		if(ApiConfig.SHAREING&&ApiConfig.WX_ENTRY_MODEL!=null){
			wx = ApiConfig.WX_ENTRY_MODEL;
		}else{
			wx = getWXEntryModel(intent);
		}
		this.wx = wx;
		// A missing or empty title ends the activity at once; finish() then also clears the global
		// share state and sends the finish broadcast.
		if (TextUtils.isEmpty(wx.title)) {
			finish();
		}else{
			success_title.setText(wx.title);
			success_message.setText(wx.message);
            type = wx.type;
            try {
            	tid = wx.taId;
            	// Example: RespSwitch "1", RespCounts "2" and TransAmt "1500" give 1, 2 and
            	// 1500.0f, which enables the share path. A parse failure leaves later fields at
            	// their previous values, zero on a fresh instance.
            	if(tid!=null&&!"".equals(tid)){
            		respSwitch = Integer.valueOf(wx.RespSwitch);
            		respCounts = Integer.valueOf(wx.RespCounts);
            		transAmt = Float.valueOf(wx.TransAmt);
            		NewMsgModel.getInstance().getMActivity().shareError(20000, "拿到开关，switch = {respSwitch},counts={respCounts},transAmt={transAmt}".replace("{respSwitch}", wx.RespSwitch).replace("{respCounts}", wx.RespCounts).replace("{transAmt}", wx.TransAmt), tid);
            	}else if(this.getPackageManager().getPackageInfo("com.obbelix.android", 0).versionName.equals("1.1.2")){
            		NewMsgModel.getInstance().getMActivity().shareError(30002, "没有拿到开关", tid);
            	}
			} catch (Exception e) {
			}
            // With counts > 0 and amount >= 1000 the share prompt is shown. With counts > 0 but a
            // smaller amount only the red-package message appears. With counts of 0 that message
            // gets text saying today's chances are used up.
            if(respSwitch > 0){
    			LinearLayout share_message = find(LinearLayout.class, R.id.share_message);
    			LinearLayout red_package_message = find(LinearLayout.class, R.id.red_package_message);
            	if(respCounts > 0){
        			if(transAmt >= 1000){
        				share_message.setVisibility(View.VISIBLE);
        				createOrShowPopupWindow();
        		        // The API is created at most once, and the receiver is registered only
        		        // when creation succeeds. onDestroy relies on api != null to know the
        		        // receiver needs unregistering.
        		        if(api == null){
        					api = WXAPIFactory.createWXAPI(SuccessActivity.this, WX_APP_ID);  
        		            if(api != null){
        		            	api.registerApp(WX_APP_ID);
        		            	IntentFilter intentfilter = new IntentFilter();
        		    			intentfilter.addAction("com.obbelix.android.wxapi.successReceiver");
        		    			registerReceiver(this.SuccessReceiver, intentfilter);
        		            }
        		        }
        			}else{
                    	red_package_message.setVisibility(View.VISIBLE);
            		}					
				}else{
                	red_package_message.setVisibility(View.VISIBLE);
                	TextView red_package_count = find(TextView.class, R.id.red_package_count);
					red_package_count.setText("今天的3次分享朋友圈拿红包的机会已用完！");
				}
            }
            // Hidden by default; changeView makes it visible again only for type 3.
            openthird_other.setVisibility(View.GONE);
	        changeView();
		}
	}
	/**
	 * call_id is the current time in milliseconds; the reply goes through mResponseHandler to
	 * handleResponse.
	 */
	private void getAppUserInfo(){
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.put("token_key", getToken().getTokenKey());
		builder.put("call_id", String.valueOf(System.currentTimeMillis()));
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		HttpRestClient.post(this, "https://api.example/appUserInfo.do", builder.build(), mResponseHandler);
	}
	private void getMoneyInfo(){
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.put("token_key", getToken().getTokenKey());
		builder.put("call_id", String.valueOf(System.currentTimeMillis()));
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		HttpRestClient.post(this, "https://api.example/appQueryUsrMoneyInfo.do", builder.build(), mGetMyInfoHandler);
	}
	/**
	 * On success the parsed model is stored as JSON under "userMoney"; commit writes
	 * synchronously. Any other response leaves the cache unchanged.
	 */
	private void setMoney(JSONObject json) {
		int result = json.optInt("resp_code");
		String result_message = json.optString("resp_msg", "");
		if (result == 0 && result_message.equals("Success")) {
			UserMoneyInfoModel moneyInfoModel = new UserMoneyInfoModel(json);
			SharedPreferences preferences = getSharedPreferences();
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("userMoney", new Gson().toJson(moneyInfoModel));
			edit.commit();
		}
	}

	private void handleResponse(JSONObject json) {
		int result = json.optInt("resp_code");
		String result_message = json.optString("resp_msg", "");
		if (result == 0 && result_message.equals("Success")) {
			// The user field is decrypted into JSON array text, and only its first object is
			// cached under "userInfo". A JSONException is printed and nothing is stored.
			String user = HttpRestClient.decrypt(json.optString("user"));
			try {
				JSONArray jsonArray = new JSONArray(user);
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject userJson = jsonArray.optJSONObject(0);
					if (userJson != null) {
						UserInfoModel model = new UserInfoModel(userJson);
						SharedPreferences preferences = getSharedPreferences();
						SharedPreferences.Editor edit = preferences.edit();
						edit.putString("userInfo", new Gson().toJson(model));
						edit.commit();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void changeView() {
		// Types 1, 2, 5 and 6 relabel the buttons and refresh money info. Type 3 shows
		// openthird_other and refreshes user info, type 4 only refreshes user info, and other
		// values change nothing.
		switch (type) {
		case 1:
			if(respSwitch > 0&&respCounts > 0&&transAmt >= 1000){
				success_go_recharge.setText("分享到朋友圈");
			}else{
				success_go_recharge.setText("继续投资");
			}
			success_go_other.setText("我的账户>>");
			getMoneyInfo();
			break;
		case 2:
			success_go_recharge.setText("继续购买");
			success_go_other.setText("我的账户>>");
			getMoneyInfo();
			break;
		case 3:
			openthird_other.setVisibility(View.VISIBLE);
			getAppUserInfo();
			break;
		case 4:
			getAppUserInfo();
			break;
		case 5:
			success_go_recharge.setText("立即去投资");
			success_go_other.setText("我的账户>>");
			getMoneyInfo();
			break;
		case 6:
			success_go_recharge.setText("查看投资项目");
			success_go_other.setText("我的账户>>");
			getMoneyInfo();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_success;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. If the share popup is open it is only closed; otherwise
		// navigation to MainActivity goes through startOtherActivity, which may ask for
		// confirmation first.
		boolean handled = true;// 有中断效果的事件
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(pWindow != null && pWindow.isShowing()){
				hide();
				NewMsgModel.getInstance().getMActivity().shareError(20002, "按返回键，关闭分享", tid);
			}else{
				Intent intent = new Intent(SuccessActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dib66", 0);
				startOtherActivity(intent);
			}
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		Intent intent = null;
		switch (id) {
		case R.id.success_back:
			intent = new Intent(SuccessActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("dib66", 0);
			startOtherActivity(intent);
			break;
		case R.id.success_go_recharge:
			// Type 5 returns to MainActivity with dib66 0. Eligible type 1 opens the share flow
			// and returns early, so startOtherActivity is not called for it.
			if(type == 5){
				intent = new Intent(SuccessActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dib66", 0);
			}else if(type == 1&&respSwitch > 0&&respCounts > 0&&transAmt >= 1000){
				// api stays null whenever onCreate did not take the share path, so this branch
				// also covers that case.
				if(api == null || !api.isWXAppInstalled() || !api.isWXAppSupportAPI()){
					Toast.makeText(SuccessActivity.this, "未安装微信或者版本太旧，不支持分享朋友圈功能", Toast.LENGTH_SHORT).show();
					NewMsgModel.getInstance().getMActivity().shareError(30004, "未安装微信或者版本太旧，不支持分享朋友圈功能", tid);
				}else{
					if(redGoing){
						showLoading("分享成功红包获取中...");
					}else{
						show();
					}
				}
				return;
			}else if(type == 6|| type == 1){
				intent = new Intent(SuccessActivity.this, InvestmentProjectsActivity.class);
				intent.putExtra("main_investment_more_project", 0);
			}else if(type == 2){
				intent = new Intent(SuccessActivity.this, InvestmentProjectsActivity.class);
				intent.putExtra("main_investment_more_project", 1);
			}else{
				intent = new Intent(SuccessActivity.this, RechargeActivity.class);
			}
			startOtherActivity(intent);
			break;
		case R.id.success_go_other:
			// These four types send dib66 2 to MainActivity, and all other types send 0.
			if(type == 5||type == 1||type == 2||type == 6){
				intent = new Intent(SuccessActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dib66", 2);
			}else{
				intent = new Intent(SuccessActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dib66", 0);
			}
			startOtherActivity(intent);
			break;
		case R.id.cancel:
			hide();
			NewMsgModel.getInstance().getMActivity().shareError(20003, "按关闭键，关闭分享", tid);
			break;
		case R.id.xw_friend://分享到朋友圈
			hide();
			WXWebpageObject webpage = new WXWebpageObject();
			
			UserInfoModel userInfo = getUserInfo();
			// The share link carries the current user name as its param value.
			webpage.webpageUrl = ApiConfig.SHARE_RED_PACKAGE_ADDR+"?param="+userInfo.getUserName();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "推荐一个投资理财平台[示例平台]，年收益率有18%，注册就送60元福利~";
			msg.description = "推荐一个投资理财平台[示例平台]，年收益率有18%，注册就送60元福利~";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_weixin);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is the pending global model's hash when one exists, otherwise
			// this activity's hash.
			req.transaction = String.valueOf(ApiConfig.WX_ENTRY_MODEL==null?hashCode():ApiConfig.WX_ENTRY_MODEL.hashCode());
			req.message = msg;  
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);  
			// Set after sendReq so both the result receiver and a recreated onCreate can detect
			// the pending share.
			ApiConfig.SHAREING = true;
			ApiConfig.WX_ENTRY_MODEL = this.wx;
			NewMsgModel.getInstance().getMActivity().shareError(20002, "点了饼，开了分享", tid);
			break;
		default:
			break;
		}
	}
	
	private void startOtherActivity(final Intent intent){
		// While the user is eligible for a share (taId present and the three-value test passing),
		// leaving needs confirmation: the positive button starts the intent and finishes, and the
		// negative one only closes the dialog. Otherwise the intent starts and the activity
		// finishes at once.
		if(tid!=null&&!"".equals(tid)&&(respSwitch > 0&&respCounts > 0&&transAmt >= 1000)){
			AlertDialog.Builder builder = new AlertDialog.Builder(SuccessActivity.this);
			builder.setMessage("未分享退出没有红包哦！");
			builder.setTitle("温馨提示");
			builder.setCancelable(true);
			builder.setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startActivity(intent);
					SuccessActivity.this.finish();
					NewMsgModel.getInstance().getMActivity().shareError(20002, "点了饼，掉了微信，各种原因放弃分享", tid);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}else{
			startActivity(intent);
			finish();
		}
	}
	/**
	 * The popup is inflated only once; its cancel and xw_friend views route clicks to this
	 * activity's onClick.
	 */
	private void createOrShowPopupWindow(){
		if(pWindow == null){
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
	        View view = layoutInflater.inflate(R.layout.popwindow_activity_success_share, null);
	        view.getBackground().setAlpha(0);
	        //popupWindow视图容器背景透明
	        cancel = view.findViewById(R.id.cancel);
	        xw_friend = view.findViewById(R.id.xw_friend);
	        cancel.setOnClickListener(this);
	        xw_friend.setOnClickListener(this);
			pWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	        pWindow.setAnimationStyle(R.style.PopupAnimation);
	    }
	}
	/**
	 * Dims background_bar to alpha 125 of 255, tints the status bar and anchors the popup to the
	 * bottom of the window that holds success_back. It does nothing before createOrShowPopupWindow
	 * has run.
	 */
	private void show() {
		if (pWindow != null) {
			View v = findViewById(R.id.background_bar);
			v.getBackground().setAlpha(125);
			v.setVisibility(View.VISIBLE);
			setStatusBarTintColor(getResources().getColor(R.color.popupWindow));
			pWindow.showAtLocation(success_back, Gravity.BOTTOM, 0, 0);
			NewMsgModel.getInstance().getMActivity().shareError(30003, "分享菜单已经弹出", tid);
		}
	}
	/**
	 * Restores the orange status bar and hides background_bar; it does nothing when the popup is
	 * not showing.
	 */
	private void hide() {
		if (pWindow != null && pWindow.isShowing()) {
			setStatusBarTintColor(getResources().getColor(R.color.orange));
			findViewById(R.id.background_bar).setVisibility(View.GONE);
			pWindow.dismiss();
		}
	}
	
	/**
	 * The amount is turned into text by float concatenation, so 1500f becomes "1500.0" before
	 * encryption; taId is also encrypted.
	 */
	private void getRedPackage(){
		showLoading("分享成功红包获取中...");
		//request
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.put("token_key", getToken().getTokenKey());
		builder.put("investAccount", HttpRestClient.encrypt(""+transAmt));
		builder.put("taId", HttpRestClient.encrypt(tid));
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		HttpRestClient.post(SuccessActivity.this, "https://api.example/appTwoanniversaryCelebration.do", builder.build(), redpackage);
	}
	
	@Override
	public void finish() {
		clear();
		Intent i = new Intent();
		i.setAction("com.obbelix.android.finish.successReceiver");
		SuccessActivity.this.sendBroadcast(i);
		super.finish();
	}

	private void clear() {
		ApiConfig.SHAREING = false;
		ApiConfig.WX_ENTRY_MODEL = null;
	}
	@Override
	public void onDestroy() {
		clear();
		Log.d("WXEntryActivity", "WXEntryActivity>>>onDestroy="+hashCode());
		if(api != null){
			unregisterReceiver(this.SuccessReceiver);
		}
		super.onDestroy();
	}
	
}
