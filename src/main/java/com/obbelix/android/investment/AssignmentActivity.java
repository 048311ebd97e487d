/*
 * Shows one creditor-rights transfer, picked by the integer "id" extra, and lets the user buy it.
 * onCreate hides the content layout, shows a loading indicator and posts the init request. Its
 * handler caches the balance and price, fills the title, price, balance and tag, then swaps the
 * layouts. The buy button checks the cached balance against the price before posting the purchase
 * request. That handler opens HFWebViewActivity with the parsed CreditorinfoMap or toasts a
 * message chosen by the returned code. The balance dialog and the recharge link both go through
 * goRecharge, which picks a screen from the login and sync state.
 */
package com.obbelix.android.investment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.account.OpenThirdPartPaymentStateActivity;
import com.obbelix.android.account.RechargeActivity;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.util.StringFormat;
import com.obbelix.android.base.view.AlertDialog;
import com.obbelix.android.investment.model.CreditorinfoMap;
import com.obbelix.android.login.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 债权转让activity
 * 
 */
public class AssignmentActivity extends BaseActivity {
	
	private TextView tvReturn;
	private TextView tvReCharge;
	private TextView tvTitle;
	private TextView tvPrice;
	private TextView tvMoney;
	private TextView assignment_title_img;
	private AlertDialog dialog;
	/**
	 * price stays 0.00 and usableAmt stays "0" until the init response arrives, so pressing buy
	 * before then always shows the balance dialog.
	 */
	private double price=0.00;
	/**
	 * Kept as the server's string so it can be shown with "元" appended; buyNow parses it with
	 * Double.parseDouble, so it must hold a number.
	 */
	private String usableAmt="0";//我的余额
	private String title;
	private String type;
	/**
	 * Read from the intent in onCreate; the init request sends it as plain text and the buy
	 * request sends it through HttpRestClient.encrypt.
	 */
	private int id=0;
	private Button btnAssignmentNow;
	private LinearLayout hava_layout;
	private LinearLayout no_hava_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hava_layout=find(LinearLayout.class, R.id.hava_layout);
		no_hava_layout=find(LinearLayout.class, R.id.no_hava_layout);
		// The content layout stays hidden and the placeholder stays shown until the init response
		// succeeds.
		hava_layout.setVisibility(View.GONE);
		no_hava_layout.setVisibility(View.VISIBLE);
		showLoading("债权加载中...");
		tvTitle = (TextView) findViewById(R.id.assignment_title);
		tvPrice = (TextView) findViewById(R.id.assignment_price);
		tvMoney = (TextView) findViewById(R.id.assignment_money);
		assignment_title_img=find(TextView.class, R.id.assignment_title_img);
		// 获取债权id
		id = getIntent().getExtras().getInt("id");
		// Without a network the init request is never sent, so the content layout stays hidden and
		// only the network dialog appears.
		if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
			dismissLoading();
			DisplayUtil.showCustomDialog(this);
		} else {
			getAssignment();
		}
		// Listeners and the balance dialog are set up on both branches.
		initEvts();
		showDialog();
	}

	/**
	 * 获取接口，拿我的余额
	 */
	private void getAssignment() {
		RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
		// call_id is the current time in milliseconds; buyNow builds the same four base parameters
		// again.
		paramsBuilder.put("token_key", getToken().getTokenKey())
				.put("call_id", System.currentTimeMillis()).put("format", "json")
				.put("ie", "UTF-8");
		paramsBuilder.put("creId", String.valueOf(id));
		HttpRestClient.post(AssignmentActivity.this,
				"https://www.lender.example/appCreditorBuyInit.do", paramsBuilder.build(),
				mAppCreditorBuyInitResponseHandler);
	}

	/**
	 * 监听事件
	 */
	private void initEvts() {
		// 返回
		tvReturn = (TextView) find(View.class, R.id.return_btn);
		// The activity itself listens for all three views, and onClick dispatches on the view id.
		tvReturn.setOnClickListener(this);
		// 充值
		tvReCharge = (TextView) find(View.class, R.id.recharge);
		tvReCharge.setOnClickListener(this);
		//立即转让
		btnAssignmentNow=(Button) find(View.class, R.id.assignmentnow_btn);
		btnAssignmentNow.setOnClickListener(this);
	}

	/**
	 * 充值对话框
	 */
	private void showDialog() {
		// Built once here but shown only by buyNow when the balance is short; the positive button
		// has an empty handler and the negative one calls goRecharge.
		dialog = new AlertDialog(this);
		dialog.builder().setTitle("提示").setMsg("您的账户余额不足，请先充值\n")
				.setPositiveButton("我知道了", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).setNegativeButton("去充值", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击跳转到充值界面
						goRecharge();
					}
				});
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_assignment;
	}

	/**
	 * 立即转让请求
	 */
	private void buyNow() {
		// Example: usableAmt "500.00" and price 600.0 give 600 > 500, so the dialog shows and
		// nothing is sent; "0" always shows it, even when price is 0.
		double MyusableAmt = Double.parseDouble(usableAmt);
		if (MyusableAmt <= 0 || price > MyusableAmt) {
			if (dialog != null) {
				dialog.show();
			}
		} else {
			// Shown before the network check, so it is dismissed here on the offline path and
			// otherwise by the buy handler's onFinish.
			showLoading(null);
			// 检查网络
			if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
				dismissLoading();
				DisplayUtil.showCustomDialog(this);
			} else {
				RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
				paramsBuilder.put("token_key", getToken().getTokenKey())
						.put("call_id", System.currentTimeMillis()).put("format", "json")
						.put("ie", "UTF-8");
				paramsBuilder.put("creId", HttpRestClient.encrypt(String.valueOf(id)));
				HttpRestClient.post(AssignmentActivity.this,
						"https://www.lender.example/appBuyCreditor.do", paramsBuilder.build(),
						mAppBuyCreditorResponseHandler);
			}
		}
	}

	/**
	 * 前往充值界面
	 */
	private void goRecharge() {
		Intent intent;
			// 已登录时：如果已开通，则跳转到充值界面（RechargeActivity）
			// 否则跳转到开通页面(OpenThirdPartPaymentStateActivity)
			if (this.getToken().getTokenKey() != null) {
				// 用户信息
				if (getUserInfo().getIsSync().equals("1")) {
					intent = new Intent(AssignmentActivity.this,
							RechargeActivity.class);
				} else {
					intent = new Intent(AssignmentActivity.this,
							OpenThirdPartPaymentStateActivity.class);
					intent.putExtra("state", "未开通");
				}
			} else {
				intent = new Intent(AssignmentActivity.this,
						LoginActivity.class);
			}
			// This activity is not finished, so going back returns here.
			startActivity(intent);
	}

	/**
	 * 债权购买初始化响应
	 */
	private JsonHttpResponseHandler mAppCreditorBuyInitResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			// Only the first element of a non-null array from a 200 response is read.
			if (statusCode == 200 && response != null) {
				// 数据处理
				JSONObject json = response.optJSONObject(0);
				
				if (json != null && "Success".equals(json.optString("resp_msg"))) {
					//设置总可用、标的类型、标的信息
					usableAmt=json.optJSONObject("userMap").optString("usableSum");
					type=json.optJSONObject("infoMap").optString("protype");
					tvMoney.setText(usableAmt+"元");
					title=json.optJSONObject("infoMap").optString("borrowTitle");
					price=json.optJSONObject("infoMap").optDouble("creditDealAmt");
					// The protype code picks one of five tag strings; any other code hides the tag
					// view.
					if(type.equals("2")){
						assignment_title_img.setText(R.string.item_tag_fang);
					}else if(type.equals("1")){
						assignment_title_img.setText(R.string.item_tag_qi);
					}else if(type.equals("3")){
						assignment_title_img.setText(R.string.item_tag_che);
					}else if(type.equals("25")){
						assignment_title_img.setText(R.string.item_tag_shu);
					}else if(type.equals("5")){
						assignment_title_img.setText(R.string.item_tag_xin);
					}else{
						assignment_title_img.setVisibility(View.GONE);
					}
					
					tvTitle.setText(title);
					tvPrice.setText(StringFormat.DECI_DF_6.format(price)+"元");
					dismissLoading();
					hava_layout.setVisibility(View.VISIBLE);
					no_hava_layout.setVisibility(View.GONE);
				} else if (json != null && (json.optInt("resp_code") == 101 || json.optInt("resp_code") == 12105)) {
					showBaseDialog();
					// 取消dialog
					dismissLoading();
				} else {
					// 取消dialog
					dismissLoading();
					// toast
					toast("程序开了小差，请稍后再试~");
					// Any other response closes the activity, because the content layout was never
					// filled.
					finish();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// Sends a failure with a text body to the JSON overload, so both kinds of failure
			// share one path.
			onFailure(statusCode, headers, throwable, (JSONObject) null);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			// A failed init always dismisses loading and closes the activity.
			dismissLoading();
			toast("程序开了小差，请稍后再试~");
			finish();
		}
	};
	/**
	 * 债权购买响应
	 */
	private JsonHttpResponseHandler mAppBuyCreditorResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			// This handler never dismisses loading in its branches, because onFinish does that for
			// every outcome.
			if (statusCode == 200 && response != null) {
				//数据处理
				JSONObject jsonData = response.optJSONObject(0);
				if (jsonData == null){
					//Toast
					toast("债权抢购失败");
				}else if (jsonData != null && "Success".equals(jsonData.optString("resp_msg"))) {
					//数据处理
					JSONObject jcreditorDetail = jsonData
							.optJSONObject("creditorinfoMap");
					// Built from the creditorinfoMap object and passed with type 2 to
					// HFWebViewActivity.
					CreditorinfoMap creditorinfoMap = new CreditorinfoMap(
							jcreditorDetail);
					Intent intent = new Intent(AssignmentActivity.this,
							HFWebViewActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("creditorinfoMap", creditorinfoMap);
					startActivity(intent);
				} else if (jsonData.optInt("resp_code") == 101 || jsonData.optInt("resp_code") == 12105) {
					showBaseDialog();
				} else {
					// toast
					int code = jsonData.optInt("resp_code");
					// Codes 12110 through 12121 each get their own message and anything else gets
					// the generic one; none of these close the activity, so the user can try
					// again.
					switch (code) {
					case 12110:
						toast("本笔债权已经不存在，不能被转让");
						break;
					case 12111:
						toast("请不要购买自己出售的债权");
						break;
					case 12112:
						toast("您的账户余额小于债权转让的转让价格，请先充值后");
						break;
					case 12113:
						toast("本笔债权的投资不存在");
						break;
					case 12114:
						toast("本笔债权的借款不存在");
						break;
					case 12115:
						toast("该债权已被锁定，您无法对其进行购买");
						break;
					case 12116:
						toast("该债权暂时没有开放购买，请稍后再试");
						break;
					case 12117:
						toast("该债权已被转让，无法购买");
						break;
					case 12118:
						toast("该债权正在被别人购买，您无法对其进行购买");
						break;
					case 12119:
						toast("该债权已被赎回，无法购买");
						break;
					case 12120:
						toast("债权信息异常，无法购买，请联系客服");
						break;
					case 12121:
						toast("您无法购买债权，详情请咨询客服");
						break;
					default:
						toast("程序开了小差，请稍后再试~");
						break;
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			onFailure(statusCode, headers, throwable, (JSONObject) null);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			// A failed purchase only toasts, unlike a failed init, which closes the activity.
			toast("程序开了小差，请稍后再试~");
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish runs after both success and failure, so this one call clears the indicator
			// that buyNow showed.
			dismissLoading();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.return_btn:
			finish();
			break;
		// 充值
		case R.id.recharge:
			// Offline, the network dialog is shown and the activity finishes.
			if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
				dismissLoading();
				DisplayUtil.showCustomDialog(this);
				finish();
			} else {
				goRecharge();
			}
			break;
		//立即转让
		case R.id.assignmentnow_btn:
			buyNow();
			break;
		default:
			break;
		}
	}

	//确认充值
	DialogInterface.OnClickListener onRecharge = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Dismisses the dialog it was called from before running the same goRecharge routing
			// as the balance dialog's negative button.
			dialog.dismiss();
			goRecharge();
		}
	};
}
