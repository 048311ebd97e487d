/*
 * Lets the user set a gesture code in two draws: the first draw is recorded, and the second must
 * match it. A matching code is passed through HttpRestClient.encrypt, wrapped in a Gesturen,
 * turned into JSON with Gson and stored under "gesturen" in the "dib66" preferences. It then sets
 * static flags that other screens share (MyAccountFragment.isShow,
 * GestureVerifyActivity.GESTURE_KEY, IS_SCREEN) and opens one of three destinations. The reset
 * text and the back key both return the screen to the first-draw step.
 */
package com.obbelix.android.gesturelock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.account.MyAccountFragment;
import com.obbelix.android.base.Gesturen;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.view.gesturelock.GestureContentView;
import com.obbelix.android.base.view.gesturelock.GestureDrawline;
import com.obbelix.android.base.view.gesturelock.LockIndicator;
import com.obbelix.android.main.MainActivity;
import com.obbelix.android.regist.MessageRegistationActivity;
import com.obbelix.android.regist.RegistrationSuccessActivity;
import com.google.gson.Gson;

/**
 * 手势密码设置页面
 */
public class GestureEditActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTextReset;
    private LockIndicator mLockIndicator;
    private TextView mTextTip;
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;
    /**
     * Taken from the "go to" extra. When present, and no registration is pending, it becomes the
     * destination after a successful setup.
     */
    private Intent goToIntent;
    private String userName;
    // 第一次输入密码
    public static String mFirstPassword = null;
    // 再次输入密码
    private String mConfirmPassword = null;
    /**
     * True until the first valid draw is recorded. While false, each valid draw is compared
     * against mFirstPassword.
     */
    private boolean mIsFirstInput = true;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private int mParamIntentCode;
    private String mParamSetUpcode = null;
    private String mParamPhoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // goToIntent and userName are read before setUpViews, so they are ready before any gesture
        // callback can fire.
        super.onCreate(savedInstanceState);
        // 获取从其他页面传递过来的意图对象, 以便在设置成功之后进行跳转
        Intent intent = getIntent();
        if (intent != null) {
            goToIntent = intent.getParcelableExtra("go to");
        }
        userName = getUserInfo().getUserName();
        setUpViews();
        setUpListeners();
        setStatusBarTintColor(0xff151d20);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gesture_edit;
    }

    private void setUpViews() {
        mTextReset = (TextView) findViewById(R.id.edit_text_reset);
        mTextReset.setClickable(false);
        mLockIndicator = (LockIndicator) findViewById(R.id.edit_lock_indicator);
        mTextTip = (TextView) findViewById(R.id.edit_text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.edit_gesture_container);
        // Built in setting mode: false and an empty stored code. Only onGestureCodeInput does work
        // here; the two check callbacks are left empty.
        mGestureContentView = new GestureContentView(this, false, "",
                new GestureDrawline.GestureCallBack() {
                    @Override
                    public void onGestureCodeInput(String inputCode) {
                        if (!isInputPassValidate(inputCode)) {
                            mTextTip.setText(Html
                                    .fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
                            mGestureContentView.clearDrawlineState(0L);
                            return;
                        }
                        if (mIsFirstInput) {
                            // Kept in a public static field, so the first draw outlives this
                            // callback and other classes can read it.
                            mFirstPassword = inputCode;
                            // Shows the first draw on the indicator while the user repeats it.
                            updateCodeList(inputCode);
                            mGestureContentView.clearDrawlineState(0L);
                            mTextReset.setClickable(true);
                            mTextTip.setText(Html.fromHtml("<font color='#F98F12'>确认手势密码</font>"));
                            mTextReset.setText(getString(R.string.reset_gesture_code));
                        } else {
                            // A match on the confirm step saves the code and leaves the screen. A
                            // mismatch keeps mFirstPassword, so the next draw is compared against
                            // the same code.
                            if (inputCode.equals(mFirstPassword)) {
                                mGestureContentView.clearDrawlineState(0L);
                                mSharedPreferences = getSharedPreferences("dib66",
                                        MODE_PRIVATE);
                                mEditor = mSharedPreferences.edit();

                                Gesturen gesturen = new Gesturen();
                                // The encrypted string is stored, not the raw code.
                                String encrypt = HttpRestClient.encrypt(mFirstPassword);

                                gesturen.setGesturen(encrypt);

                                Gson gson = new Gson();
                                String json = gson.toJson(gesturen);

                                mEditor.putString("gesturen", json);
                                // commit writes synchronously, so the saved gesture is on disk
                                // before the next activity starts.
                                mEditor.commit();


                                //手势密码修改成功，修改个人信息的状态
                                MyAccountFragment.isShow = true;
                                // 判断之前是否已经进行过注册，这是跳转到注册成功的界面
                                Intent intent;
                                // Order of checks: a pending registration goes to
                                // RegistrationSuccessActivity and clears the flag so it fires
                                // once. Otherwise a passed-in intent is used, and failing that
                                // MainActivity, with MainApplication.index under "dib66".
                                if (MessageRegistationActivity.IS_REGISTATION) {
                                    intent = new Intent(GestureEditActivity.this,
                                            RegistrationSuccessActivity.class);
                                    MessageRegistationActivity.IS_REGISTATION = false;
                                } else if (goToIntent != null) {
                                    intent = goToIntent;
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    intent = new Intent(GestureEditActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("dib66", MainApplication.index);
                                }
                                startActivity(intent);
                                toast("手势密码设置成功");
                                // Same values GestureVerifyActivity sets after a correct gesture.
                                GestureVerifyActivity.GESTURE_KEY=0;
                                IS_SCREEN = 0;
                                finish();
                            } else {
                                mTextTip.setText(Html
                                        .fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
                                // 左右移动动画
                                Animation shakeAnimation = AnimationUtils.loadAnimation(GestureEditActivity.this, R.anim.shake);
                                mTextTip.startAnimation(shakeAnimation);
                                // 保持绘制的线，保持0.5秒
                                mGestureContentView.clearDrawlineState(500L);
                            }
                        }
                        // Reached after any valid draw. After the first valid draw it switches the
                        // screen to the confirm step.
                        mIsFirstInput = false;
                    }

                    @Override
                    public void checkedSuccess() {

                    }

                    @Override
                    public void checkedFail() {

                    }
                });
        mGestureContentView.setParentView(mGestureContainer);
        // Starts with an empty indicator.
        updateCodeList("");
    }

    private void setUpListeners() {
        mTextReset.setOnClickListener(this);
    }

    /**
     * 更新指示器
     *
     * @param inputCode 输入的手势密码
     */
    private void updateCodeList(String inputCode) {
        // 更新指示器
        mLockIndicator.setPath(inputCode);
    }

    @Override
    public void onClick(View v) {
        // Reset returns to the first-draw step. mFirstPassword is not cleared here, but the next
        // valid draw overwrites it.
        switch (v.getId()) {
            case R.id.edit_text_reset:
                // 重新绘制
                mIsFirstInput = true;
                updateCodeList("");
                mTextTip.setText(getString(R.string.set_gesture_pattern));
                mTextReset.setText(getString(R.string.set_gesture_pattern_reason));
                break;

            default:
                break;
        }
    }

    /**
     * @param inputPassword 输入的密码
     * @return true表示合法 false表示不合法
     */
    private boolean isInputPassValidate(String inputPassword) {
        // A null or empty code is rejected. Exactly four characters, such as "0124", passes.
        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not leave this screen. It resets to the first-draw step and reports the key as
        // handled. Other keys go to the superclass.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 重新绘制
            mIsFirstInput = true;
            updateCodeList("");
            mTextTip.setText(getString(R.string.set_gesture_pattern));
            mTextReset.setText(getString(R.string.set_gesture_pattern_reason));
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
