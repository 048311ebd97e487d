/*
 * Base for the app's fragments. onCreateView inflates the subclass's layout into mView and then
 * calls initialViews, so find() works from that point on. Session data is read from shared
 * preferences as JSON through Gson, with empty objects as the fallback. A re-login dialog is built
 * in onCreate, and each activity result is forwarded to registered callbacks, which start
 * activities through a proxy bound to this fragment. Toasts, confirm dialogs and a loading dialog
 * are offered as helpers.
 */
package com.obbelix.android.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obbelix.android.MainApplication;
import com.obbelix.android.base.Gesturen;
import com.obbelix.android.base.Token;
import com.obbelix.android.base.activity.BaseFragmentActivity;
import com.obbelix.android.base.db.DatabaseHelper;
import com.obbelix.android.base.model.MessageModel;
import com.obbelix.android.base.model.NewMsgModel;
import com.obbelix.android.base.model.UserInfoModel;
import com.obbelix.android.base.model.UserMoneyInfoModel;
import com.obbelix.android.base.view.AlertDialog;
import com.obbelix.android.base.view.CustomToast;
import com.obbelix.android.base.view.LoadingAlertDialog;
import com.obbelix.android.login.LoginActivity;
import com.obbelix.android.main.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/**
	 * Every registered callback receives every activity result of this fragment, in registration
	 * order, with no filtering by request code.
	 */
	private List<OnActivityResultCallback> activityResultCallbacks = new ArrayList<OnActivityResultCallback>();
	/**
	 * Callbacks start activities through this proxy so the result returns to this fragment's
	 * onActivityResult rather than to the host activity.
	 */
	private FragmentProxy mProxy = new FragmentProxy() {
		@Override
		public void startActivityForResult(Intent intent, int requestCode) {
			BaseFragment.this.startActivityForResult(intent, requestCode);
		}
	};
	private SharedPreferences mPreferences;
	protected SharedPreferences getSharedPreferences(){
		// The preferences are fetched again on each call through getActivity, so this works only
		// while the fragment is attached.
		mPreferences = getActivity().getSharedPreferences("dib66", Context.MODE_PRIVATE);
		return mPreferences;
	}
	protected DatabaseHelper getDatabaseHelper(){
		// The host must be a BaseFragmentActivity; any other host fails the cast with
		// ClassCastException.
		BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
		return activity.getDatabaseHelper();
	}
	public Token getToken() {
		Token token = null;
		try {
			token = new Gson().fromJson(getSharedPreferences().getString("token", ""), Token.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		// An absent or malformed stored token ends in a new empty Token, so callers never get
		// null.
		if (token == null)
			token = new Token();
		return token;
	}

	protected NewMsgModel getNewMsgModel() {
		NewMsgModel newMsgModel = null;
		SharedPreferences sp = getSharedPreferences();
		try {
			newMsgModel = new Gson().fromJson(sp.getString("new_msg_model", ""), NewMsgModel.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		// Unlike the other readers, this one returns null when nothing parseable is stored, so
		// callers must check for it.
		return newMsgModel;
	}

	protected void saveNewMsgModel(NewMsgModel newMsgModel) {
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putString("new_msg_model", new Gson().toJson(newMsgModel));
		// commit writes synchronously before returning.
		editor.commit();
	}

	protected MessageModel getMessageModel() {

		MessageModel message = null;
		try {
			message = new Gson().fromJson(getSharedPreferences().getString("message", ""), MessageModel.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		if (message == null) {
			message = new MessageModel();
		}
		return message;
	}

	public UserInfoModel getUserInfo() {
		UserInfoModel userInfo = null;
		try {
			userInfo = new Gson().fromJson(getSharedPreferences().getString("userInfo", ""), UserInfoModel.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (userInfo == null) {
			userInfo = new UserInfoModel();
		}
		return userInfo;
	}
	/**
	 * 用户余额
	 * 
	 * @return
	 */
	protected UserMoneyInfoModel getUserMoney() {
		UserMoneyInfoModel userMoney = null;
		try {
			userMoney = new Gson().fromJson(getSharedPreferences().getString("userMoney", ""), UserMoneyInfoModel.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (userMoney == null) {
			userMoney = new UserMoneyInfoModel();
		}
		return userMoney;
	}
	/**
	 * 获取手势密码
	 * 
	 * @return
	 */
	protected Gesturen getGesturen() {
		Gesturen gesturen = null;
		try {
			// The default here is null rather than an empty string; either way, a missing value
			// ends in a new empty Gesturen.
			gesturen = new Gson().fromJson(getSharedPreferences().getString("gesturen", null), Gesturen.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (gesturen == null) {
			gesturen = new Gesturen();
		}
		return gesturen;
	}
	protected Handler scrollHandler;
	/**
	 * Checks scrollView when it runs, not when posted, so a view assigned in the meantime is still
	 * scrolled.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (scrollView != null) {
				scrollView.smoothScrollTo(0, 0);
			}
		}
	};
	/**
	 * 选项或者分项向上滚动
	 */
	public void scrollToTop() {
		// Each call makes a new Handler on the calling thread's looper, so it must be called from
		// a thread with one, such as the main thread. The scroll runs 200 ms later.
		scrollHandler = new Handler();
		scrollHandler.postDelayed(runnable, 200);
	}
	/**
	 * 需要向上滚动，子类调用该scrollview
	 */
	protected ScrollView scrollView;
	private LoadingAlertDialog mLoading;
	protected View mView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is built once here, while the fragment is attached, and reused by
		// showBaseDialog.
		initEditDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mView is set before initialViews runs, so subclasses can call find() inside it.
		mView = inflater.inflate(getLayoutId(), null);
		initialViews(inflater, container, savedInstanceState);
		return mView;
	}

	private AlertDialog dialog;

	/**
	 * 初始化弹框
	 */
	private void initEditDialog() {
		dialog = new AlertDialog(getActivity());
		// The positive slot carries the "取消" label and returns to MainActivity; the negative slot
		// carries "确认" and opens LoginActivity.
		dialog.builder()
		   .setTitle("提示")
		   .setMsg("账号登陆失效，是否重新登录\n")
		   .setPositiveButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), MainActivity.class);
						// Clears the activities above MainActivity. Session entries are wiped only
						// when a token key is present.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("dib66", 0);
						if(getToken().getTokenKey() != null) {
							Editor editor = getSharedPreferences().edit();
							// Putting null removes the key, so later reads fall back to new empty
							// models.
							editor.putString("token", null);
							editor.putString("userInfo", null);
							editor.putString("gesturen", null);
							editor.putString("userMoney", null);
							editor.commit();
						}	
						startActivity(intent);
					}
				})
		   .setNegativeButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						
						if(getToken().getTokenKey() != null) {
							Editor editor = getSharedPreferences().edit();
							editor.putString("token", null);
							editor.putString("userInfo", null);
							editor.putString("gesturen", null);
							editor.putString("userMoney", null);
							// This branch wipes more than the other one: the message caches, two
							// further keys and the in-memory card list as well.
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

	/**
	 * 登录失效时提示重新登录
	 */
	protected void showBaseDialog() {
		// The dialog appears only when both a token key and a gesture password are stored.
		if (getToken().getTokenKey() != null) {
			if (getGesturen().getGesturen() != null) {
				dialog.show();
			}
		}
	}

	protected void addOnActivityResultCallback(OnActivityResultCallback callback) {
		// The proxy is attached before the callback is registered, so it is usable once results
		// start arriving.
		callback.setFragmentProxy(mProxy);
		activityResultCallbacks.add(callback);
	}

	protected void removeOnActivityResultCallback(OnActivityResultCallback callback) {
		activityResultCallbacks.remove(callback);
		callback.setFragmentProxy(null);
	}

	protected abstract int getLayoutId();

	protected abstract void initialViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected <T> T find(Class<T> cls, int id) {
		// Returns null before onCreateView has run. If the found view is of another type, the cast
		// throws ClassCastException.
		return mView != null ? cls.cast(mView.findViewById(id)) : null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// After detach, the support Fragment's private child manager is cleared by reflection,
			// so the next attach creates a fresh one. If the field is absent, a RuntimeException
			// is thrown.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager"); 
			childFragmentManager.setAccessible(true); 
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void toast(String val) {
		// Does nothing while detached, since there is no activity to show the toast in.
		if (this.getActivity() != null) {
			CustomToast.makeText(getActivity(), val, Toast.LENGTH_LONG).show();
		}
	}

	protected void toast(int id) {
		if (this.getActivity() != null) {
			CustomToast.makeText(getActivity(), id, Toast.LENGTH_LONG).show();
		}
	}

	protected void dialog(String title, String message, String labelOk, String lableCancel, DialogInterface.OnClickListener handler) {
		if (this.getActivity() != null) {
			// Shown only while attached. A null or empty title is omitted, and the cancel button
			// just dismisses the dialog.
			showDialog(title, message, labelOk, lableCancel, handler);
		}

	}

	private void showDialog(String title, String message, String labelOk, String lableCancel, DialogInterface.OnClickListener handler) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.getActivity());
		builder.setMessage(message);
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setPositiveButton(labelOk, handler);
		builder.setNegativeButton(lableCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A callback must not unregister itself from inside onActivityResult, because changing the
		// list during this loop throws ConcurrentModificationException.
		for (OnActivityResultCallback callback : activityResultCallbacks) {
			if (callback != null) {
				callback.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Implemented by helpers that start activities through the given proxy and handle the results
	 * this fragment forwards.
	 */
	public static interface OnActivityResultCallback {
		void setFragmentProxy(FragmentProxy proxy);

		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Empty default, so subclasses override it only if they register views with this listener.
	 */
	@Override
	public void onClick(View v) {
	}
	/**
	 * 显示等待框
	 * */
	public void showLoading(String title) {
		// An existing dialog gets the new title even when it is already showing. The first call
		// creates the dialog, and show runs only if it is not showing. Example: showLoading("A")
		// and then showLoading("B") leaves one dialog showing, titled "B".
		if (mLoading != null) 
			mLoading.setTitle(title);
		if (mLoading == null || mLoading.isShowing() == false) {
			if (mLoading == null) {
				mLoading = new LoadingAlertDialog(getActivity());
				mLoading.setTitle(title);
			}
			mLoading.show();
		}
	}
	/**
	 * 隐藏等待框
	 * */
	public void dismissLoading() {
		// Safe to call when no dialog exists or it is already hidden.
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}
}
