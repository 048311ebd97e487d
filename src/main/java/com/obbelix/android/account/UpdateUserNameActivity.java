/*
 * Lets the user change their user name, either as a plain rename or as the step before opening a
 * payment account. onCreate picks the screen texts from the "not_huifu" extra. A tap on
 * update_button checks the name locally and opens a confirmation dialog; its btn_neg click posts
 * the name and its btn_pos click cancels. Replies, as an object or as an array's first object, go
 * through mResponseHandler to handleResponse, which reports server errors or stores the returned
 * user and token and finishes. The updateing flag blocks a second attempt from the moment the
 * dialog opens until it is cancelled or the request finishes.
 */
package com.obbelix.android.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.Token;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.UserInfoModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.view.UpdateUserConfirmDialog;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开户中间页面、修改用户名页面
 *
 */
public class UpdateUserNameActivity extends BaseActivity {
	

	/**
	 * Its trimmed text is read again when btn_neg sends the request, so the name sent is what the
	 * field holds at that moment.
	 */
	private EditText curr_username;
	/**
	 * Created on the first tap that passes the checks and reused after that; builder refills it
	 * with the current name and type each time.
	 */
	private UpdateUserConfirmDialog dialog;
	/**
	 * "yes" selects plain rename mode. Only when the extra is absent or empty does handleResponse
	 * open OpenThirdPartPaymentActivity after success.
	 */
	private String type;		//is not include huifu
	
	/**
	 * 是否正在修改中
	 */
	private boolean updateing;
	
	/**
	 * Shared by every rename request. onFinish runs after success and after failure, so it clears
	 * updateing whatever the reply.
	 */
	private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
			super.onStart();
			showLoading("修改中，请稍后...");
		}

		@Override
		public void onFinish() {
			super.onFinish();
			dismissLoading();
			updateing = false;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// Non-200 or null replies are ignored, and the user only sees the loading message
			// close.
			if(statusCode == 200 && response!= null){
				handleResponse(response);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			if(statusCode == 200 && response!= null && response.length()>0){
				// Only the first element of an array reply is handled, and an empty array is
				// ignored.
				JSONObject json = response.optJSONObject(0);
				if(json!= null){
					handleResponse(json);
				}
			}
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		find(View.class, R.id.return_btn).setOnClickListener(this);
		
		type = getIntent().getStringExtra("not_huifu");
		TextView update_title = find(TextView.class, R.id.update_title);
		TextView update_button = find(TextView.class, R.id.update_button);

		curr_username = find(EditText.class, R.id.curr_username);
		
		// Rename mode puts the current name in the hint. Any other value shows the account-opening
		// texts with a note that the name is fixed once the account is opened.
		if("yes".equals(type)){
			update_title.setText("修改用户名");
			update_button.setText("确认修改");
			curr_username.setHint("请输入新用户名,"+"当前用户名:"+getUserInfo().getUserName());
			curr_username.setFocusable(true);
		}else{
			TextView old_username = find(TextView.class, R.id.old_username);
			old_username.setText(Html.fromHtml("您目前的默认用户名是<font color='#F00B0E'>"+getUserInfo().getUserName()+"</font>，开户后用户名将<font color='#F00B0E'>不能修改</font>，您可以在下方<font color='#F00B0E'>修改用户名</font>"));
			old_username.setVisibility(View.VISIBLE);
			update_title.setText("修改并开户");
			update_button.setText("修改并开户");
		}
		
		TextView update_help = find(TextView.class, R.id.update_help);
		update_help.setText(Html.fromHtml("<font color='#F00B0E'>*</font>用户名<font color='#F00B0E'>由6-18位英文/数字/字符@._</font>组成，且开头必须是英文字母，只能修改一次"));
		
		update_button.setOnClickListener(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		
	}
	
	/**
	 * Turns a server reply into the outcome: error codes show a message and return early, and
	 * otherwise the returned user and token are saved before the screen closes.
	 */
	private void handleResponse(JSONObject json) {
		
		// Only 12205 and 12200/12201, which clear the field, and an ended session (101/12105) stop
		// here. Any other code counts as success, including a missing one, for which optInt gives 0.
		int responseCode = json.optInt("resp_code");
		if(responseCode == 12205){
			toast("用户名已存在");
			curr_username.setText("");
			return;
		}else if(responseCode == 12200 || responseCode == 12201){
			toast("用户名必须是以英文开头，6~18位英文、数字、特殊字符@._组成，不能有空格");
			curr_username.setText("");
			return;
		}else if(responseCode == 101 || responseCode == 12105){
			showBaseDialog();
			return;
		}
		
		// The "user" field is decrypted through HttpRestClient and parsed as a JSON array whose
		// first object replaces the stored "userInfo". A parse failure is swallowed, so the token
		// is still saved and the screen still closes.
		String user = HttpRestClient.decrypt(json.optString("user"));
		try {
			JSONArray jsonArray = new JSONArray(user);
			if(jsonArray!= null&&jsonArray.length()>0){
				JSONObject userJson = jsonArray.optJSONObject(0);
				if(userJson != null){
					UserInfoModel model = new UserInfoModel(userJson); 
					getSharedPreferences().edit().putString("userInfo", new Gson().toJson(model)).commit();
				}
			}
		}catch (JSONException e) {
		}
		
		String tokenKey = json.optString("token_key");
		// An empty or missing token_key leaves the stored token as it was.
		if(!TextUtils.isEmpty(tokenKey)){
			Token token = new Token();
			token.setTokenKey(tokenKey);
			getSharedPreferences().edit().putString("token", new Gson().toJson(token)).commit();
		}
		
		/** is not include huifu*/
		if(TextUtils.isEmpty(type)){
			Intent it = new Intent(this, OpenThirdPartPaymentActivity.class);
			startActivity(it);
		}
		finish();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_update_user_name;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.return_btn:	//返回按钮
			finish();
			break;
			
		case R.id.update_button:
			// A tap while a rename is pending only shows the loading message again and sends
			// nothing.
			if(updateing){
				showLoading("修改中，请稍后...");
				return;
			}
			// An empty field skips every check below and still opens the dialog, and btn_neg then
			// sends the current user name.
			String currName = curr_username.getEditableText().toString().trim();
			if(!TextUtils.isEmpty(currName)){
		        // One leading letter, then 5 to 17 letters, digits, _, @ or ., so 6 to 18
		        // characters in all, matched against the whole string. "ab12@x" passes, while
		        // "ab12@" (5 characters) and "1abcdef" fail.
		        String reg    = "^[a-zA-Z][a-zA-Z_0-9@\\.]{5,17}";
		        Pattern p     =  Pattern.compile(reg);
		        Matcher m     =  p.matcher(currName);  
		        if (!m.matches()){
		        	toast("用户名格式不正确");
		        	return;
		        }
				
		        //判断用户名是否含有保留字样
		        String sub1 = "dib66";
		        String sub2 = "dibiao";
		        String sub3 = "hehui";
		        String sub4 = "admin";
		        String sub5 = "huifu";
		        // Lower-casing makes the checks ignore case, so "MyAdmin01" is caught by "admin".
		        // The first word found, in the order below, decides the message.
		        String name = currName.toLowerCase();
		        int index1 = name.indexOf(sub1);
		        int index2 = name.indexOf(sub2);
		        int index3 = name.indexOf(sub3);
		        int index4 = name.indexOf(sub4);
		        int index5 = name.indexOf(sub5);
		        if(index1>=0){
		        	toast("用户名不能包含dib66字样");
		        	curr_username.setText("");
		        	return;
		        }else if(index2>=0){
		        	toast("用户名不能包含dibiao字样");
		        	curr_username.setText("");
		        	return;
		        }else if(index3>=0){
		        	toast("用户名不能包含hehui字样");
		        	curr_username.setText("");
		        	return;
		        }else if(index4>=0 ){
		        	toast("用户名不能包含admin字样");
		        	curr_username.setText("");
		        	return;
		        }
		        
		        else if(index5>=0){
		        	toast("用户名不能包含huifu字样");
		        	curr_username.setText("");
		        	return;
		        }
			}
	        
	        if(dialog == null)
	        	dialog = new UpdateUserConfirmDialog(this);
			dialog.builder(this, currName, type);
			dialog.show();
			// Set only after the dialog is shown; btn_pos or the request's onFinish clears it.
			updateing = true;
			break;
			
		case R.id.btn_neg:
			String userName = curr_username.getEditableText().toString().trim();
			
			RequestParamsBuilder builder = new RequestParamsBuilder();
			builder.put("token_key", getToken().getTokenKey());
			// A millisecond timestamp serves as call_id.
			builder.put("call_id", String.valueOf(System.currentTimeMillis()));
			builder.put("format", "json");
			builder.put("ie", "UTF-8");
			if(TextUtils.isEmpty(userName)){
				userName = getUserInfo().getUserName();
			}
			builder.put("userName", userName);
			HttpRestClient.post(this,"https://www.lending-site.example/appUpdateUserName.do", builder.build(), mResponseHandler);
			// Dismissed right after posting without waiting for the reply; the loading message
			// covers the wait.
			dialog.dismiss();
			break;
			
		case R.id.btn_pos:
			// Closes the dialog without sending and lets the button be used again.
			dialog.dismiss();
			updateing = false;
			break;
		}
	}
	
}
