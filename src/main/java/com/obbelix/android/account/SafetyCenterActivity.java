/*
 * Account security screen that shows the user's status and leads to the screens that change
 * account settings. On create and on every resume, it shows the user info cached in shared
 * preferences, then asks the server for fresh info. The reply is decrypted and cached again as
 * JSON under "userInfo", and the labels are redrawn from it. Changing the gesture password first
 * needs the login password, checked by the server through an input dialog. Logging out goes
 * through a confirm dialog, a logout request, clearing of the stored session keys and the shared
 * card list, and a return to MainActivity.
 */
package com.obbelix.android.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.UserInfoModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.view.AlertDialog;
import com.obbelix.android.base.view.CustomDialog;
import com.obbelix.android.gesturelock.GestureEditActivity;
import com.obbelix.android.main.MainActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class SafetyCenterActivity extends BaseActivity {

	private LinearLayout account_user_name_layout, // 用户名称
			my_card_layout, // 我的银行卡
			thirdpartpayment_layout, // 第三方支付
			changePwd_layout, // 修改登录密码
			changeGst_layout, // 修改手势密码
			exit_layout, // 退出当前账号
			phone_verify_layout;
	private TextView return_btn; // 返回按钮
	private TextView isMyCard;
	private TextView isSync;
	private TextView isPhone;// 是否验证手机号

	/**
	 * Built once in initView; editText is its input field, read when the password is submitted and
	 * cleared by handleVerifyPassword after a rejected password.
	 */
	private CustomDialog dialog = null;
	private EditText editText;

	private AlertDialog exitDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs before the request so the views exist when the reply calls setUserMsg.
		initView();
		mGetUserInfo();
	}

	private void mGetUserInfo() {

		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.put("token_key", getToken().getTokenKey());
		builder.put("call_id", String.valueOf(System.currentTimeMillis()));
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		HttpRestClient.post(this, "https://www.lendsite.example/appUserInfo.do",
				builder.build(), mGetUserInfoHandler);
	}

	/**
	 * Accepts either a JSON object or an array whose first element is an object; both reach
	 * handleUserInfo.
	 */
	private JsonHttpResponseHandler mGetUserInfoHandler = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (statusCode == 200 && response != null) {
				handleUserInfo(response);
			}
		}

		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			if (statusCode == 200 && response != null && response.length() > 0) {
				JSONObject json = response.optJSONObject(0);
				if (json != null) {
					handleUserInfo(json);
				}
			}
		}
	};

	/**
	 * Unlike the repayment reply, resp_code and resp_msg sit at the top level here. The "user"
	 * field is an encrypted string, decrypted and then parsed as a JSON array of which only the
	 * first element is used. JSON errors are ignored, so the screen keeps its earlier values.
	 */
	private void handleUserInfo(JSONObject json) {
		int responseCode = json.optInt("resp_code");
		String respMsg = json.optString("resp_msg", "");
		if (responseCode == 0 && respMsg.equals("Success")) {
			String user = HttpRestClient.decrypt(json.optString("user"));
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(user);
				// An empty array returns early, leaving the cached user info unchanged.
				if (jsonArray == null || jsonArray.length() <= 0) {
					return;
				}

				JSONObject userJson = jsonArray.optJSONObject(0);
				if (userJson != null) {
					UserInfoModel model = new UserInfoModel(userJson);
					// The model is stored as Gson JSON under "userInfo"; setUserMsg then reads it
					// back through getUserInfo, so the cache has to be written before the redraw.
					getSharedPreferences().edit()
							.putString("userInfo", new Gson().toJson(model))
							.commit();
					setUserMsg();
				}

			} catch (JSONException e) {
			}

		}
	}

	private void initView() {

		phone_verify_layout = find(LinearLayout.class, R.id.phone_verify_layout);
		my_card_layout = find(LinearLayout.class, R.id.my_card_layout);
		thirdpartpayment_layout = find(LinearLayout.class,
				R.id.thirdpartpayment_layout);
		changePwd_layout = find(LinearLayout.class, R.id.changePwd_layout);
		changeGst_layout = find(LinearLayout.class, R.id.changeGst_layout);
		exit_layout = find(LinearLayout.class, R.id.exit_layout);
		account_user_name_layout = find(LinearLayout.class,
				R.id.account_user_name_layout);
		isMyCard = find(TextView.class, R.id.isMyCard);
		isSync = find(TextView.class, R.id.isSync);
		isPhone = find(TextView.class, R.id.isPhone);
		phone_verify_layout.setOnClickListener(this);
		my_card_layout.setOnClickListener(this);
		return_btn = find(TextView.class, R.id.return_btn);
		return_btn.setOnClickListener(this);
		thirdpartpayment_layout.setOnClickListener(this);
		changePwd_layout.setOnClickListener(this);
		changeGst_layout.setOnClickListener(this);
		exit_layout.setOnClickListener(this);
		account_user_name_layout.setOnClickListener(this);
		// Shows cached data before any reply arrives; both dialogs are built once here and only
		// shown later from onClick.
		setUserMsg();
		showDialog();
		showEditDialog();
	}

	/**
	 * Sets three status labels from the cached user: isSync "1" shows opened in grey, anything
	 * else red; an empty phone number shows unverified in red; a null or empty card list shows not
	 * added in red. Nothing changes when no user is cached.
	 */
	private void setUserMsg() {
		UserInfoModel user = getUserInfo();
		if (user != null) {
			if (user.getIsSync().equals("1")) {
				isSync.setText("已开通");
				isSync.setTextColor(Color.parseColor("#999999"));
			} else {
				isSync.setText("未开通");
				isSync.setTextColor(Color.RED);
			}
			if (TextUtils.isEmpty(user.getMobilePhone())) {
				isPhone.setText("未验证");
				isPhone.setTextColor(Color.RED);
			} else {
				isPhone.setText("已验证");
				isPhone.setTextColor(Color.parseColor("#999999"));
			}
			// cardList is static, application-wide state; handleResponse clears it on logout.
			if (MainApplication.cardList == null) {
				isMyCard.setText("未添加");
				isMyCard.setTextColor(Color.RED);
			} else if (MainApplication.cardList.size() == 0) {
				isMyCard.setText("未添加");
				isMyCard.setTextColor(Color.RED);
			} else {
				isMyCard.setText("已添加");
				isMyCard.setTextColor(Color.parseColor("#999999"));
			}
			TextView userNamefind = find(TextView.class, R.id.user_name);
			userNamefind.setText(user.getUserName());

			// The name turns red only when the account is not synced and simplifyRegister is "1",
			// the same condition onClick uses to allow editing the name.
			if (!"1".equals(user.getIsSync())) {
				if ("1".equals(user.getSimplifyRegister())) {
					userNamefind.setTextColor(Color.RED);
				} else {
					userNamefind.setTextColor(Color.parseColor("#999999"));
				}
			} else {
				userNamefind.setTextColor(Color.parseColor("#999999"));
			}
		}
	}

	/**
	 * Runs after onCreate as well, so on first launch user info is requested twice; on later
	 * returns it shows changes made in the screens this one opens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setUserMsg();
		mGetUserInfo();
	}

	private void showEditDialog() {
		exitDialog = new AlertDialog(this);
		// The button labelled 取消 has an empty listener, while the one labelled 确认 is set through
		// setNegativeButton and posts the logout request to mResponseHandler.
		exitDialog.builder().setTitle("提示").setMsg("确定退出当前账号？\n")
				.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setNegativeButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RequestParamsBuilder builder = new RequestParamsBuilder();
						builder.put("token_key", getToken().getTokenKey());
						builder.put("call_id",
								String.valueOf(System.currentTimeMillis()));
						builder.put("format", "json");
						builder.put("ie", "UTF-8");

						HttpRestClient.post(SafetyCenterActivity.this,
								"https://www.lendsite.example/appLogOut.do", builder.build(),
								mResponseHandler);
					}
				});
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_account_center;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			finish();
			break;
		case R.id.account_user_name_layout:// 设置用户名
			UserInfoModel user = getUserInfo();
			// Name editing opens only for unsynced accounts registered with simplifyRegister "1",
			// passing not_huifu "yes"; every other case shows a toast.
			if (!"1".equals(user.getIsSync())) {
				if ("1".equals(user.getSimplifyRegister())) {
					Intent intent = new Intent(this,
							UpdateUserNameActivity.class);
					intent.putExtra("not_huifu", "yes");
					startActivity(intent);
				} else {
					toast("当前用户名不允许修改");
				}
			} else {
				toast("当前用户名不允许修改");
			}
			break;
		case R.id.phone_verify_layout:
			Intent intent = new Intent(this, PhoneVerifyActivity.class);
			startActivity(intent);
			break;
		case R.id.thirdpartpayment_layout:
			Intent st = new Intent(this, OpenThirdPartPaymentStateActivity.class);
			// Passes the label text currently shown, so the state depends on setUserMsg having
			// run.
			st.putExtra("state", isSync.getText().toString().trim());
			startActivity(st);
			break;
		case R.id.my_card_layout:
			Intent mc = null;
			// Synced users go to their card list; others are sent to the third-party payment
			// screen with the not-opened state.
			if (getUserInfo().getIsSync().equals("1")) {
				mc = new Intent(this, MyCardActivity.class);
			} else {
				mc = new Intent(this, OpenThirdPartPaymentStateActivity.class);
				mc.putExtra("state", "未开通");
			}
			startActivity(mc);
			break;
		case R.id.changePwd_layout:

			Intent changePwdIntent = new Intent(this, ChangePWDActivity.class);
			startActivity(changePwdIntent);

			break;
		case R.id.changeGst_layout:
			// The gesture password is not edited directly; the password dialog must succeed first.
			dialog.show();
			break;
		case R.id.exit_layout:
			exitDialog.show();
			break;
		default:
			break;
		}
	}

	private void showDialog() {
		// The password dialog's button1 (cancel) is wired through the positive listener and only
		// dismisses; button2 (confirm) is wired through the negative listener.
		dialog = new CustomDialog(this, 300, 160, R.style.CustomDialog, true);
		dialog.setTitle("请输入登录密码验证");
		dialog.setDialog_button1("取消");
		dialog.setDialog_button2("确认");
		editText = dialog.getEdit();
		dialog.setOnPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field shows a toast and keeps the dialog open; otherwise the username
				// and password are encrypted, posted, and the dialog closes without waiting for
				// the reply.
				if (TextUtils.isEmpty(editText.getText().toString())) {
					toast("请输入密码");
				} else {
					RequestParamsBuilder builder = new RequestParamsBuilder();
					builder.put("token_key", getToken().getTokenKey());
					builder.put("call_id", String.valueOf(System.currentTimeMillis()));
					builder.put("format", "json");
					builder.put("ie", "UTF-8");
					builder.put("username", HttpRestClient.encrypt(getUserInfo().getUserName()));
					builder.put("password", HttpRestClient.encrypt(editText.getText().toString()));
					HttpRestClient.post(SafetyCenterActivity.this, "https://www.lendsite.example/appVerifyPwd.do", builder.build(),
							mVerifyPasswordHandler);
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * On a successful logout, the stored session keys are set to null and the shared card list is
	 * cleared, but only when a token key exists. MainActivity is started with CLEAR_TOP and dib66
	 * 0 whether or not that cleanup ran.
	 */
	private void handleResponse(JSONObject json) {
		int responseCode = json.optInt("resp_code");
		String respMsg = json.optString("resp_msg", "");
		if (responseCode == 0 && respMsg.equals("Success")) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("dib66", 0);
			if (getToken().getTokenKey() != null) {
				SharedPreferences.Editor editor = getSharedPreferences().edit();
				editor.putString("token", null);
				editor.putString("userInfo", null);
				editor.putString("gesturen", null);
				editor.putString("userMoney", null);
				editor.putString("new_msg_model", null);
				editor.putString("message", null);
				editor.putString("rechgetype", null);
				editor.putString("withdrawls", null);
				if (MainApplication.cardList != null) {
					MainApplication.cardList.clear();
				}
				editor.commit();// 提交修改
			}
			startActivity(intent);
		}
	}

	private void handleVerifyPassword(JSONObject json) {
		int responseCode = json.optInt("resp_code");
		String respMsg = json.optString("resp_msg", "");
		// Success opens GestureEditActivity; a refusal shows a toast and empties the field, so the
		// next opening of the dialog starts blank.
		if (responseCode == 0 && respMsg.equals("Success")) {
			Intent intent = new Intent(this, GestureEditActivity.class);
			startActivity(intent);
		} else {
			toast("密码错误，请重试");
			editText.setText("");
		}
	}

	private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (statusCode == 200 && response != null) {
				handleResponse(response);
			}
		}

		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			if (statusCode == 200 && response != null && response.length() > 0) {
				JSONObject json = response.optJSONObject(0);
				if (json != null) {
					handleResponse(json);
				}
			}
		}

		// Only the logout handler reports a failure; the password handler's onFailure is empty, so
		// a failed verify request shows nothing.
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			toast("退出失败");
		}
	};

	private JsonHttpResponseHandler mVerifyPasswordHandler = new JsonHttpResponseHandler() {

		// Overridden with an empty body, so the library's post-processing hook does nothing for
		// password replies.
		@Override
		public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
		}

		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (statusCode == 200 && response != null) {
				handleVerifyPassword(response);
			}
		}

		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			if (statusCode == 200 && response != null && response.length() > 0) {
				JSONObject json = response.optJSONObject(0);
				if (json != null) {
					handleVerifyPassword(json);
				}
			}
		}

		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
		}
	};
}
