/*
 * Checks a drawn gesture against the code stored under "gesturen" before letting the user on. On
 * success it clears IS_SCREEN and GESTURE_KEY, sets MyAccountFragment.isShow, and opens
 * MainActivity or just closes, depending on the "action" extra. Five wrong draws send the user to
 * LoginActivity. The "forget" and "other account" links open dialogs that clear stored session
 * values before login. Pressing back twice within three seconds exits the app.
 */
package com.obbelix.android.gesturelock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.account.MyAccountFragment;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.view.AlertDialog;
import com.obbelix.android.base.view.gesturelock.GestureContentView;
import com.obbelix.android.base.view.gesturelock.GestureDrawline;
import com.obbelix.android.login.LoginActivity;
import com.obbelix.android.main.MainActivity;

/**
 * 手势密码的验证页面
 */
public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static flag that starts at 1. It is set to 0 here after a correct gesture and by
     * GestureEditActivity after setup.
     */
    public static int GESTURE_KEY = 1;
    private TextView mTextPhoneNumber;
    private TextView mTextTip;
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;
    private TextView mTextForget;
    private TextView mTextOther;
    private String mGesturePassword;
    private AlertDialog ForgetGDialog;
    private AlertDialog LoginDialog;

    /**
     * Attempts left for this instance. The fifth failure brings it to 0 and opens LoginActivity. A
     * new instance starts again at 5.
     */
    private int wrongNum = 5;
    /**
     * Time of the last back press in ms. Starting at 0 makes the first press always show the toast
     * rather than exit.
     */
    private long time = 0;
    private String action = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must run before setUpViews, which passes mGesturePassword to GestureContentView.
        mGesturePassword = getGesturen().getGesturen();
        setUpViews();
        setUpListeners();
        // Both dialogs are built here once and only shown from onClick.
        showForgetGDialog();
        showLoginDialog();


        Intent intent = getIntent();
        // Read after setUpViews, but the callbacks only read action when a gesture finishes, so it
        // is set by then. A missing extra leaves it null.
        action = intent.getStringExtra("action");

        setStatusBarTintColor(0xff151d20);
    }

    /**
     * 捕获返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a first back press at t shows the toast. A second at t+2000 ms is within 3000,
        // so the app exits. A second at t+4000 ms shows the toast again and restarts the window.
        // Keys other than back return false and are not passed to the superclass.
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            long timeNow = System.currentTimeMillis();
            if (timeNow - time > 3000) {
                time = timeNow;
                toast("再按一次退出程序");
            } else {
                getMainApplication().exit();
                System.exit(0);
                handled = true;
            }
        }
        return handled;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gesture_verify;
    }

    private void showForgetGDialog() {
        ForgetGDialog = new AlertDialog(this);

        ForgetGDialog.builder().setTitle("提示")
                .setMsg("忘记手势密码,您需要重新登录\n").setPositiveButton("重新登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored values are cleared only when a token key exists; the move to
                // LoginActivity happens either way. putString with null removes the key, and the
                // cleared values are written synchronously by commit.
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
                Intent intent = new Intent(GestureVerifyActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    private void showLoginDialog() {
        LoginDialog = new AlertDialog(this);

        // Same clearing and login flow as the forget dialog; only the message differs.
        LoginDialog.builder().setTitle("提示")
                .setMsg("切换账号,您需要重新登录\n").setPositiveButton("重新登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                Intent intent = new Intent(GestureVerifyActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    private void setUpViews() {
        mTextPhoneNumber = (TextView) findViewById(R.id.text_phone_number);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
        mTextOther = (TextView) findViewById(R.id.text_other_account);

        mTextForget.setOnClickListener(this);
        mTextOther.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            getUserInfo();

            // With an empty real name, the greeting uses the user name. Otherwise sex "男" gives
            // the first character of the real name plus 先生, and "女" gives it plus 女士. Any other
            // sex shows the full real name.
            if (getUserInfo().getRealName().equals("")) {
                mTextPhoneNumber.setText("欢迎您，" + getUserInfo().getUserName());
            } else {
                String name = getUserInfo().getRealName().substring(0, 1);
                if (getUserInfo().getSex().equals("男")) {
                    mTextPhoneNumber.setText("欢迎您，" + name + "先生");
                } else if (getUserInfo().getSex().equals("女")) {

                    mTextPhoneNumber.setText("欢迎您，" + name + "女士");
                } else {
                    mTextPhoneNumber.setText("欢迎您，" + getUserInfo().getRealName());
                }
            }


        }
        // Built in verify mode with the stored code, so the result arrives through checkedSuccess
        // or checkedFail and onGestureCodeInput does nothing.
        mGestureContentView = new GestureContentView(this, true, mGesturePassword,
                new GestureDrawline.GestureCallBack() {

                    @Override
                    public void onGestureCodeInput(String inputCode) {
                    }

                    @Override
                    public void checkedSuccess() {
                        mGestureContentView.clearDrawlineState(0L);

                                /*解锁后变为进入密码状态*/
                        IS_SCREEN = 0;

                        // An action other than "1" closes at once; action "1" adds nothing. A null
                        // action shows a toast and opens MainActivity. finish does not return, so
                        // the flag updates and the finish call below still run in every case.
                        if (action != null) {
                            if (!action.equals("1")) {
                                finish();
                            }
                        } else {
                            toast("亲，手势密码绘制正确~");
                            Intent intent = new Intent(GestureVerifyActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("dib66", MainApplication.index);
                            startActivity(intent);

                        }
                        GESTURE_KEY = 0;
                      /*  判断通过认证，就把下面的个人信息设置为真*/
                        MyAccountFragment.isShow = true;
                        finish();

                    }

                    // 手势密码错误，次数用完就跳转到登录页面
                    @Override
                    public void checkedFail() {
                        // The wrong line stays for 200 ms. Example: from 5, the first failure
                        // leaves 4 and the toast reads 4; the fifth leaves 0 and opens
                        // LoginActivity without clearing stored values.
                        mGestureContentView.clearDrawlineState(200L);
                        mTextTip.setVisibility(View.VISIBLE);
                        mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误</font>"));
                        wrongNum--;
                        if (wrongNum == 0) {
                            Intent intent = new Intent(GestureVerifyActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            toast("您还可以输入" + wrongNum + "次");
                        }

                        // 左右移动动画
                        Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake);
                        mTextTip.startAnimation(shakeAnimation);
                    }
                });
        // 设置手势解锁显示到哪个布局里面
        mGestureContentView.setParentView(mGestureContainer);

    }

    private void setUpListeners() {
        mTextForget.setOnClickListener(this);
        mTextOther.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 忘记手势密码
            case R.id.text_forget_gesture:
                ForgetGDialog.show();
                break;
            // 账号切换
            case R.id.text_other_account:
                LoginDialog.show();
                break;
            default:
                break;
        }
    }

}
