/*
 * Abstract base for the app's activities. On creation it loads the layout from getContentViewId,
 * tints the system bars, registers itself with MainApplication and as its screen-status listener,
 * and builds a session-expired dialog. Session and user data live as JSON strings in one private
 * preference file; each getter parses them afresh with Gson, and most fall back to an empty model
 * when the string is missing or malformed. onScreenOff and onScreenOn together decide when to show
 * the gesture lock, sharing the static IS_SCREEN counter and flags on MyAccountFragment and
 * GestureVerifyActivity. Every activity other than MainActivity also listens for a finish
 * broadcast.
 */
package com.obbelix.android.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.ScreenStatusBroadcastReceiver;
import com.obbelix.android.base.BaseMainView;
import com.obbelix.android.account.MyAccountFragment;
import com.obbelix.android.base.Gesturen;
import com.obbelix.android.base.PreferenceKeys;
import com.obbelix.android.base.Token;
import com.obbelix.android.base.db.DatabaseHelper;
import com.obbelix.android.base.model.MessageModel;
import com.obbelix.android.base.model.NewMsgModel;
import com.obbelix.android.base.model.ReTypeModel;
import com.obbelix.android.base.model.UserInfoModel;
import com.obbelix.android.base.model.UserMoneyInfoModel;
import com.obbelix.android.base.model.WithdrawlsModel;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.util.StringFormat;
import com.obbelix.android.base.util.SystemBarTintManager;
import com.obbelix.android.base.view.AlertDialog;
import com.obbelix.android.base.view.CustomToast;
import com.obbelix.android.base.view.LoadingAlertDialog;
import com.obbelix.android.gesturelock.GestureVerifyActivity;
import com.obbelix.android.login.LoginActivity;
import com.obbelix.android.main.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public abstract class BaseActivity extends Activity implements
        View.OnClickListener, ScreenStatusBroadcastReceiver.ScreenStatusChangedListener {

    //熄屏计数
    public static int IS_SCREEN = 0;

    /**
     * Set from getIntent in onCreate; the extra getters read this field and fall back to a default
     * or null while it is null.
     */
    public Intent mIntent;

    /**
     * Created lazily by showLoading and then reused for every later call.
     */
    public LoadingAlertDialog mLoading;

    private SystemBarTintManager tintManager;

    /**
     * 访问全局token信息
     */
    private SharedPreferences mPreferences;

    private DatabaseHelper mDatabaseHelper;

    MainApplication myApplication;

    /**
     * Set in onPause; FinishReceiver closes the activity only once this is true, so a finish
     * broadcast is ignored until the activity has paused at least once.
     */
    private boolean isPause;

    /**
     * Built once in onCreate by initEditDialog and shown by showBaseDialog.
     */
    private AlertDialog dialog;

    /**
     * 关闭
     */
    protected BroadcastReceiver FinishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isPause)
                BaseActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the application class is MainApplication; any other class throws
        // ClassCastException here.
        myApplication = (MainApplication) getApplication();
        // Must come before setContentView and any subclass code, because getSharedPreferences
        // simply returns this field.
        mPreferences = getSharedPreferences(PreferenceKeys.PREFERENCES_NAME,
                Activity.MODE_PRIVATE);
        mIntent = getIntent();
        // Goes through the override below, so a layout id of 0 or less calls the no-argument
        // setContentView hook instead.
        setContentView(getContentViewId());
        initSystemBar();
        myApplication.addActivity(this);
        myApplication.setScreenStatusChangedListener(this);
        initEditDialog();
        // Compares class names, so MainActivity itself never registers the finish receiver.
        if(!this.getClass().getName().equals(MainActivity.class.getName())){
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("com.obbelix.android.finish.successReceiver");
            registerReceiver(FinishReceiver, intentfilter);
        }
    }

    /**
     * Return a layout resource id, or 0 or less to build the content in setContentView() instead.
     */
    protected abstract int getContentViewId();

    public void setContentView(int layoutResID) {
        if (layoutResID > 0) {
            super.setContentView(layoutResID);
        } else {
            setContentView();
        }
    }

    /**
     * Hook for subclasses that build their content without a layout id; it does nothing by
     * default.
     */
    protected void setContentView() {

    }

    /**
     * 登录失效提示框
     */
    private void initEditDialog() {
        dialog = new AlertDialog(this);
        dialog.builder().setTitle("提示")
                .setMsg("账号登陆失效，是否重新登录\n")
                .setPositiveButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 销毁资源
                        Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                        // CLEAR_TOP brings back an existing MainActivity and closes the activities
                        // above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(PreferenceKeys.PREFERENCES_NAME, 0);
                        // getToken never returns null, so only the token key decides whether
                        // stored session data is wiped.
                        if (getToken().getTokenKey() != null) {
                            SharedPreferences.Editor editor = getSharedPreferences().edit();
                            // A null value removes the key from the file.
                            editor.putString(PreferenceKeys.TOKEN, null);
                            editor.putString(PreferenceKeys.USER_INFO, null);
                            editor.putString(PreferenceKeys.GESTUREN, null);
                            editor.putString(PreferenceKeys.USER_MONEY, null);
                            // commit writes synchronously, so the keys are gone before the next
                            // activity starts.
                            editor.commit();
                        }
                       startActivity(intent);
                    }
                }).setNegativeButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳登录
                        Intent intent = new Intent();
                        intent.setClass(BaseActivity.this, LoginActivity.class);
                        // This path clears more keys than the other button, adding message,
                        // reminder, recharge-type and withdrawal data, and it also empties the
                        // shared card list.
                        if (getToken().getTokenKey() != null) {
                            SharedPreferences.Editor editor = getSharedPreferences().edit();
                            editor.putString(PreferenceKeys.TOKEN, null);
                            editor.putString(PreferenceKeys.USER_INFO, null);
                            editor.putString(PreferenceKeys.GESTUREN, null);
                            editor.putString(PreferenceKeys.USER_MONEY, null);
                            editor.putString(PreferenceKeys.NEW_MSG_MODEL, null);
                            editor.putString(PreferenceKeys.MESSAGE, null);
                            editor.putString(PreferenceKeys.RECHANGE_TYPE, null);
                            editor.putString(PreferenceKeys.WITHDRAWLS, null);
                            MainApplication.cardList.clear();
                            editor.commit();
                        }
                        startActivity(intent);
                    }
                });
    }

    public void showBaseDialog() {
        // The dialog appears only when a stored token key is found.
        if (getToken().getTokenKey() != null && getGesturen().getGesturen() != null) {
            dialog.show();
        }
    }

    @Override
    public abstract void onClick(View v);

    public MainApplication getMainApplication() {
        return myApplication;
    }

    private void initSystemBar() {
        // Tints both bars and paints the status bar orange; subclasses can recolour it through
        // setStatusBarTintColor.
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintColor(getResources()
                .getColor(R.color.orange));
    }

    public void setStatusBarTintColor(int color) {
        tintManager.setStatusBarTintColor(color);
    }

    /**
     * Returns the file opened in onCreate, so it is null before onCreate runs.
     */
    public SharedPreferences getSharedPreferences() {

        return mPreferences;
    }

    /**
     * 获取Token信息
     *
     * @return
     */
    public Token getToken() {
        // Gson returns null for an empty string, and malformed JSON is swallowed, so callers
        // always get a Token, an empty one when none is stored.
        Token token = null;
        try {
            token = new Gson().fromJson(
                    getSharedPreferences().getString(PreferenceKeys.TOKEN, ""),
                    Token.class);
        } catch (JsonSyntaxException e) {
        }
        if (token == null) {
            return new Token();
        }
        return token;
    }

    public NewMsgModel getNewMsgModel() {
        // Unlike the other getters, this returns null when nothing is stored or the JSON is
        // malformed, so callers must check for null.
        NewMsgModel newMsgModel = null;
        try {
            newMsgModel = new Gson().fromJson(
                    getSharedPreferences().getString(
                            PreferenceKeys.NEW_MSG_MODEL, ""),
                    NewMsgModel.class);
        } catch (JsonSyntaxException e) {
        }
        return newMsgModel;
    }

    /**
     * 保存消息提醒
     *
     * @param model
     */
    public void saveNewMsgModel(NewMsgModel model) {
        // A null model is written as the JSON text null, which reads back as null.
        getSharedPreferences()
                .edit()
                .putString(PreferenceKeys.NEW_MSG_MODEL, new Gson().toJson(model))
                .commit();
    }

    /**************************消息模块主动发起获取***************************/
    public MessageModel getMessageModel() {
        MessageModel messageModel = null;
        try {
            messageModel = new Gson().fromJson(
                    getSharedPreferences().getString(
                            PreferenceKeys.MESSAGE, ""),
                    MessageModel.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (messageModel == null) {
            messageModel = new MessageModel();
        }
        return messageModel;

    }

    /**
     * 便于自由操作数据库
     *
     * @return
     */
    public DatabaseHelper getDatabaseHelper() {
        return mDatabaseHelper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the activity to the Umeng analytics agent; onPause makes the matching call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isPause = true;
    }

    // 用户信息
    public UserInfoModel getUserInfo() {
        UserInfoModel userInfo = null;
        try {
            userInfo = new Gson().fromJson(
                    getSharedPreferences().getString(PreferenceKeys.USER_INFO,
                            ""), UserInfoModel.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (userInfo == null) {
            return new UserInfoModel();
        }
        return userInfo;
    }

   /*******************封装用户数据*******************/

    // 充值方式
    public ReTypeModel getReType() {
        ReTypeModel reTypeModel = null;
        try {
            reTypeModel = new Gson().fromJson(
                    getSharedPreferences().getString(PreferenceKeys.RECHANGE_TYPE,
                            ""), ReTypeModel.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (reTypeModel == null) {
            reTypeModel = new ReTypeModel();
        }
        return reTypeModel;
    }

    //提现信息
    public WithdrawlsModel getWithdrawls() {
        WithdrawlsModel withdrawlsModel = null;
        try {
            withdrawlsModel = new Gson().fromJson(
                    getSharedPreferences().getString(PreferenceKeys.WITHDRAWLS,
                            ""), WithdrawlsModel.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (withdrawlsModel == null) {
            withdrawlsModel = new WithdrawlsModel();
        }
        return withdrawlsModel;
    }

    // 用户金额信息
    public UserMoneyInfoModel getUserMoney() {
        UserMoneyInfoModel userMoney = null;
        try {
            userMoney = new Gson().fromJson(
                    getSharedPreferences().getString(PreferenceKeys.USER_MONEY,
                            ""), UserMoneyInfoModel.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (userMoney == null) {
            return new UserMoneyInfoModel();
        }
        return userMoney;
    }

    /**
     * 返回是否开起手势密码
     *
     * @return
     */
    public Gesturen getGesturen() {
        // The default here is null rather than an empty string; Gson returns null for both, so a
        // missing key yields an empty Gesturen whose getter returns an empty string.
        Gesturen gesturen = null;
        try {
            gesturen = new Gson().fromJson(
                    getSharedPreferences().getString(PreferenceKeys.GESTUREN,
                            null), Gesturen.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (gesturen == null) {
            return new Gesturen();
        }
        return gesturen;
    }

    /**
     * 查找控件
     *
     * @param _class
     * @param id
     * @return
     */
    public <T> T find(Class<T> _class, int id) {
        // Yields null when no view has the id, and throws ClassCastException when the view is not
        // of the given type.
        return _class.cast(findViewById(id));
    }

    public int getIntFromIntent(String key, int defaultV) {
        int value = defaultV;
        if (mIntent != null) {
            value = mIntent.getIntExtra(key, defaultV);
        }
        return value;
    }

    public <T extends Parcelable> T getParcelableExtra(Class<T> _class,
                                                       String key) {
        if (mIntent != null) {
            // Class.cast checks the type here, so a mismatched extra throws at once rather than
            // later in the caller.
            return _class.cast(mIntent.getParcelableExtra(key));
        }
        return null;
    }

    public <T extends Serializable> T getSerializableExtra(Class<T> _class,
                                                           String key) {
        if (mIntent != null) {
            return _class.cast(mIntent.getSerializableExtra(key));
        }
        return null;
    }

    public void toast(String text) {
        CustomToast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    public void toast(int res) {
        CustomToast.makeText(BaseActivity.this, res, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载提示框
     *
     * @param text
     */
    public void showLoading(String text) {
        // An existing dialog gets the new title even while it shows. A new dialog is titled before
        // its first show. A dialog that is already showing is not shown again.
        if (mLoading != null) {
            mLoading.setTitle(text);
        }
        if (mLoading == null || !mLoading.isShowing()) {
            if (mLoading == null) {
                mLoading = new LoadingAlertDialog(BaseActivity.this);
                mLoading.setTitle(text);
            }
            mLoading.show();
        }
    }

    /**
     * 取消加载提示框
     */
    public void dismissLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    @Override
    public void onScreenOn() {
        // 应用不在前台时
        if (!DisplayUtil.isTopApplication(getApplicationContext())) {
            // Opens the gesture verifier only when all of these hold: the app is not on top, the
            // account page flag is false, a token and gesture are stored, GestureVerifyActivity's
            // key is not 1, and exactly one counted screen-off has happened.
            if (MyAccountFragment.isShow == false
                    && !TextUtils.isEmpty(getToken().getTokenKey())
                    && !TextUtils.isEmpty(getGesturen().getGesturen())
                    && GestureVerifyActivity.GESTURE_KEY != 1
                    && IS_SCREEN == 1) {
                Intent otherIntent = new Intent(BaseActivity.this,
                        GestureVerifyActivity.class);
                otherIntent.putExtra("action", "2");
                startActivity(otherIntent);
            }

        }
    }

    @Override
    public void onScreenOff() {
        // 应用不在前台时
        if (!DisplayUtil.isTopApplication(getApplicationContext())) {
            // A screen-off counts only with both a stored token and a stored gesture; it also
            // resets the account page flag that onScreenOn checks.
            if (TextUtils.isEmpty(getToken().getTokenKey()) == false
                    && TextUtils.isEmpty(getGesturen().getGesturen()) == false) {
                MyAccountFragment.isShow = false;
                IS_SCREEN = IS_SCREEN + 1;
            }
        }
    }

    /**
     * 计算利息
     */
    protected double getIncome(double borrowSum, double annualRate, int borrowTime) {

        // annualRate is a percent. The monthly interest is rounded up to a cent, the fee is 10% of
        // it rounded down to a cent, and the net, on exact cents, is multiplied by the months.
        // Example: 10000 at 12 for 3 gives 100.00 monthly, a fee of 10.00, 90.00 net and 270.00 in
        // total.
        double monPayRate = Double.valueOf(StringFormat.DECI_DF_2.format(Math.ceil(borrowSum * annualRate / 12) / 100));
        // 佣金
        double serve_fee = Double.valueOf(StringFormat.DECI_DF_2.format(Math.floor(monPayRate * 0.1 * 100) / 100));
        // 扣除佣金后的累计收益
        return Double.valueOf(StringFormat.DECI_DF_2.format(monPayRate - serve_fee)) * borrowTime;
    }

    /**
     * Sets the view, which spans the screen's width, as tall as the tallest of the pages' content.
     */
    protected void fitToTallest(View view, BaseMainView... pages) {
        // Measures each page's root at the exact screen width with unbounded height, so the result
        // is its full content height rather than what fits on screen.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        int height = 0;
        for (BaseMainView page : pages) {
            page.getmView().measure(widthSpec,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = Math.max(height, page.getmView().getMeasuredHeight());
        }
        // With no pages the height stays 0; the view must already have layout params, or this
        // throws.
        view.getLayoutParams().height = height;
    }

    /**
     * 是否为特殊账号
     */
    public boolean ifSpecial() {
        UserInfoModel userInfo = getUserInfo();
        // getUserInfo never returns null, so the result depends only on an exact match of the user
        // name; a missing name compares as false.
        if (userInfo != null && "special_account".equals(userInfo.getUserName())) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same class-name test as onCreate, so only the activities that registered the receiver
        // unregister it.
        if(!this.getClass().getName().equals(MainActivity.class.getName())){
            unregisterReceiver(FinishReceiver);
        }
        // Pairs with addActivity in onCreate.
        myApplication.removeActivity(this);
    }
}
