/*
 * Runs the sign-up form: it collects a phone number, password and an optional referral code,
 * checks them on the device, then posts the encrypted phone number to the server to see whether it
 * can be registered. When that check succeeds and a referral code was typed, checkCode sends a
 * second request, and handleCheckCode decides whether to go on. Both routes end by starting
 * MessageRegistationActivity with the three values. goRegister stores those values in fields that
 * the asynchronous handlers read later, so it must run before either request. The isShow, isCheck
 * and isShowPass flags remember the state of the three toggles on the screen.
 */
package com.obbelix.android.regist;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.util.StringFormat;
import com.obbelix.android.base.view.ClearableEditText;
import com.obbelix.android.login.LoginActivity;
import com.obbelix.android.main.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册的界面
 * 
 */
public class RegistrationActivity extends BaseActivity implements View.OnClickListener {
	private Button register_btn_back; // 注册封面的返回
	private Button register_btn_login; // 登陆按钮
	private ClearableEditText regist_tel_edit; // 手机号码输入框
	private ClearableEditText regist_password_edit; // 登陆密码输入框
	private String regist_tel; // 注册的手机号码
	private String regist_password; // 注册的登录密码
	private String Recommended_code; // 推荐人码
	/**
	 * Starts as true, but initView sets it to false, so the referral section is always collapsed
	 * when the screen opens.
	 */
	private boolean isShow = true; // 是否展开推荐人码
	/**
	 * Starts as true, so the terms count as accepted until the user taps the check image;
	 * goRegister refuses to send anything while this is false.
	 */
	private boolean isCheck = true; //是否同意条款
	private Button registation_go_registation; // 注册界面的注册按钮
	private ClearableEditText Recommended_code_edit; // 推荐人码输入框；
	private TextView Recommended_code_line; // 推荐人码下面的那条线；
	private ImageView Recommended_code_direction; // 推荐人码指向图标；
	private LinearLayout Recommended_code_layout; // 推荐码输入框的布局；
	private LinearLayout Recommended_code_isSeeing; // 推荐码是否展示的布局
	private ImageView dibao_word_check_image; // 我已阅读并同意的复选图标；
	private TextView privacy_policy; // 隐私声明
	private TextView terms_use; // 使用条款
	private ImageView pwd_hide_show; // 密码显示/隐藏的图标
	/**
	 * Defaults to false, so the password starts hidden; the register_hide_show_ll click flips it.
	 */
	private boolean isShowPass; //注册的密码可见

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_registation;
	}
	
	/**
	 * 给控件赋值
	 */
	private void initView() {
		register_btn_back = (Button) findViewById(R.id.register_btn_back);
		register_btn_login = (Button) findViewById(R.id.register_btn_login);
		registation_go_registation = (Button) findViewById(R.id.registation_go_registation);
		regist_tel_edit = (ClearableEditText) findViewById(R.id.regist_tel);
		regist_password_edit = (ClearableEditText) findViewById(R.id.regist_password);
		Recommended_code_edit = (ClearableEditText) findViewById(R.id.Recommended_code);
		Recommended_code_line = (TextView) findViewById(R.id.Recommended_code_line);
		Recommended_code_layout = (LinearLayout) findViewById(R.id.Recommended_code_layout);
		Recommended_code_isSeeing = (LinearLayout) findViewById(R.id.Recommended_code_isSeeing);
		dibao_word_check_image = (ImageView) findViewById(R.id.dibao_word_check_image);
		Recommended_code_direction = (ImageView) findViewById(R.id.Recommended_code_direction);
		privacy_policy = (TextView) findViewById(R.id.privacy_policy);
		terms_use = (TextView) findViewById(R.id.terms_use);
		pwd_hide_show = (ImageView) findViewById(R.id.pwd_hide_show);

		// The clickable row is register_hide_show_ll, not the pwd_hide_show icon inside it;
		// onClick sorts every registered view by its id.
		find(View.class, R.id.register_hide_show_ll).setOnClickListener(this);
		register_btn_back.setOnClickListener(this);
		register_btn_login.setOnClickListener(this);
		registation_go_registation.setOnClickListener(this);
		Recommended_code_isSeeing.setOnClickListener(this);
		dibao_word_check_image.setOnClickListener(this);
		privacy_policy.setOnClickListener(this);
		terms_use.setOnClickListener(this);

		// The collapsed starting state (hidden layout and line, down arrow, isShow false) must
		// match, or the first tap on the toggle would do nothing visible.
		Recommended_code_layout.setVisibility(View.GONE);
		Recommended_code_line.setVisibility(View.GONE);
		Recommended_code_direction.setImageResource(R.mipmap.down);
		isShow = false;

		// 获取屏幕的长和宽
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager = getWindowManager();
		manager.getDefaultDisplay().getMetrics(metrics);
		// 设置imageview的长和宽
		ImageView banner_01 = find(ImageView.class, R.id.banner_01);
		ViewGroup.LayoutParams para = banner_01.getLayoutParams();
		para.width = metrics.widthPixels;
		// Sets the banner height from the screen width so the image keeps a fixed shape. For
		// example, a width of 1080 px gives 1080 × 0.484375 = 523.125, which is rounded up to 524
		// px.
		para.height = (int) Math.ceil(metrics.widthPixels * 0.484375);
		banner_01.setLayoutParams(para);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_hide_show_ll://注册的密码可见按钮
			// Flips the flag; the branch below then swaps the icon and the input type to match it.
			isShowPass =  (!isShowPass) ? true : false;
			if (isShowPass) {
				pwd_hide_show.setBackgroundResource(R.mipmap.pwd_show_pass);
				regist_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				// Changing the input type can move the cursor, so it is put back at the end of the
				// current text.
				regist_password_edit.setSelection(regist_password_edit.getEditableText().toString().length());
			} else {
				pwd_hide_show.setBackgroundResource(R.mipmap.pwd_hide_pass);
				regist_password_edit.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
				regist_password_edit.setSelection(regist_password_edit.getEditableText().toString().length());
			}
			
			break;
		case R.id.register_btn_back://关闭按钮
			Intent mainIntent = new Intent(this, MainActivity.class);
			// CLEAR_TOP removes any activities above an existing MainActivity, so going back lands
			// on the main screen without this form on the stack.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.putExtra("dib66", 0);
			startActivity(mainIntent);
			finish();
			break;
		case R.id.register_btn_login: //登录按钮
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.Recommended_code_isSeeing: // 推荐码更改箭头的显示和隐藏
			if (isShow) {
				Recommended_code_layout.setVisibility(View.GONE);
				Recommended_code_line.setVisibility(View.GONE);
				Recommended_code_direction.setImageResource(R.mipmap.down);
				isShow = false;
			} else {
				Recommended_code_layout.setVisibility(View.VISIBLE);
				Recommended_code_line.setVisibility(View.VISIBLE);
				isShow = true;
				Recommended_code_direction.setImageResource(R.mipmap.up);
			}
			break;
		case R.id.dibao_word_check_image: //我已阅读并同意
			// Each tap flips isCheck: agree_01 is shown when the box is unchecked, agree_02 when
			// it is checked.
			if (isCheck) {
				dibao_word_check_image.setImageResource(R.mipmap.agree_01);
				isCheck =false;
			}else{
				dibao_word_check_image.setImageResource(R.mipmap.agree_02);
				isCheck = true;
			}
			break;
		case R.id.terms_use: //使用条款
			// TermsActivity reads the page name from "uri" and the heading from "title"; the title
			// is the link's own text.
			Intent useintent = new Intent(this,TermsActivity.class);
			useintent.putExtra("uri", "queryUserTerms.html");
			useintent.putExtra("title", terms_use.getText().toString());
			startActivity(useintent);
			break;

		case R.id.privacy_policy: //隐私声明
			Intent policyintent = new Intent(this,TermsActivity.class);
			policyintent.putExtra("uri", "queryPrivacy.html");
			policyintent.putExtra("title", privacy_policy.getText().toString());
			startActivity(policyintent);
			break;

		case R.id.registation_go_registation://注册按钮
			// When there is no network, only a dialog is shown and none of the checks in
			// goRegister run.
			if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
				DisplayUtil.showCustomDialog(this);
			} else {
				goRegister();
			}
			
			break;
		}
	}

	/**
	 * 
	 * 功能简述: 校验输入后检查手机号是否可注册
	 */
	private void goRegister() {
		regist_tel = regist_tel_edit.getText().toString();
		regist_password = regist_password_edit.getText().toString();
		// Only the referral code is trimmed; spaces in the phone number or password stay and count
		// toward their lengths.
		Recommended_code = Recommended_code_edit.getText().toString().trim();
		// Checks run in a fixed order (agreement, empty phone, empty password, phone format,
		// password length), and only the first failure is reported.
		if (isCheck) {
			if (TextUtils.isEmpty(regist_tel)) {
				toast("请输入手机号码");
			} else {
				if (TextUtils.isEmpty(regist_password)) {
					toast("请输入密码");
				}else {
					// The phone number must start with "1", be exactly 11 characters long, and
					// StringFormat.string2Double must return a value above 0. "13800000000"
					// passes, while "1380000000" (10 characters) or anything starting with "2"
					// fails and clears the field.
					if (!regist_tel.startsWith("1") || regist_tel.length() != 11 || StringFormat.string2Double(regist_tel) <= 0) {
						toast("手机号码格式不正确");
						regist_tel_edit.setText("");
					}else {
						// Only the length is checked here, inclusive at both ends: 6 and 20
						// characters pass, 5 and 21 fail and clear the field.
						if (regist_password.length()<6 || regist_password.length()>20) {
							toast("密码须为6~20位英文字母、数字和符号，不包括空格");
							regist_password_edit.setText("");
						} else {
							RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
							// 添加公共参数
							paramsBuilder.put("token_key", "");
							// call_id is the current time in milliseconds, so each request carries
							// a different value.
							paramsBuilder.put("call_id", String.valueOf(System.currentTimeMillis()));
							paramsBuilder.put("format", "json");
							paramsBuilder.put("ie", "UTF-8");
							// 添加自定义参数信息
							paramsBuilder.put("mobilePhone", HttpRestClient.encrypt(regist_tel));
							// The post runs asynchronously, and its result reaches
							// mCheckUserHandler. The loading dialog is opened in that handler's
							// onStart.
							HttpRestClient.post(this, "https://www.p2p-site.example/appCheckPhoneRegister.do", paramsBuilder.build(), mCheckUserHandler);
						}
						
					}
				}
				
			}
		}else{
			Toast.makeText(this, "您尚未同意条款", Toast.LENGTH_SHORT).show();
		}
		
		
	}

	/**
	 * Shows the loading dialog when the phone check starts and passes a 200 response to
	 * handleCheck. A JSON array response is reduced to its first object. Both failure forms end in
	 * dismissLoading.
	 */
	private JsonHttpResponseHandler mCheckUserHandler = new JsonHttpResponseHandler() {
		public void onStart() {
			super.onStart();
			showLoading("正在加载中，请稍等...");
		};

		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (statusCode == 200 && null != response) {
				handleCheck(response);
			}
		};

		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			if (statusCode == 200 && null != response && response.length() > 0) {
				// Only the first element is used; optJSONObject returns null if it is not an
				// object, and then nothing is handled.
				JSONObject json = response.optJSONObject(0);
				if (json != null)
					handleCheck(json);
			}
		}

		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			dismissLoading();
		};

		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				JSONObject errorResponse) {
			// Sends the JSON-error form of failure to the string form, so both close the loading
			// dialog the same way.
			onFailure(statusCode, headers, (String) null, throwable);
		};
	};

	/**
	 * 
	 * 功能简述: 判断手机号是否已注册 
	 */
	private void handleCheck(JSONObject json) {
		// 返回码
		int resp_code = json.optInt("resp_code");
		// 返回信息提示
		String resp_msg = json.optString("resp_msg", "");
		// optInt returns 0 when resp_code is missing, so success depends on resp_msg being exactly
		// "Success" as well.
		if (resp_code == 0 && resp_msg.equals("Success")) {
			// 填写了推荐码时先进行推荐码验证
			String recommended_codestr = Recommended_code_edit.getText().toString().trim();
			if (!TextUtils.isEmpty(recommended_codestr)) {
				checkCode();
			} else {
				Intent intent = new Intent(this, MessageRegistationActivity.class);
				intent.putExtra("cellphone_number", regist_tel);
				intent.putExtra("regist_password", regist_password);
				intent.putExtra("Recommended_code", Recommended_code);
				startActivity(intent);
			}

		} else if (resp_code == 12152 && resp_msg.equals("Mobile phone number has been in existence")) {
			// 手机号已存在
			toast("手机号已存在");
			dismissLoading();
			regist_tel_edit.setText("");
		} else {
			// 手机号校验失败
			dismissLoading();
			// Any other reply is shown raw as the JSON text, and the phone field is cleared.
			toast(json.toString());
			regist_tel_edit.setText("");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back always goes to LoginActivity and closes this screen; other keys return false, so
		// this method does not consume them.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			handled = true;
		}
		return handled;
	}

	/**
	 * 
	 * 功能简述: 验证推荐码
	 */
	private void checkCode() {
		RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
		// 添加公共参数
		paramsBuilder.put("token_key", "");
		paramsBuilder.put("call_id", String.valueOf(System.currentTimeMillis()));
		paramsBuilder.put("format", "json");
		paramsBuilder.put("ie", "UTF-8");
		// 添加自定义参数信息
		paramsBuilder.put("tjCode", Recommended_code);

		// This handler has no onStart, so the loading dialog opened for the phone check stays on
		// screen until this request's onFinish.
		HttpRestClient.post(this, "https://www.p2p-site.example/appCheckUserTJCode.do", paramsBuilder.build(), mcheckCodeHandler);
	}

	private JsonHttpResponseHandler mcheckCodeHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (statusCode == 200 && null != response) {
				handleCheckCode(response);
			}
		}

		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			if (statusCode == 200 && null != response && response.length() > 0) {
				JSONObject json = response.optJSONObject(0);
				if (json != null)
					handleCheckCode(json);
			}
		}

		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			// Only shows a toast; the dialog is closed in onFinish, which runs after either
			// success or failure.
			toast("程序开了小差，请稍后再试~");
		}

		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				JSONObject errorResponse) {
			onFailure(statusCode, headers, (String) null, throwable);
		}

		public void onFinish() {
			dismissLoading();
		}
	};

	/**
	 * 
	 * 功能简述: 验证推荐码回调的方法
	 */
	private void handleCheckCode(JSONObject json) {
		// 返回码
		int resp_code = json.optInt("resp_code");
		// 返回信息提示
		String resp_msg = json.optString("resp_msg", "");
		// Both failure branches (a status other than "y", or a reply that is not a success) clear
		// the code field and leave the register button clickable for another try.
		if (resp_code == 0 && resp_msg.equals("Success")) {
			String status = json.optString("status");
			// optString returns an empty string when "status" is missing, so a missing status
			// falls to the wrong-code branch instead of throwing.
			if (status.equals("y")) {
				Intent intent = new Intent(this, MessageRegistationActivity.class);
				intent.putExtra("cellphone_number", regist_tel);
				intent.putExtra("regist_password", regist_password);
				intent.putExtra("Recommended_code", Recommended_code);
				startActivity(intent);
			} else {
				dismissLoading();
				toast("推荐码错误");
				Recommended_code_edit.setText("");
				registation_go_registation.setClickable(true);
			}

		} else {
			dismissLoading();
			toast("推荐码错误");
			Recommended_code_edit.setText("");
			registation_go_registation.setClickable(true);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The success paths start MessageRegistationActivity without dismissing the dialog;
		// dismissing it here means it does not stay open once this screen is covered.
		dismissLoading();
	}
	
}
