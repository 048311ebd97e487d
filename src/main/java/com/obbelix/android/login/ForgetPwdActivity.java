/*
 * Runs a three-step password reset on one screen: phone number, then SMS code, then new password,
 * each shown by switching state and calling changeView. Submitting a number posts a registration
 * check, and a "registered" reply triggers an SMS send. A successful send moves to step 2 and
 * starts a countdown that keeps the resend button locked. The code is then posted for
 * verification, and success moves to step 3. The new password is posted with the encrypted phone
 * number, and success returns to LoginActivity. Both the back key and the on-screen back area step
 * down one panel, and step 1 leaves for the login screen.
 */
package com.obbelix.android.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.view.ClearableEditText;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements OnClickListener {

	InputMethodManager imm;
	private LinearLayout ret_cellphone_back;
	// 初始化到手机输入界面
	private LinearLayout reset_cellphone_verification;
	// 初始化到验证码输入界面
	private LinearLayout reset_message_verification;
	//初始化界面到密码输入界面
	private LinearLayout reset_password;
	// 初始化输入手机号码
	private Button reset_cellphone_verification_next;
	//初始化输入短信验证码
	private Button reset_message_next;
	//完成重置密码
	private Button reset_password_finish;
	// 输入手机号码
	private ClearableEditText reset_cellphone_edit;
	//输入短信验证码
	private ClearableEditText reset_message_verification_edit;
	//输入确认的密码
	private ClearableEditText reset_confirmation_new_password_edit;
	//输入重新设置的密码
	private ClearableEditText reset_new_password_edit;
	//手机验证码界面的提示头部
	private TextView reset_message_cellphone_verification_text;
	//发送短信倒计时按钮
	private Button reset_message_verification_time;
	//手机验证码界面一开始的倒计时
	private int time;
	// 验证界面状态 1为输入手机号码，2为输入验证码，3为输入新密码
	int state = 1;
	//输入的手机号，
	String reset_cellphone_text;
	//输入的验证码
	String reset_message_text;
	//输入的新密码
	String reset_password_text;
	//输入新密码的确认
	String reset_repassword_text;
	//倒计时
	Runnable runnable = new Runnable() {
		
		// Runs on a new background thread. It waits one second, then posts message 1, so the first
		// countdown tick happens on the handler's thread; the handler schedules every later tick
		// itself.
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
	 * Each message 1 lowers time by one and shows it. While time stays above 0, the handler
	 * reposts after a second; at 0 it unlocks the resend button in its orange style. With time 60,
	 * the first tick shows 59s and the button unlocks after about 60 seconds in all.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The isFinishing check stops both the updates and the rescheduling once the activity
			// is closing, which ends the chain of delayed messages.
			if (msg.what == 1 && !isFinishing()) {
				time--;
				reset_message_verification_time.setText( time + "s重新获取");
				if (time > 0) {
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					reset_message_verification_time.setClickable(true);
					reset_message_verification_time.setText("重新获取验证码");
					reset_message_verification_time.setTextColor(Color.WHITE);
					reset_message_verification_time.setBackgroundColor(getResources().getColor(R.color.orange));
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Handles the SMS send reply. Only an HTTP 200 with a body is acted on, and either a JSON
	 * object or the first object of a JSON array goes to handlSend.
	 */
	private JsonHttpResponseHandler mSendPhoneHandler = new JsonHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (statusCode == HttpURLConnection.HTTP_OK && response != null) {
				handlSend(response);
			}
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			if (statusCode == HttpURLConnection.HTTP_OK && response != null
					&& response.length() > 0) {
				JSONObject jsonObject = response.optJSONObject(0);
				if (jsonObject != null) {
					handlSend(jsonObject);
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// Unlocks the resend button again, because a resend click greys it out and disables it
			// before the reply arrives.
			toast("请求失败,请重试");
			reset_message_verification_time.setClickable(true);
			reset_message_verification_time.setText("重新获取验证码");
			reset_message_verification_time.setTextColor(Color.WHITE);
			reset_message_verification_time.setBackgroundColor(getResources().getColor(R.color.orange));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			// The JSON-error variant delegates to the string variant, so both kinds of failure
			// share one path.
			onFailure(statusCode, headers, (String) null, throwable);
		}
		
		@Override
		public void onPostProcessResponse(ResponseHandlerInterface instance,
				HttpResponse response) {
		};
		
	};
	
	/**
	 * Routes the final password reset reply to changePassword. A failure only shows a toast, so
	 * the user stays on step 3 and can press finish again.
	 */
	private JsonHttpResponseHandler mSendPasswordHandler = new JsonHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (statusCode == HttpURLConnection.HTTP_OK && response != null) {
				changePassword(response);
			}
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			if (statusCode == HttpURLConnection.HTTP_OK && response != null
					&& response.length() > 0) {
				JSONObject jsonObject = response.optJSONObject(0);
				if (jsonObject != null) {
					changePassword(jsonObject);
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			toast("请求失败,请重试");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			onFailure(statusCode, headers, (String) null, throwable);
		}
		
		@Override
		public void onPostProcessResponse(ResponseHandlerInterface instance,
				HttpResponse response) {
		};
		
	};
	
	/**
	 * Routes the registration check reply to checkPhone, which decides whether the SMS send
	 * starts.
	 */
	private JsonHttpResponseHandler mCheckPhoneHandler = new JsonHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (statusCode == HttpURLConnection.HTTP_OK && response != null) {
				checkPhone(response);
			}
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			if (statusCode == HttpURLConnection.HTTP_OK && response != null
					&& response.length() > 0) {
				JSONObject jsonObject = response.optJSONObject(0);
				if (jsonObject != null) {
					checkPhone(jsonObject);
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			toast("请求失败,请重试");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			onFailure(statusCode, headers, (String) null, throwable);
		}
		
		@Override
		public void onPostProcessResponse(ResponseHandlerInterface instance,
				HttpResponse response) {
		};
	};
	
	/**
	 * This is the only handler with a loading dialog: onStart shows it, and checkCode or onFailure
	 * dismiss it.
	 */
	private JsonHttpResponseHandler mCheckCodeHandler = new JsonHttpResponseHandler() {
		
		@Override
		public void onStart() {
			showLoading("正在加载中,请稍等...");
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (statusCode == HttpURLConnection.HTTP_OK && response != null) {
				checkCode(response);
			}
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			if (statusCode == HttpURLConnection.HTTP_OK && response != null
					&& response.length() > 0) {
				JSONObject jsonObject = response.optJSONObject(0);
				if (jsonObject != null) {
					checkCode(jsonObject);
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			dismissLoading();
			toast("请求失败,请重试");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			onFailure(statusCode, headers, (String) null, throwable);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_reset_password;
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		ret_cellphone_back = (LinearLayout) findViewById(R.id.ret_cellphone_back);
		
		reset_cellphone_verification = (LinearLayout) findViewById(R.id.reset_cellphone_verification);
		
		reset_message_verification = (LinearLayout) findViewById(R.id.reset_message_verification);
		
		reset_password = (LinearLayout) findViewById(R.id.reset_password);
		
		reset_cellphone_verification_next = (Button) findViewById(R.id.reset_cellphone_verification_next);
		
		reset_message_next = (Button) findViewById(R.id.reset_message_next);
		
		reset_password_finish = (Button) findViewById(R.id.reset_password_finish);
		
		reset_cellphone_edit = (ClearableEditText) findViewById(R.id.reset_cellphone_edit);
		
		reset_message_verification_edit = (ClearableEditText) findViewById(R.id.reset_message_verification_edit);
		
		reset_confirmation_new_password_edit = (ClearableEditText) findViewById(R.id.reset_confirmation_new_password_edit);
		
		reset_new_password_edit = (ClearableEditText) findViewById(R.id.reset_new_password_edit);
		
		reset_message_cellphone_verification_text = (TextView) findViewById(R.id.reset_message_cellphone_verification_text);
		
		reset_message_verification_time = (Button) findViewById(R.id.reset_message_verification_time);
		
		// 初始化到手机输入界面
		state = 1;
		// Calling changeView with state 1 shows only the phone panel before any listener is
		// attached.
		changeView();

		ret_cellphone_back.setOnClickListener(this);
		reset_cellphone_verification_next.setOnClickListener(this);
		reset_message_next.setOnClickListener(this);
		reset_password_finish.setOnClickListener(this);
		reset_message_verification_time.setOnClickListener(this);
	}
	
	/**
	 * Shows exactly one panel for state 1, 2 or 3 and hides the other two. Any other value leaves
	 * visibility unchanged.
	 */
	private void changeView() {
		if (state == 1) {
			reset_cellphone_verification.setVisibility(View.VISIBLE);
			reset_message_verification.setVisibility(View.GONE);
			reset_password.setVisibility(View.GONE);
		} else if (state == 2) {
			reset_cellphone_verification.setVisibility(View.GONE);
			reset_message_verification.setVisibility(View.VISIBLE);
			reset_password.setVisibility(View.GONE);
		} else if (state == 3) {
			reset_cellphone_verification.setVisibility(View.GONE);
			reset_message_verification.setVisibility(View.GONE);
			reset_password.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Back steps state from 3 to 2 to 1 and refreshes the panels. From state 1 it opens
	 * LoginActivity and finishes. Returning true consumes the key, so the default back handling
	 * does not run; other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (state == 3) {
				state = 2;
			} else if (state == 2) {
				state = 1;
			} else if (state == 1) {
				Intent intent=new Intent(this,LoginActivity.class);
				startActivity(intent);
				this.finish();
			}
			changeView();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Steps back exactly as onKeyDown does, for the on-screen back area.
		case R.id.ret_cellphone_back:
			if (state == 3) {
				state = 2;
			} else if (state == 2) {
				state = 1;
			}else if (state == 1) {
				Intent intent=new Intent(this,LoginActivity.class);
				startActivity(intent);
				this.finish();
			}
			changeView();
			break;
		case R.id.reset_cellphone_verification_next:
			// Checks run in order: empty input, a length other than 11, then
			// DisplayUtil.isMobileNO. Both format failures clear the field. With no network, a
			// dialog is shown instead of posting the check.
			reset_cellphone_text = reset_cellphone_edit.getText().toString();
			if (TextUtils.isEmpty(reset_cellphone_text)) {
				toast("请输入手机号");
			}else if(reset_cellphone_text.length()!=11){
				toast("手机号格式不正确");
				reset_cellphone_edit.setText("");
			} else if (DisplayUtil.isMobileNO(reset_cellphone_text)) {
				if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
					DisplayUtil.showCustomDialog(ForgetPwdActivity.this);
				}else {
					CheckPhoneBefore();
				}
				
			}else {
				toast("手机号格式不正确");
				reset_cellphone_edit.setText("");
			}
			// The keyboard is hidden whatever the validation outcome.
			HiddenView();
			break;
		case R.id.reset_message_verification_time:
			// Without a network, the break leaves the button enabled. Otherwise goAgain posts the
			// send, and the button is greyed and made unclickable until handlSend starts a
			// countdown or a failure reply unlocks it.
			if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
				DisplayUtil.showCustomDialog(ForgetPwdActivity.this);
				break;
			}else{
				goAgain();
			}
			reset_message_verification_time.setTextColor(Color.BLACK);
			reset_message_verification_time.setBackgroundColor(Color
					.parseColor("#DCDCDC"));
			reset_message_verification_time.setClickable(false);
			break;
		case R.id.reset_message_next:
			reset_message_text = reset_message_verification_edit.getText().toString();
			if (TextUtils.isEmpty(reset_message_text)) {
				toast("请输入验证码");
			}else {
				if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
					DisplayUtil.showCustomDialog(ForgetPwdActivity.this);
				}else{
					// call_id carries the current time in milliseconds, and only the typed code is
					// sent, without the phone number.
					RequestParamsBuilder builder = new RequestParamsBuilder();
					builder.put("token_key", "");
					builder.put("call_id", String.valueOf(System
							.currentTimeMillis()));
					builder.put("format", "json");
					builder.put("ie", "UTF-8");
					builder.put("vilidataNum", reset_message_text);
					
					HttpRestClient.post(this, "https://www.lending.example/appVerifyVilidataNum.do",
							builder.build(), mCheckCodeHandler);
				}
				HiddenView();
			}
			break;
		case R.id.reset_password_finish:
			// Validation order: empty new password, empty confirmation, a length outside 6 to 20,
			// then a mismatch, which clears only the confirmation field. A 5-character password
			// stops at the length check before the two entries are compared.
			reset_password_text = reset_new_password_edit.getText().toString();
			reset_repassword_text = reset_confirmation_new_password_edit.getText().toString();
			if (TextUtils.isEmpty(reset_password_text)) {
				toast("请输入新密码");
			}else if(TextUtils.isEmpty(reset_repassword_text)){
				toast("请输入确认密码");
			}else{
				if (reset_password_text.length()<6||reset_password_text.length()>20) {
					toast("密码必须为6-20位英文字母、数字和符号，不包括空格");
				}else{
						if (!reset_password_text.equals(reset_repassword_text.toString())) {
							toast("两次密码输入不一致");
							reset_confirmation_new_password_edit.setText("");
						}else {
							if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
								DisplayUtil.showCustomDialog(ForgetPwdActivity.this);
							}else{
								changePSW();
							}
							HiddenView();
						}
					}
				}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 完成密码修改
	 */
	private void changePSW() {
		// Sends the number kept in reset_cellphone_text from step 1 and the new password, both
		// passed through HttpRestClient.encrypt. The reply goes to changePassword through
		// mSendPasswordHandler.
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.put("token_key", "");
		builder.put("call_id", String.valueOf(System.currentTimeMillis()));
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		builder.put("mobilePhone", HttpRestClient.encrypt(reset_cellphone_text));
		builder.put("newPassword", HttpRestClient.encrypt(reset_password_text));
		
		HttpRestClient.post(this, "https://www.lending.example/appForGotPassword.do",
				builder.build(), mSendPasswordHandler);
	}
	
	/**
	 * 确认手机是否已经注册，如果没有注册则不往下进行，如果已经注册则再请求发送验证码
	 * @param response
	 */
	private void checkPhone(JSONObject response) {
		// A reply of 0 with "Success" is treated as an unregistered number: the field is cleared
		// and the flow stops. Only code 12152 with that exact message goes on to goAgain to send
		// the SMS. Any other reply does nothing visible.
		int respCode = response.optInt("resp_code");
		String respMsg = response.optString("resp_msg", "");
		
		if (respCode == 0 && respMsg.equals("Success")) {
			toast("手机号码不存在，请重新输入");
			reset_cellphone_edit.setText("");
		}else if (respCode==12152&&respMsg.equals("Mobile phone number has been in existence")) {
			goAgain();
		}
	}
	
	/**
	 * Dismisses the loading dialog first. On 0 with "Success" it moves to step 3; code 12212 and
	 * every other code clear the entry and show different toasts.
	 */
	private void checkCode(JSONObject response) {
		int respCode = response.optInt("resp_code");
		String respMsg = response.optString("resp_msg", "");
		
		dismissLoading();
		
		if (respCode == 0 && respMsg.equals("Success")) {
			state = 3;
			changeView();
			reset_message_verification_edit.setText("");
		}else if (respCode==12212) {
			toast("验证码已过期，请重新获取");
			reset_message_verification_edit.setText("");
		}else {
			toast("验证码不正确");
			reset_message_verification_edit.setText("");
		}
	}
	
	
/**
 * 点击下一页之前，先检测用户输入的手机号码是否注册，若未注册则提示，不进行下一页操作
 */
	public void CheckPhoneBefore() {
		// Posts the encrypted number, and the reply reaches checkPhone through mCheckPhoneHandler.
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.put("token_key", "");
		builder.put("call_id", String.valueOf(System.currentTimeMillis()));
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		builder.put("mobilePhone", HttpRestClient.encrypt(reset_cellphone_text));
		
		HttpRestClient.post(this, "https://www.lending.example/appCheckPhoneRegister.do",
				builder.build(), mCheckPhoneHandler);
	}
	
	/**
	 * Serves both the first send after the registration check and later resend clicks. messageCode
	 * is the encrypted literal "resetPwd", and the reply goes to handlSend.
	 */
	private void goAgain() {
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.put("token_key", "");
		builder.put("call_id", String.valueOf(System.currentTimeMillis()));
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		builder.put("mobilePhone", HttpRestClient.encrypt(reset_cellphone_text));
		builder.put("messageCode", HttpRestClient.encrypt("resetPwd"));
		
		HttpRestClient.post(this, "https://www.lending.example/appSendSMS.do",builder.build(), mSendPhoneHandler);
	}
	
	/**
	 * On success, the reply's times value seeds the countdown, the resend button is locked, a
	 * background thread starts the first tick and the panel moves to step 2. Codes 12208 and 12207
	 * both unlock the button with different toasts. Any other code changes nothing.
	 */
	private void handlSend(JSONObject response) {
		int respCode = response.optInt("resp_code");
		String respMsg = response.optString("resp_msg", "");
		String times = response.optString("times");
		
		if (respCode == 0 && respMsg.equals("Success")) {
			reset_message_cellphone_verification_text.setText("已发送验证码到您的手机 " + reset_cellphone_text);
			state = 2;
			
			time = Integer.parseInt(times);// 倒计时开始
			
			reset_message_verification_time.setTextColor(Color.BLACK);
			reset_message_verification_time.setBackgroundColor(Color
					.parseColor("#DCDCDC"));
			reset_message_verification_time.setClickable(false);// 点击后将不可点击
			
			// The thread only delays the first tick; after that the handler reschedules itself.
			new Thread(runnable).start();// 进行倒计时
			
			changeView();
			
		} else if (respCode == 12208) {
			// This local time shadows the field, so the countdown is not touched here. For
			// example, times 30 gives a toast of 90s.
			int time = 120 - Integer.parseInt(times);
			toast("发送频繁，请" + time + "s后再发送");
			reset_message_verification_time.setClickable(true);
			reset_message_verification_time.setText("重新获取验证码");
			reset_message_verification_time.setTextColor(Color.WHITE);
			reset_message_verification_time.setBackgroundColor(getResources().getColor(R.color.orange));
			
		} else if (respCode == 12207) {
			toast("发送验证码失败");
			reset_message_verification_time.setClickable(true);
			reset_message_verification_time.setText("重新获取验证码");
			reset_message_verification_time.setTextColor(Color.WHITE);
			reset_message_verification_time.setBackgroundColor(getResources().getColor(R.color.orange));
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void HiddenView() {
		// peekDecorView returns null before the window's decor exists, and in that case the
		// keyboard call is skipped.
		View view = getWindow().peekDecorView();
		 if (view != null) {    
		    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
		    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);    
		}
	}
	
	/**
	 * 重置密码成功后的处理
	 * @param response
	 */
	private void changePassword(JSONObject response) {
		// On 0 with "Success" it shows a centred long toast inflated from reset_password_view,
		// with the background alpha at 150 out of 255. It then opens LoginActivity and finishes.
		// Any other reply is shown as its raw JSON text.
		int respCode = response.optInt("resp_code");
		String respMsg = response.optString("resp_msg", "");
		
		if (respCode == 0 && respMsg.equals("Success")) {
			Toast toast=new Toast(ForgetPwdActivity.this);
			LayoutInflater inflater=(LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout=inflater.inflate(R.layout.reset_password_view, null);
			layout.getBackground().setAlpha(150);//设置Toast的背景透明度
			toast.setView(layout);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			Intent intent=new Intent(this,LoginActivity.class);
			startActivity(intent);
			this.finish();
		}else {
			toast(response.toString());
		}
	}

}
