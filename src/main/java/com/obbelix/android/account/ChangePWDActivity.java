/*
 * Changes the login password in three steps: it checks the three inputs locally, posts the old and
 * new passwords encrypted, and on success clears the stored session and sends the user to
 * LoginActivity. onClick runs the checks in a fixed order and stops at the first failure.
 * mChangePasswordHandler passes the server reply to changePassword, and its onFinish always hides
 * the loading indicator shown before the post.
 */
package com.obbelix.android.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.view.ClearableEditText;
import com.obbelix.android.login.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

//修改密码
public class ChangePWDActivity extends BaseActivity {
    private LinearLayout changePWD_back;
    private ClearableEditText changePWD_old, changePWD_new, changePWD_resnew;
    private Button changePWD_ok;

    /**
     * Copies of the input text taken on each OK click; only the checks and the request in onClick
     * read them.
     */
    private String password_Old;
    private String password_New;
    private String password_ResNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        changePWD_back = find(LinearLayout.class, R.id.changePWD_back);
        changePWD_old = find(ClearableEditText.class, R.id.changePWD_old);
        changePWD_new = find(ClearableEditText.class, R.id.changePWD_new);
        changePWD_resnew = find(ClearableEditText.class, R.id.changePWD_resnew);
        changePWD_ok = find(Button.class, R.id.changePWD_ok);

        changePWD_back.setOnClickListener(this);
        changePWD_ok.setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_changepassword;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changePWD_back:
                this.finish();
                break;
            case R.id.changePWD_ok:
                // The keyboard is hidden before any check, so it is gone whichever branch returns.
                Hidden();
                password_Old = changePWD_old.getText().toString();
                password_New = changePWD_new.getText().toString();
                password_ResNew = changePWD_resnew.getText().toString();

                if (TextUtils.isEmpty(password_Old)) {
                    toast("请输入当前密码");
                    return;
                }

                if (TextUtils.isEmpty(password_New)) {
                    toast("请输入新密码");
                    return;
                }

                if (TextUtils.isEmpty(password_ResNew)) {
                    toast("请输入确认密码");
                    return;
                }

                // Only the new password's length is checked, 6 to 20 characters inclusive. A
                // 5-character entry is rejected and both new fields are cleared; the confirm field
                // has no length check of its own because it must match anyway.
                if (password_New.length() < 6 || password_New.length() > 20) {
                    toast("密码必须为6-20位英文字母、数字和符号，不包括空格");
                    changePWD_new.setText("");
                    changePWD_resnew.setText("");
                    return;
                }

                // This runs before the match test. Example: old "abc123" with new and confirm both
                // "abc123" reports the same-password message, not a mismatch.
                if (password_Old.equals(password_New)) {
                    toast("新旧密码不能一致");
                    changePWD_new.setText("");
                    changePWD_resnew.setText("");
                    return;
                }

                // A mismatch clears only the confirm field and keeps the new password for another
                // try.
                if (!password_New.equals(password_ResNew)) {
                    toast("两次输入密码不一致");
                    changePWD_resnew.setText("");
                    return;
                }

                if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
                    DisplayUtil.showCustomDialog(this);
                } else {
                    RequestParamsBuilder builder = new RequestParamsBuilder();
                    builder.put("token_key", getToken().getTokenKey());
                    builder.put("call_id", String.valueOf(System.currentTimeMillis()));
                    builder.put("format", "json");
                    builder.put("ie", "UTF-8");
                    // Both passwords are passed through HttpRestClient.encrypt, so only encrypted
                    // values go into the request parameters.
                    builder.put("oldPassword", HttpRestClient.encrypt(password_Old));
                    builder.put("newPassword", HttpRestClient.encrypt(password_New));
                    showLoading("密码修改中，请稍等...");
                    HttpRestClient.post(this, "https://www.p2p-lending.example/appChangePassword.do", builder.build(),
                            mChangePasswordHandler);
                }

                break;
        }
    }

    /**
     * Network failures show the shared no-network dialog. Success replies with a status other than
     * 200, or an empty array, are ignored, and onFinish still dismisses the loader.
     */
    private JsonHttpResponseHandler mChangePasswordHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (statusCode == 200 && response != null) {
                changePassword(response);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            if (statusCode == 200 && response != null && response.length() > 0) {
                JSONObject json = response.optJSONObject(0);
                if (json != null) {
                    changePassword(json);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            DisplayUtil.showCustomDialog(ChangePWDActivity.this);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              JSONObject errorResponse) {
            DisplayUtil.showCustomDialog(ChangePWDActivity.this);
        }

        @Override
        public void onFinish() {
            dismissLoading();
        }
    };

    /**
     * peekDecorView returns null before the window has a decor view, and then there is no keyboard
     * to hide.
     */
    private void Hidden() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Code 0 with resp_msg "Success" logs the user out. 12153 means the current password was wrong
     * and clears all three fields, 101 and 12105 show the base dialog, and anything else asks the
     * user to retry.
     */
    private void changePassword(JSONObject json) {
        int responseCode = json.optInt("resp_code");
        String respMsg = json.optString("resp_msg", "");
        if (responseCode == 0 && respMsg.equals("Success")) {
            Intent intent = new Intent(ChangePWDActivity.this, LoginActivity.class);
            // Stored session entries are cleared only when a token key is present. They are
            // written as null and committed synchronously, and the in-memory card list is emptied
            // with them.
            if (getToken().getTokenKey() != null) {
                SharedPreferences.Editor editor = getSharedPreferences().edit();
                editor.putString("token", null);
                editor.putString("userInfo", null);
                editor.putString("gesturen", null);
                editor.putString("userMoney", null);
                editor.putString("rechgetype", null);
                editor.putString("withdrawls", null);
                MainApplication.cardList.clear();
                editor.commit();
            }

            // LoginActivity is started whether or not a token was cleared, and this screen
            // finishes, so the user signs in again with the new password.
            startActivity(intent);
            dismissLoading();
            finish();
            toast("密码更改成功");
        } else if (responseCode == 12153) {
            toast("当前密码输入错误");
            dismissLoading();
            changePWD_old.setText("");
            changePWD_new.setText("");
            changePWD_resnew.setText("");
        } else if (responseCode == 101 || responseCode == 12105) {
            showBaseDialog();
        } else {
            toast("请求失败,请重试");
        }

    }
}
