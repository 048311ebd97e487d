/*
 * Base for fragment-hosting screens. onCreate opens the shared preferences file, sets the layout
 * chosen by the subclass, tints the status bar, registers with MainApplication and builds a
 * re-login dialog, and onDestroy undoes the registration. Session state (token, user info,
 * gesture, balance, messages) is stored as Gson JSON strings in those preferences, and the getters
 * decode it on every call rather than caching it. Screen on/off callbacks from the application
 * drive a counter in BaseActivity that decides whether the gesture lock is demanded. Subclasses
 * supply the layout id and the click handling.
 */
package com.obbelix.android.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.ScreenStatusBroadcastReceiver;
import com.obbelix.android.account.MyAccountFragment;
import com.obbelix.android.base.Gesturen;
import com.obbelix.android.base.Token;
import com.obbelix.android.base.db.DatabaseHelper;
import com.obbelix.android.base.model.MessageModel;
import com.obbelix.android.base.model.NewMsgModel;
import com.obbelix.android.base.model.UserInfoModel;
import com.obbelix.android.base.model.UserMoneyInfoModel;
import com.obbelix.android.base.util.DisplayUtil;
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

public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener, ScreenStatusBroadcastReceiver.ScreenStatusChangedListener {
	/**
	 * Loading dialog that showLoading creates lazily and then reuses; it is null until the first
	 * call.
	 */
	private LoadingAlertDialog mLoading;
	/**
	 * Launching intent captured in onCreate; the extra helpers read from it and return null while
	 * it is null.
	 */
	protected Intent mIntent;
	private SystemBarTintManager tintManager;
	private DatabaseHelper mDatabaseHelper;
	private SharedPreferences mPreferences;
	private MainApplication myApplication;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = (MainApplication) getApplication();
		// Must run before any getter, because every session getter and both logout paths read this
		// instance.
		mPreferences = getSharedPreferences("dib66", Context.MODE_PRIVATE);
		mIntent = getIntent();
		// The content view is set before initSystemBar, so the tint manager works on an activity
		// that already has its layout.
		setContentView(getContentViewId());
		initSystemBar();
		// Paired with removeActivity in onDestroy; skipping either one leaves the application's
		// activity list out of step.
		myApplication.addActivity(this);
		myApplication.setScreenStatusChangedListener(this);
		initEditDialog();
	}

	/**
	 * Builds the session-expired dialog once per activity; showBaseDialog only shows it. Both
	 * buttons wipe the stored session keys only when a token key is present, and then navigate
	 * away.
	 */
	private void initEditDialog() {
		dialog = new AlertDialog(this);
		dialog.builder()
				.setTitle("提示")
				.setMsg("账号登陆失效，是否重新登录\n")
				.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button labelled cancel clears token, user info, gesture and balance,
						// then returns to MainActivity with CLEAR_TOP so the activities above it
						// are finished, passing 0 under the same key name as the preference file.
						Intent intent = new Intent(BaseFragmentActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("dib66", 0);
						if (BaseFragmentActivity.this.getToken().getTokenKey() != null) {
							SharedPreferences.Editor editor = BaseFragmentActivity.this.getSharedPreferences().edit();
							editor.putString("token", null);
							editor.putString("userInfo", null);
							editor.putString("gesturen", null);
							editor.putString("userMoney", null);
							// commit writes synchronously, so the cleared values are in place
							// before the next screen reads them.
							editor.commit();
						}
						startActivity(intent);
					}
				}).setNegativeButton("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button labelled confirm does a wider logout. It also drops messages and the
				// recharge and withdrawal entries, and empties the shared card list, before
				// opening LoginActivity.
				Intent intent = new Intent();
				intent.setClass(BaseFragmentActivity.this, LoginActivity.class);
				if (BaseFragmentActivity.this.getToken().getTokenKey() != null) {
					SharedPreferences.Editor editor = BaseFragmentActivity.this.getSharedPreferences().edit();
					editor.putString("token", null);
					editor.putString("userInfo", null);
					editor.putString("gesturen", null);
					editor.putString("userMoney", null);
					editor.putString("new_msg_model", null);
					editor.putString("message", null);
					editor.putString("rechgetype", null);
					editor.putString("withdrawls", null);
					MainApplication.cardList.clear();
					editor.commit();
				}
				startActivity(intent);
			}
		});
	}

	protected void showBaseDialog() {
		// Appears only for a user who has both a token key and a gesture set; otherwise the call
		// does nothing.
		if (getToken().getTokenKey() != null && getGesturen().getGesturen() != null) {
			dialog.show();
		}
	}

	private void initSystemBar() {
		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(R.color.orange));
	}

	public MainApplication getMainApplication() {
		return myApplication;
	}

	protected abstract int getContentViewId();

	protected void setStatusBarTintColor(int color) {
		tintManager.setStatusBarTintColor(color);
	}

	public SharedPreferences getSharedPreferences() {
		return mPreferences;
	}

	/**
	 * Decodes the stored token on each call; a missing or malformed entry falls back to a new
	 * empty Token, so callers never get null here.
	 */
	protected Token getToken() {
		Token token = null;
		try {
			token = new Gson()
					.fromJson(getSharedPreferences().getString("token", ""), Token.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (token == null)
			token = new Token();
		return token;
	}
	
	/**
	 * Unlike the other getters, this one substitutes no default, so a missing or unparsable entry
	 * reaches the caller as null.
	 */
	protected NewMsgModel getNewMsgModel() {
		NewMsgModel newMsgModel = null;
		try {
			newMsgModel = new Gson()
					.fromJson(getSharedPreferences().getString("new_msg_model", ""), NewMsgModel.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return newMsgModel;
	}
	
	protected void saveNewMsgModel(NewMsgModel newMsgModel) {
		getSharedPreferences().edit().putString("new_msg_model", new Gson().toJson(newMsgModel)).commit();
	}
	
	protected MessageModel getMessageModel() {
		MessageModel messageModel = null;
		try {
			messageModel = new Gson()
					.fromJson(getSharedPreferences().getString("message", ""), MessageModel.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (messageModel == null)
			messageModel = new MessageModel();
		return messageModel;
	}

	/**
	 * Reads with a null default instead of an empty string; as in the other getters, a failed or
	 * empty decode becomes a new Gesturen.
	 */
	protected Gesturen getGesturen() {
		Gesturen gesturen = null;
		try {
			gesturen = new Gson().fromJson(
					getSharedPreferences().getString("gesturen", null), Gesturen.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (gesturen == null)
			gesturen = new Gesturen();
		return gesturen;
	}

	protected UserMoneyInfoModel getUserMoney() {
		UserMoneyInfoModel userMoneyInfoModel = null;
		try {
			userMoneyInfoModel = new Gson().fromJson(
					getSharedPreferences().getString("userMoney", ""), UserMoneyInfoModel.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (userMoneyInfoModel == null)
			userMoneyInfoModel = new UserMoneyInfoModel();
		return userMoneyInfoModel;
	}

	public DatabaseHelper getDatabaseHelper() {
		return mDatabaseHelper;
	}

	protected UserInfoModel getUserInfo() {
		UserInfoModel userInfoModel = null;
		try {
			userInfoModel = new Gson().fromJson(getSharedPreferences()
					.getString("userInfo", ""), UserInfoModel.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (userInfoModel == null)
			userInfoModel = new UserInfoModel();
		return userInfoModel;
	}

	/**
	 * Casts the found view to the requested type; a missing id gives null, and a view of another
	 * type throws ClassCastException.
	 */
	protected <T> T find(Class<T> clazz, int id) {
		return clazz.cast(findViewById(id));
	}

	protected <T extends Parcelable> T getParcelableExtra(Class<T> clazz, String key) {
		return mIntent != null ? clazz.cast(mIntent.getParcelableExtra(key)) : null;
	}

	protected <T extends Serializable> T getSerializableExtra(Class<T> clazz, String key) {
		return mIntent != null ? clazz.cast(mIntent.getSerializableExtra(key)) : null;
	}

	/**
	 * Reuses one dialog. The first call creates and shows it; later calls update the title and
	 * show it again only if it was dismissed.
	 */
	protected void showLoading(String title) {
		if (mLoading != null)
			mLoading.setTitle(title);
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.setTitle(title);
		} else {
			if (mLoading == null) {
				mLoading = new LoadingAlertDialog(this);
				mLoading.setTitle(title);
			}
			mLoading.show();
		}
	}

	protected void dismissLoading() {
		// Does nothing when no dialog exists yet or it is already hidden.
		if (mLoading != null && mLoading.isShowing())
			mLoading.dismiss();
	}

	protected void toast(String msg) {
		CustomToast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs matching onResume and onPause calls.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public abstract void onClick(View v);

	@Override
	public void onScreenOn() {
		// Skips when DisplayUtil reports the app on top or the account screen flag is set. For a
		// user with a token and a gesture, the lock screen opens only while BaseActivity.IS_SCREEN
		// equals 1, with action "2" marking a launch from outside.
		if(DisplayUtil.isTopApplication(getApplicationContext()) || MyAccountFragment.isShow ) {
			return;
		}
		if (!TextUtils.isEmpty(getToken().getTokenKey()) && !TextUtils.isEmpty(getGesturen().getGesturen())) {
			if (BaseActivity.IS_SCREEN == 1) {
				Intent otherIntent = new Intent(this, GestureVerifyActivity.class);
				otherIntent.putExtra("action", "2");//表示外部传进去的
				startActivity(otherIntent);
			}
		}
	}

	@Override
	public void onScreenOff() {
		if(DisplayUtil.isTopApplication(getApplicationContext())) {
			return;
		}
		// Each screen-off for a user with a token and a gesture clears the account flag and raises
		// the counter by one. For example, 0 becomes 1 here, and the following onScreenOn opens
		// the lock.
		if (!TextUtils.isEmpty(getToken().getTokenKey()) && !TextUtils.isEmpty(getGesturen().getGesturen())) {
			MyAccountFragment.isShow = false;
			BaseActivity.IS_SCREEN ++;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		myApplication.removeActivity(this);
	}
}
