/*
 * Second registration step: it receives name, password and recommended code from the launching
 * intent and checks a phone number locally. It then chains two POSTs, first asking whether the
 * number is already registered and then requesting an SMS code. When both succeed it starts
 * MessageRegistationActivity with every value. The handlers share one loading dialog:
 * mCheckPhoneHandler's onStart shows it, and it is dismissed only in the final branches of
 * handleCheck and handlSend or in either onFailure, so it stays up across both requests.
 */
package com.obbelix.android.regist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.view.ClearableEditText;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public class CellPhoneRegistationActivity extends BaseActivity implements View.OnClickListener {
	private Button cellphone_verification_next;// 下一步按钮
	private LinearLayout cellphone_back_main;// 返回按钮
	private ClearableEditText cellphone_edit;
	private Intent lastIntent;

	private String regist_name;
	private String cellphone;
	private String regist_password;
	private String Recommended_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_cellphone_verification;
	}

	private void initView() {
		cellphone_edit =  (ClearableEditText) findViewById(R.id.cellphone_edit);
		cellphone_verification_next = (Button) findViewById(R.id.cellphone_verification_next);
		cellphone_back_main = (LinearLayout) findViewById(R.id.cellphone_back_main);
		cellphone_verification_next.setOnClickListener(this);
		cellphone_back_main.setOnClickListener(this);

		// The extras may be absent, leaving the fields null; they are forwarded unchanged to the
		// next screen.
		lastIntent = getIntent();
		if (lastIntent != null) {
			regist_name = lastIntent.getStringExtra("regist_name");
			regist_password = lastIntent.getStringExtra("regist_password");
			Recommended_code = lastIntent.getStringExtra("Recommended_code");
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cellphone_back_main:
			finish();
			break;
		case R.id.cellphone_verification_next:
			// Stored in a field because handleCheck reuses it for the SMS request once the first
			// response arrives.
			cellphone = cellphone_edit.getText().toString();
			if (TextUtils.isEmpty(cellphone)) {
				toast("请输入手机号");
			} else {
				// The length check runs before DisplayUtil.isMobileNO, and both failures give the
				// same toast and clear the field.
				if (cellphone.length() == 11) {
					if (DisplayUtil.isMobileNO(cellphone)) {
						// Without a network, only a dialog is shown and no request is sent.
						if (DisplayUtil.isNetworkAvailable(getApplicationContext())) {
							RequestParamsBuilder builder = new RequestParamsBuilder();
							builder.put("token_key", "");
							// call_id is the current time in milliseconds, so each request carries
							// a new value.
							builder.put("call_id", String.valueOf(System.currentTimeMillis()));
							builder.put("format", "json");
							builder.put("ie", "UTF-8");
							// The number goes through HttpRestClient.encrypt before it is added to
							// the parameters.
							builder.put("mobilePhone", HttpRestClient.encrypt(cellphone));
							HttpRestClient.post(this, "https://www.app.example/appCheckPhoneRegister.do", builder.build(),
									mCheckPhoneHandler);
						} else {
							DisplayUtil.showCustomDialog(this);
						}
					} else {
						toast("手机号格式不正确");
						cellphone_edit.setText("");
					}
				} else {
					toast("手机号格式不正确");
					cellphone_edit.setText("");
				}
			}
			break;
		}
	}

	private JsonHttpResponseHandler mCheckPhoneHandler = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			super.onStart();
			showLoading("正在加载中，请稍等...");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// Only a 200 status with a non-null object reaches handleCheck.
			if (statusCode == 200 && response != null) {
				handleCheck(response);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			// For an array body, only the first element is examined, and only if it is a JSON
			// object.
			if (statusCode == 200 && response != null && response.length() > 0) {
				JSONObject json = response.optJSONObject(0);
				if (json != null) {
					handleCheck(json);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			dismissLoading();
		}
	};

	private void handleCheck(JSONObject json) {
		int responseCode = json.optInt("resp_code");
		String respMsg = json.optString("resp_msg", "");
		// Success needs both resp_code 0 and resp_msg exactly "Success". A 0 with any other
		// message falls to the generic branch. On success the dialog stays open because the SMS
		// request follows.
		if (responseCode == 0 && respMsg.equals("Success")) {
			RequestParamsBuilder builder = new RequestParamsBuilder();
			builder.put("token_key", "");
			builder.put("call_id", String.valueOf(System.currentTimeMillis()));
			builder.put("format", "json");
			builder.put("ie", "UTF-8");
			builder.put("mobilePhone", HttpRestClient.encrypt(cellphone));
			// The messageCode value "reg" is passed through the same encrypt call as the number.
			builder.put("messageCode", HttpRestClient.encrypt("reg"));
			HttpRestClient.post(this, "https://www.app.example/appSendSMS.do", builder.build(), mSendPhoneHandler);
		} else if (responseCode == 12152 && respMsg.equals("Mobile phone number has been in existence")) {
			// This branch applies only when both the code and the exact message match; otherwise
			// the raw JSON is shown instead.
			toast("手机号已存在");
			dismissLoading();
			cellphone_edit.setText("");
		} else {
			dismissLoading();
			// The whole response object is shown as the toast text.
			toast(json.toString());
			cellphone_edit.setText("");
		}
	}

	/**
	 * There is no onStart override here, so this request reuses the dialog already shown by the
	 * check request.
	 */
	private JsonHttpResponseHandler mSendPhoneHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (statusCode == 200 && response != null) {
				handlSend(response);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			if (statusCode == 200 && response != null && response.length() > 0) {
				JSONObject json = response.optJSONObject(0);
				if (json != null) {
					handlSend(json);
				}
			}
		}

		@Override
		public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			dismissLoading();
		}
	};

	private void handlSend(JSONObject json) {
		int responseCode = json.optInt("resp_code");
		String respMsg = json.optString("resp_msg", "");
		// optString gives an empty string when "times" is missing; the value is forwarded as an
		// extra and used for the wait message.
		String times = json.optString("times");
		if (responseCode == 0 && respMsg.equals("Success")) {
			Intent nextIntent = new Intent(CellPhoneRegistationActivity.this, MessageRegistationActivity.class);
			// The number is read again from the edit text here, not from the cellphone field.
			nextIntent.putExtra("cellphone_number", cellphone_edit.getText().toString());
			nextIntent.putExtra("regist_name", regist_name);
			nextIntent.putExtra("regist_password", regist_password);
			nextIntent.putExtra("Recommended_code", Recommended_code);
			nextIntent.putExtra("times", times);
			startActivity(nextIntent);
			dismissLoading();
		} else if (responseCode == 12151 && respMsg.equals("Mobile phone number format error")) {
			toast("手机号格式不正确");
			dismissLoading();
			cellphone_edit.setText("");
		} else if (responseCode == 12207 && respMsg.equals("Send Verify Code Failure")) {
			toast("发送验证码失败");
			dismissLoading();
			cellphone_edit.setText("");
		} else if (responseCode == 12208 && respMsg.equals("Verify Code TimeOut")) {
			// The wait is 120 minus times. For example, times "45" gives 75, so the toast reads
			// "发送频繁，请75s后再发送". Unlike the other failure branches, this one keeps the number in the
			// field.
			int time = 120 - Integer.parseInt(times);
			toast("发送频繁，请" + time + "s后再发送");
			dismissLoading();
		} else {
			dismissLoading();
			cellphone_edit.setText("");
			toast(json.toString());
		}
	}
}
