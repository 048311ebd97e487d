/*
 * Runs the login screen in two requests. The login button checks the two fields and the network,
 * then posts the encrypted username to a check endpoint through mCheckUserHandler; handleCheck
 * posts the encrypted username and password through mResponseHandler only when the result code is
 * 12205. handleResponse stores message counts, the decrypted user info and the token in shared
 * preferences, then opens GestureEditActivity and passes on any GO_TO intent read in onCreate. The
 * username and password fields are shared state: onClick sets them and both later steps read them,
 * so they hold what was typed at the last tap.
 */
package com.obbelix.android.login;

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

import com.obbelix.android.R;
import com.obbelix.android.base.Token;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.MessageModel;
import com.obbelix.android.base.model.UserInfoModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.view.ClearableEditText;
import com.obbelix.android.gesturelock.GestureEditActivity;
import com.obbelix.android.main.MainActivity;
import com.obbelix.android.regist.MessageRegistationActivity;
import com.obbelix.android.regist.RegistrationActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Covers deprecated APIs used below, such as the org.apache.http Header type and
 * getDefaultDisplay.
 */
@SuppressWarnings("deprecation")
public class LoginActivity extends BaseActivity {

    private Button backHome;
    private Button register;
    private Button login;
    private ClearableEditText loginUser;
    private ClearableEditText loginPassword;
    private Button goRegistration;
    
    private Button loginBtnForgetPassword;
    
    private ImageView identifyingImage;
    
    /**
     * Optional follow-up intent from the launching intent's GO_TO extra. It stays null when that
     * extra is absent, in which case nothing is forwarded after a successful login.
     */
    private Intent goToIntent;
    /**
     * The same key is used to read the extra here and to put it on the GestureEditActivity intent.
     */
    public static final String GO_TO = "go to";
    
    private ImageView pwd_hide_show;
    /**
     * Starts false, so the first tap on the visibility toggle reveals the password.
     */
    private boolean isShowPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getParcelableExtra returns null when the extra is missing, which leaves goToIntent null.
        Intent intent = getIntent();
        if (intent != null) {
        	goToIntent = intent.getParcelableExtra(GO_TO);
        }
        
        initEvents();

    }

    /**
     * Binds the views, sizes the top banner and registers this activity as the click listener for
     * each button, so every tap arrives in onClick and is dispatched by view id.
     */
    private void initEvents() {
        backHome = (Button) findViewById(R.id.login_btn_back);
        register = (Button) findViewById(R.id.login_btn_registation);
        login = (Button) findViewById(R.id.login_btn_login);
        goRegistration = (Button) findViewById(R.id.login_btn_go_registration);
        loginBtnForgetPassword = (Button) findViewById(R.id.login_btn_forget_password);
        loginUser = find(ClearableEditText.class, R.id.username_edit);
        loginPassword = find(ClearableEditText.class, R.id.password_edit);
        identifyingImage = (ImageView) findViewById(R.id.login_identifying_image);
        // 按屏幕宽度等比缩放顶部图片
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = this.getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        ImageView banner_01 = find(ImageView.class, R.id.login_top_logo);
        ViewGroup.LayoutParams ll = banner_01.getLayoutParams();
        ll.width = dm.widthPixels;
        // Height is a fixed fraction of the screen width, so the banner keeps its proportions on
        // every screen. For example, a 1080 px width gives 290.25, which Math.ceil turns into 291
        // px.
        double height = dm.widthPixels*0.26875;
        ll.height = (int)Math.ceil(height);
        banner_01.setLayoutParams(ll);
        
        
        
        pwd_hide_show = (ImageView) findViewById(R.id.pwd_hide_show);

        backHome.setOnClickListener(this);
        register.setOnClickListener(this);
        login.setOnClickListener(this);
        goRegistration.setOnClickListener(this);
        loginBtnForgetPassword.setOnClickListener(this);
        identifyingImage.setOnClickListener(this);
        
        find(View.class,R.id.register_hide_show_ll).setOnClickListener(this);
        // Cleared each time this screen builds its views. The flag is a static of
        // MessageRegistationActivity, so the change is seen across the process.
        MessageRegistationActivity.IS_REGISTATION = false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;

    }
    
    /**
     * Handler for the first (check) request. The loading dialog shown in onStart is not dismissed
     * on the 12205 path, so it stays up through the second request; every other exit dismisses it.
     */
    private JsonHttpResponseHandler mCheckUserHandler = new JsonHttpResponseHandler() {
    	
		@Override
		public void onStart() {
			showLoading("正在登录中，请稍后");
		}

		@Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            if (statusCode == 200 && response != null) {
                handleCheck(response);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONArray response) {
            // Only the first element of an array response is checked. An empty array, or a first
            // element that is not an object, causes no call at all.
            if (statusCode == 200 && response != null && response.length() > 0) {
                JSONObject obj = response.optJSONObject(0);
                if (obj != null) {
                    handleCheck(obj);
                }
            }
        }
        
        @Override
        public void onFailure(int statusCode, Header[] headers,
                String responseString, Throwable throwable) {
        	dismissLoading();
        	toast("登录失败，请重试");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONObject errorResponse) {
        	// Sends JSON error bodies to the string overload, so both failure kinds dismiss the
        	// loading dialog and show the same toast.
        	onFailure(statusCode, headers, (String) null, throwable);
        }
    };

    /**
     * Handler for the real login request. It has no onStart, so the loading dialog from the check
     * request stays visible.
     */
    private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            if (statusCode == 200 && response != null) {
                handleResponse(response);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONArray response) {
            if (statusCode == 200 && response != null && response.length() > 0) {
                JSONObject obj = response.optJSONObject(0);
                if (obj != null) {
                    handleResponse(obj);
                }
            }
        }
        
        @Override
        public void onFailure(int statusCode, Header[] headers,
                String responseString, Throwable throwable) {
        	dismissLoading();
        	toast("登录失败，请重试");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONObject errorResponse) {
        	onFailure(statusCode, headers, (String) null, throwable);
        }
    };

    /**
     * Both resp_code and resp_msg must match for each branch; a matching code with a different
     * message falls through to the generic failure toast.
     */
    private void handleResponse(JSONObject response) {
        int resp_code = response.optInt("resp_code");
        String resp_msg = response.optString("resp_msg", "");
        if (resp_code == 0 && resp_msg.equals("Success")) {
            MessageModel model = new MessageModel();
            model.setPayNum(response.optInt("payNum"));
            model.setRedEnvelopesCount(response.optInt("redEnvelopesCount"));
            // commit writes synchronously, so the counts are stored before the activity moves on.
            getSharedPreferences().edit()
                    .putString("message", new Gson().toJson(model)).commit();

            UserInfoModel userInfo = null;
            // The user field arrives encrypted and decrypts to JSON array text, and only its first
            // object becomes the UserInfoModel. Malformed JSON is caught and only logged, so the
            // user info is then not saved, but login can still proceed on the token.
            String user = HttpRestClient.decrypt(response.optString("user"));
            try {
                JSONArray array = new JSONArray(user);
                if (array != null && array.length() > 0) {
                    JSONObject obj = array.optJSONObject(0);
                    if (obj != null) {
                        userInfo = new UserInfoModel(obj);
                        getSharedPreferences().edit()
                                .putString("userInfo", new Gson().toJson(userInfo))
                                .commit();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The token alone decides whether login completes; a success code with an empty
            // token_key still ends in a failure toast.
            String tokenKey = response.optString("token_key");
            if (!TextUtils.isEmpty(tokenKey)) {
            	dismissLoading();
                Token token = new Token();
                token.setTokenKey(tokenKey);
                getSharedPreferences().edit()
                        .putString("token", new Gson().toJson(token)).commit();
                Intent intent = new Intent(LoginActivity.this, GestureEditActivity.class);
        		if (goToIntent!=null) intent.putExtra(GO_TO, goToIntent);
                startActivity(intent);
                // Finishing removes the login screen from the back stack, so leaving the gesture
                // screen does not return here.
                finish();
            } else {
            	toast("登录失败");
            	dismissLoading();
            }
          //12103  密码或账户错误
		} else if (resp_code==12103 && resp_msg.equals("Invalid UserName")) {
			toast("用户名或密码输入错误");
			dismissLoading();
			//通知服务器
			RequestParamsBuilder builder = new RequestParamsBuilder();
	        // call_id is the current time in milliseconds, so it changes with each request.
	        builder.put("call_id", String.valueOf(System.currentTimeMillis()));
	        builder.put("format", "json");
	        builder.put("ie", "UTF-8");
	        builder.put("username", username);
	        HttpRestClient.post(LoginActivity.this,
	                "https://www.lendingapp.example/appUpdatePwdErrCount.do", builder.build(),
	                errorCheckHandler);
		//12104  已锁定
		} else if (resp_code==12104 && resp_msg.equals("UserName is Disabled")) {
			toast("账户已被锁定，今日24：00后将会自动解锁，您也可以联系客服申请人工解锁。");
			dismissLoading();
		} else {
			toast("登录失败，请重试");
			dismissLoading();
		}
    }

    /**
     * Every button registered in initEvents arrives here. Ids without a case, such as the
     * identifying image, reach default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_back:
                Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
                // activities above it are cleared and it is brought forward rather than stacked
                // again.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra("dib66", 0);
                startActivity(mainIntent);
                finish();
                break;

            case R.id.login_btn_registation:
                Intent registrationIntent = new Intent(LoginActivity.this,
                        RegistrationActivity.class);
                startActivity(registrationIntent);
                finish();
                break;
                
            case R.id.login_btn_go_registration:
                Intent intent = new Intent(LoginActivity.this,
                        RegistrationActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.login_btn_forget_password:
                Intent resetPwdIntent = new Intent(LoginActivity.this,
                        ForgetPwdActivity.class);
                startActivity(resetPwdIntent);
                finish();
                break;
                
            case R.id.register_hide_show_ll://密码可见
                    // Each branch changes the input type and then puts the cursor at the end of
                    // the text, so it stays after the last typed character when visibility
                    // changes.
                    isShowPass = isShowPass ?false:true;
                    if(isShowPass){
                        pwd_hide_show.setBackgroundResource(R.mipmap.pwd_show_pass);
                        loginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        loginPassword.setSelection(loginPassword.getEditableText().toString().length());
                    }else{
                        pwd_hide_show.setBackgroundResource(R.mipmap.pwd_hide_pass);
                        loginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        loginPassword.setSelection(loginPassword.getEditableText().toString().length());
                    }
                    break;

            case R.id.login_btn_login:
            	//判断网!!!!
                username = loginUser.getText().toString();
                password = loginPassword.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    toast("请输入用户名");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    toast("请输入密码");
                    return;
                }
               // With no network, a dialog is shown instead of a request, and no loading dialog is
               // started.
               if(!DisplayUtil.isNetworkAvailable(getApplicationContext())){
               	DisplayUtil.showCustomDialog(LoginActivity.this);
               	return;
               }
               	RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
               	// token_key is sent empty because no token exists before login.
               	paramsBuilder.put("token_key", "");
               	paramsBuilder.put("call_id", String.valueOf(System.currentTimeMillis()));
               	paramsBuilder.put("format", "json");
               	paramsBuilder.put("ie", "UTF-8");
               	// Only the username goes to the check endpoint. The password is sent only in
               	// handleCheck's second request.
               	paramsBuilder.put("username", HttpRestClient.encrypt(username));
               	HttpRestClient.post(this, "https://www.lendingapp.example/appCheckRegister.do", paramsBuilder.build(), mCheckUserHandler);
                break;

            default:
                break;
        }
    }
    /**
     * Package-private fields shared by onClick, handleCheck and handleResponse. A second tap
     * before the responses return overwrites them.
     */
    String username,password;

    /**
     * Only code 12205 leads to the password request. A Success result or any other code ends the
     * attempt here with a toast and dismisses the loading dialog.
     */
    private void handleCheck(JSONObject response) {
        int resp_code = response.optInt("resp_code");
        String resp_msg = response.optString("resp_msg", "");

        if (resp_code == 0 && resp_msg.equals("Success")) {
        	toast("用户名或密码输入错误");
        	dismissLoading();
        } else if (resp_code == 12205) {
            // 12205: send the actual login request
            RequestParamsBuilder builder = new RequestParamsBuilder();
            builder.put("token_key", "");
            builder.put("call_id", String.valueOf(System.currentTimeMillis()));
            builder.put("format", "json");
            builder.put("ie", "UTF-8");
            builder.put("username", HttpRestClient.encrypt(username));
            builder.put("password", HttpRestClient.encrypt(password));
            builder.put("verifyCode", "");
            HttpRestClient.post(this, "https://www.lendingapp.example/appLogining.do",
                    builder.build(), mResponseHandler);
        } else {
        	toast("登录失败，请重试");
        	dismissLoading();
        }
    }

    /**
     * Handles the password error-count report. A missing pwdErrCount defaults to 1, so only an
     * explicit count of 10 or more shows the lock message. Failures fall back to the library's
     * default handling.
     */
    private JsonHttpResponseHandler errorCheckHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            if (statusCode == 200 && response != null) {
            	int pwdErrCount = response.optInt("pwdErrCount", 1);
				if (pwdErrCount>=10) {
					toast("账户已被锁定，今日24：00后将会自动解锁，您也可以联系客服申请人工解锁。");
				}
            }
        }
    };
      
    @Override  
    protected void onResume() {  
        // Only delegates to the superclass; no state is refreshed when the screen returns.
        super.onResume();
    }
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
      // The back key does the same as the back button: it goes to MainActivity with CLEAR_TOP and
      // dib66 set to 0, and returns true to consume the event. Other keys return false without
      // calling the superclass.
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    	  Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
          mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          mainIntent.putExtra("dib66", 0);
          startActivity(mainIntent);
          finish();
          return true;
      }
      return false;
    }
}
