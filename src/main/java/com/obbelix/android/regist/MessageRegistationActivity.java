/*
 * Runs the SMS-code step of sign-up. On open it either asks the server to text a code or, if the
 * launching intent carries "times", starts the resend countdown at once. Send replies go through
 * mSendPhoneHandler to handlSend, which starts the countdown or turns resend back on. The finish
 * button posts the phone, password, entered code and referral code, and mUserRegisterHandler
 * passes the reply to handlRegiser, which stores the user and token and opens gesture setup. The
 * field time is shared by onCreate, handlSend and handler, and handler lowers it once per second.
 */
package com.obbelix.android.regist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.account.FailureActivity;
import com.obbelix.android.base.Token;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.UserInfoModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.view.ClearableEditText;
import com.obbelix.android.gesturelock.GestureEditActivity;
import com.obbelix.android.login.LoginActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own four buttons. onClick sends each tap to a send, register, login or back
 * action.
 */
public class MessageRegistationActivity extends BaseActivity implements
		View.OnClickListener {
	private Button message_finish_register;
	private LinearLayout message_back_main;
	private ClearableEditText message_verification_edit;
	private Button message_verification_time;
	private TextView message_cellphone_verification_text;
	private Button message_verification_login;
	private String cellphone_numbere;
	private String regist_password;
	private String Recommended_code;
	private Intent lastIntent;
	/**
	 * Set true only in handlRegiser, right before GestureEditActivity starts. Nothing in this
	 * class resets it.
	 */
	public static boolean IS_REGISTATION = false;
	/**
	 * Seconds left before resend opens. onCreate or handlSend set it from "times", and handler
	 * lowers it.
	 */
	private int time;
	/**
	 * Raw "times" extra from the launching intent. A non-null value means the code was already
	 * sent. Integer.parseInt throws on any non-numeric text.
	 */
	private String times;

	/**
	 * Sends the first code as soon as the screen opens, unless the previous screen has sent it and
	 * passed its reply's "times": then the countdown starts from that. initView must run first,
	 * because it reads the phone number and "times" from the launching intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_verification);
		initView();
		if (times != null) {
			time = Integer.parseInt(times);
			message_verification_time.setText(time + "s重新获取");
			// The runnable waits one second on its own thread and then posts the first tick. After
			// that, handler schedules each following tick itself.
			new Thread(runnable).start();
			return;
		}
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.put("token_key", "");
		// Current milliseconds, so requests made at different milliseconds carry different call_id
		// values.
		builder.put("call_id", String.valueOf(System.currentTimeMillis()));
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		builder.put("mobilePhone", HttpRestClient.encrypt(cellphone_numbere));
		// Same parameters and endpoint as goAgain, so the first send and a resend reach the server
		// identically.
		builder.put("messageCode", HttpRestClient.encrypt("reg"));
		HttpRestClient.post(MessageRegistationActivity.this,
				"https://www.app-server.example/appSendSMS.do",
				builder.build(), mSendPhoneHandler);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_message_verification;
	}

	private void initView() {
		message_finish_register = (Button) findViewById(R.id.message_finish_register);
		message_back_main = (LinearLayout) findViewById(R.id.message_back_main);
		message_verification_edit = (ClearableEditText) findViewById(R.id.message_verification_edit);
		message_verification_time = (Button) findViewById(R.id.message_verification_time);
		message_cellphone_verification_text = (TextView) findViewById(R.id.message_cellphone_verification_text);
		message_verification_login = (Button) findViewById(R.id.message_verification_login);
		message_finish_register.setOnClickListener(this);
		message_verification_login.setOnClickListener(this);
		message_back_main.setOnClickListener(this);
		message_verification_time.setOnClickListener(this);
		lastIntent = getIntent();
		if (lastIntent != null) {
			cellphone_numbere = lastIntent.getStringExtra("cellphone_number");
			regist_password = lastIntent.getStringExtra("regist_password");
			Recommended_code = lastIntent.getStringExtra("Recommended_code");
			times = lastIntent.getStringExtra("times");
		}
		message_cellphone_verification_text.setText("已发送验证码到您的手机 "
				+ cellphone_numbere);
		// Resend starts disabled. Only the countdown reaching zero or a failed or refused send
		// makes it clickable again.
		message_verification_time.setClickable(false);
	}

	// 隐藏当前的软件盘
	private void HiddenView() {
		// peekDecorView returns null while the window has no decor yet. The check skips hiding
		// rather than calling into a missing view.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Text of the code box, read again on each finish tap.
	 */
	private String vilidataNum;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_back_main:
			finish();
			break;
		// Opens login, closes this screen and sends the finish action as a broadcast, so any
		// receiver registered for that action is told.
		case R.id.message_verification_login:
			Intent intent = new Intent(MessageRegistationActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
			Intent finishIntent = new Intent();
			finishIntent.setAction("com.obbelix.android.finish.successReceiver");
			sendBroadcast(finishIntent);
			break;
		case R.id.message_verification_time:
			// Greys out and disables resend straight away. handlSend, a failed send or the
			// countdown turns it back on.
			goAgain();
			message_verification_time.setTextColor(Color.BLACK);
			message_verification_time.setBackgroundColor(Color
					.parseColor("#DCDCDC"));
			message_verification_time.setClickable(false);
			break;
		case R.id.message_finish_register:
			vilidataNum = message_verification_edit.getText().toString();
			// Network is checked before the code. Offline, the dialog shows even when the box is
			// empty.
			if (DisplayUtil.isNetworkAvailable(getApplicationContext())) {
				// Trimming is used only for the emptiness test; the untrimmed text is what gets
				// encrypted and sent. An empty code breaks out before HiddenView, so the keyboard
				// stays up.
				if (TextUtils.isEmpty(vilidataNum.trim())) {
					toast("验证码不能为空");
					break;
				}
				RequestParamsBuilder builder = new RequestParamsBuilder();
				builder.put("token_key", "");
				builder.put("call_id", String.valueOf(System.currentTimeMillis()));
				builder.put("format", "json");
				builder.put("ie", "UTF-8");
				builder.put("mobilePhone", HttpRestClient.encrypt(cellphone_numbere));
				builder.put("password", HttpRestClient.encrypt(regist_password));
				builder.put("randomCode", HttpRestClient.encrypt(vilidataNum));
				// The referral code is sent without encryption, and it is null if the extra was
				// absent.
				builder.put("userTjCode", Recommended_code);
				builder.put("signType", "5");
				HttpRestClient.post(MessageRegistationActivity.this,
						"https://www.app-server.example/appSimplifyRegisterVerification.do",
						builder.build(), mUserRegisterHandler);
			} else {
				DisplayUtil
						.showCustomDialog(MessageRegistationActivity.this);
			}
			HiddenView();
			break;
		default:
			break;
		}
	}

	// 点击注册按钮，进入验证码接口，提交手机号码返回的
	private JsonHttpResponseHandler mUserRegisterHandler = new JsonHttpResponseHandler() {
		// Shows the loading dialog. onFailure, onFinish and every branch of handlRegiser dismiss
		// it, so dismissLoading can run more than once per request.
		public void onStart() {
			super.onStart();
			showLoading("正在注册中，请稍等...");
		};

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// A non-200 status or a null body is ignored; only onFinish clears the dialog.
			if (statusCode == 200 && response != null) {
				handlRegiser(response);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			if (statusCode == 200 && response != null && response.length() > 0) {
				// For an array reply, only its first element is read.
				final JSONObject json = response.optJSONObject(0);
				if (json != null) {
					handlRegiser(json);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			dismissLoading();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			dismissLoading();
		}
	};

	/**
	 * Success needs both resp_code 0 and resp_msg exactly "Success". optInt gives 0 when the code
	 * is missing, so the message check keeps an empty reply out of the success branch.
	 */
	private void handlRegiser(JSONObject json) {
		int responseCode = json.optInt("resp_code");
		String respMsg = json.optString("resp_msg", "");
		if (responseCode == 0 && respMsg.equals("Success")) {
			// "user" decrypts to a JSON array text, and its first element becomes the stored
			// model. A JSONException is only printed, so the token step still runs.
			String user = HttpRestClient.decrypt(json.optString("user"));
			try {
				JSONArray jsonArray = new JSONArray(user);
				if (jsonArray != null && jsonArray.length() > 0) {
					final JSONObject userJson = jsonArray.optJSONObject(0);
					if (userJson != null) {
						UserInfoModel model = new UserInfoModel(userJson);
						// commit writes the preference synchronously before the toast and
						// navigation.
						getSharedPreferences().edit()
								.putString("userInfo", new Gson().toJson(model))
								.commit();
						toast("恭喜您成功注册地标~");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dismissLoading();
			String tokenKey = json.optString("token_key");
			// With no token_key, a successful reply leaves this screen open with nothing started.
			if (!TextUtils.isEmpty(tokenKey)) {
				Token token = new Token();
				token.setTokenKey(tokenKey);
				getSharedPreferences().edit()
						.putString("token", new Gson().toJson(token)).commit();
				// 跳转到 手势密码绑定界面
				IS_REGISTATION = true;
				Intent it = new Intent(MessageRegistationActivity.this,
						GestureEditActivity.class);
				startActivity(it);
				finish();
			}
		} else if (responseCode == 12210) {
			dismissLoading();
			Intent intent = new Intent(MessageRegistationActivity.this,
					FailureActivity.class);
			intent.putExtra("title", "注册失败");
			intent.putExtra("message", "注册失败");
			startActivity(intent);
			finish();
		} else if (responseCode == 12212) {
			dismissLoading();
			toast("验证码已过期");
		} else if (responseCode == 12102) {
			dismissLoading();
			toast("验证码输入错误");
		} else {
			dismissLoading();
			toast("程序开了小差，请稍后再试~");
		}
	}

	/**
	 * Repeats the send made in onCreate. The reply again lands in mSendPhoneHandler, which sets
	 * the button back up.
	 */
	private void goAgain() {
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.put("token_key", "");
		builder.put("call_id", String.valueOf(System.currentTimeMillis()));
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		builder.put("mobilePhone", HttpRestClient.encrypt(cellphone_numbere));
		builder.put("messageCode", HttpRestClient.encrypt("reg"));
		HttpRestClient.post(MessageRegistationActivity.this,
				"https://www.app-server.example/appSendSMS.do",
				builder.build(), mSendPhoneHandler);
	}

	/**
	 * Runs once per start. If the sleep is interrupted, no tick is sent and the countdown never
	 * begins.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				handler.sendEmptyMessage(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Built with no looper argument, so it binds to the main thread and handleMessage may update
	 * views. Each tick of 1 lowers time and schedules the next tick one second later, until the
	 * screen is finishing. For example, times "60" shows 60s, then 59s, and so on; at 0 resend is
	 * re-enabled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ticks that arrive while the screen is finishing are dropped, which ends the chain.
			if (msg.what == 1 && !isFinishing()) {
				--time;
				message_verification_time.setText(time + "s重新获取");
				if (time > 0) {
					// With time at 2, one tick shows 1s and schedules another; the next shows 0s,
					// then the else branch replaces that text.
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					message_verification_time.setClickable(true);
					message_verification_time.setText("重新获取验证码");
					message_verification_time.setTextColor(Color.WHITE);
					message_verification_time.setBackgroundColor(getResources()
							.getColor(R.color.orange));
				}

			}
			super.handleMessage(msg);
		}
	};
	// 提交手机号码，服务器返回的
	private JsonHttpResponseHandler mSendPhoneHandler = new JsonHttpResponseHandler() {
		@Override
		public void onPostProcessResponse(ResponseHandlerInterface instance,
				HttpResponse response) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
			if (statusCode == 200 && jsonObject != null) {
				handlSend(jsonObject);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			if (statusCode == 200 && response != null && response.length() > 0) {
				final JSONObject json = response.optJSONObject(0);
				if (json != null) {
					handlSend(json);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			// Restores the clickable orange resend button, the same four steps handlSend uses for
			// refused sends.
			message_verification_time.setClickable(true);
			message_verification_time.setText("重新获取验证码");
			message_verification_time.setTextColor(Color.WHITE);
			message_verification_time.setBackgroundColor(getResources()
					.getColor(R.color.orange));
			toast("程序开了小差，请稍后再试~");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				JSONObject jsonObject) {
			// A failure with a JSON body is passed to the string overload, so both paths re-enable
			// resend and show the same toast.
			onFailure(statusCode, headers, (String) null, throwable);
		}

	};

	/**
	 * Reads resp_code, resp_msg and times from a send reply and either starts the countdown or
	 * re-enables resend.
	 */
	private void handlSend(JSONObject jsonObject) {

		int responseCode = jsonObject.optInt("resp_code");
		String respMsg = jsonObject.optString("resp_msg", "");
		// Read for every reply code. optString gives "" when the field is missing, and parseInt
		// then throws in either branch that uses it.
		String times = jsonObject.optString("times");
		if (responseCode == 0 && respMsg.equals("Success")) {
			// On success, times is the countdown length. For example, "60" shows 60s and counts
			// down from there.
			time = Integer.parseInt(times);
			message_cellphone_verification_text.setText("已发送验证码到您的手机 "
					+ cellphone_numbere);
			message_verification_time.setText(time + "s重新获取");
			// Each successful send starts a fresh one-second wait before the first tick.
			new Thread(runnable).start();
		} else if (responseCode == 12208 && respMsg.equals("Verify Code TimeOut")) {

			// Here times counts seconds already waited, so "45" gives a toast of 75s. This local
			// shadows the field, so the countdown state is left alone.
			int time = 120 - Integer.parseInt(times);
			toast("发送频繁，请" + time + "s后再发送");
			message_verification_time.setClickable(true);
			message_verification_time.setText("重新获取验证码");
			message_verification_time.setTextColor(Color.WHITE);
			message_verification_time.setBackgroundColor(getResources()
					.getColor(R.color.orange));
		} else if (responseCode == 12207) {
			message_verification_time.setClickable(true);
			message_verification_time.setText("重新获取验证码");
			message_verification_time.setTextColor(Color.WHITE);
			message_verification_time.setBackgroundColor(getResources()
					.getColor(R.color.orange));
			toast("短信发送失败，请验证手机号码正确性");
		} else {
			message_verification_time.setClickable(true);
			message_verification_time.setText("重新获取验证码");
			message_verification_time.setTextColor(Color.WHITE);
			message_verification_time.setBackgroundColor(getResources()
					.getColor(R.color.orange));
			toast("短信发送失败，请验证手机号码正确性");
		}

	}
}
