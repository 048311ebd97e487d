/*
 * Shows three tabs (investment, collection and account) as hand-inflated views in one ViewPager,
 * with a RadioGroup tab bar kept in step with it. Checking a tab moves the pager, and selecting a
 * page checks the tab and calls that fragment's loadData. The collection and account tabs need
 * both a stored token and a gesture; otherwise LoginActivity starts and MainApplication.index
 * records the wanted tab. A Handler polls user info every ten minutes and stores counts in the
 * NewMsgModel singleton, which drive the badge buttons, while a one-off request at startup checks
 * the app version.
 */
package com.obbelix.android.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.account.MyAccountFragment;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.adapter.MyPagerAdapter;
import com.obbelix.android.base.model.NewMsgModel;
import com.obbelix.android.base.model.UserInfoModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.UpdateManager;
import com.obbelix.android.base.view.RedPackageDialog;
import com.obbelix.android.base.view.ReminderRadioButton;
import com.obbelix.android.collection.CollectionFragment;
import com.obbelix.android.gesturelock.GestureVerifyActivity;
import com.obbelix.android.investment.InvestmentFragment;
import com.obbelix.android.login.LoginActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Page indexes; they must match the order views are added to listView in onCreate, and they
     * are also the values read from the "dib66" extra in onNewIntent.
     */
    public final static int INDEX_INVESTMENT = 0;
	public final static int INDEX_COLLECTION = 1;
	public final static int INDEX_MY_ACCOUNT = 2;

	private final static int UPDATE = 1;
	/**
	 * 600000 ms is ten minutes between user-info polls.
	 */
	private final static int UPDATE_INTERVAL = 600000;
	private ViewPager mViewPager;
	private ReminderRadioButton investBtn, collectBtn, accBtn;
	private RadioGroup mTabBar;
	private InvestmentFragment mInvestmentFragment;
	private CollectionFragment mCollectionFragment;
	private MyAccountFragment mMyAccountFragment;
	/**
	 * Last selected page, written in onPageSelected and read by onResume to decide what to reload.
	 */
	private int selectPosition = 0;

	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The listener fires for both the unchecked and the newly checked button, so the
			// isChecked test keeps only the new selection.
			View child = group.findViewById(checkedId);
			if (child instanceof RadioButton) {
				RadioButton rb = (RadioButton) child;
				if (rb.isChecked()) {
					switch (checkedId) {
					case R.id.investment:
						mViewPager.setCurrentItem(INDEX_INVESTMENT);
						break;
					case R.id.collection:
						if (TextUtils.isEmpty(getToken().getTokenKey())
								|| TextUtils.isEmpty(getGesturen().getGesturen())) {
							Intent loginIntent = new Intent(
									MainActivity.this,
									LoginActivity.class);
							// LoginActivity can read this index to know which guarded tab the user
							// asked for.
							MainApplication.index = INDEX_COLLECTION;
							MainActivity.this
									.startActivity(loginIntent);
						} else {
							mViewPager.setCurrentItem(INDEX_COLLECTION);
							// If the page actually changes, setCurrentItem has already run
							// onPageSelected, so loadData runs before onShow.
							mCollectionFragment.onShow();
						}
						break;
					case R.id.myAccount:
						if (TextUtils.isEmpty(getToken().getTokenKey())
								|| TextUtils.isEmpty(getGesturen().getGesturen())) {
							Intent loginIntent = new Intent(
									MainActivity.this,
									LoginActivity.class);
							MainApplication.index = INDEX_MY_ACCOUNT;
							MainActivity.this
									.startActivity(loginIntent);
						} else {
							mViewPager.setCurrentItem(INDEX_MY_ACCOUNT);
						}
						break;
					}
				}
			}
		}
	};
	/**
	 * Checking a tab here re-runs mOnCheckedChangeListener, so swiping onto the collection or
	 * account page without a token or gesture also starts LoginActivity.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int i, float v, int i2) {

		}

		@Override
		public void onPageSelected(int i) {
			switch (i) {
			case INDEX_INVESTMENT:
				mTabBar.check(R.id.investment);
				mInvestmentFragment.loadData();
				break;
			case INDEX_COLLECTION:
				mTabBar.check(R.id.collection);
				mCollectionFragment.loadData();
				break;
			case INDEX_MY_ACCOUNT:
				mTabBar.check(R.id.myAccount);
				mMyAccountFragment.loadData();
				break;
			}
			selectPosition = i;
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Registers this activity with NewMsgModel before any view or request is set up.
		NewMsgModel.getInstance().setMActivity(this);

		LayoutInflater mLi = LayoutInflater.from(this);
		mInvestmentFragment = new InvestmentFragment(this);
		mCollectionFragment = new CollectionFragment(this);
		mMyAccountFragment = new MyAccountFragment(this);
		// Views are inflated without a parent and handed to each fragment before initialViews,
		// because the pager, not a container, owns them.
		View mInvestment = mLi.inflate(mInvestmentFragment
				.getLayoutId(), null);
		View mCollection = mLi.inflate(mCollectionFragment
				.getLayoutId(), null);
		View mMyAccount = mLi.inflate(mMyAccountFragment
				.getLayoutId(), null);
		mInvestmentFragment.setmView(mInvestment);
		mCollectionFragment.setmView(mCollection);
		mMyAccountFragment.setmView(mMyAccount);
		mInvestmentFragment.initialViews();
		mCollectionFragment.initialViews();
		mMyAccountFragment.initialViews();
		// List position is the page index, so this order must follow the INDEX_ constants.
		List<View> listView = new ArrayList<View>();
		listView.add(mInvestment);
		listView.add(mCollection);
		listView.add(mMyAccount);

		mViewPager = find(ViewPager.class, R.id.container);
		MyPagerAdapter mAdapter = new MyPagerAdapter(listView);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        mTabBar = find(RadioGroup.class, R.id.tab_bar);
        mTabBar.setOnCheckedChangeListener(mOnCheckedChangeListener);
		// Marks the investment tab as checked at startup; the pager is already on page 0.
		mTabBar.check(R.id.investment);

        investBtn = (ReminderRadioButton) find(View.class, R.id.investment);
        investBtn.setOnClickListener(onTabBtnClick);
        collectBtn = (ReminderRadioButton) find(View.class, R.id.collection);
        collectBtn.setOnClickListener(onTabBtnClick);
        accBtn = (ReminderRadioButton) find(View.class, R.id.myAccount);
        accBtn.setOnClickListener(onTabBtnClick);
        // Badges stay hidden until the first poll result reaches updateRedPoints.
        investBtn.hide();
        collectBtn.hide();
        accBtn.hide();

		// The first poll runs at once; later polls are queued by the handler itself.
		mHandler.sendEmptyMessage(UPDATE);
		HttpRestClient.post(this,
				"https://www.lending-service.example/appVersionInfo.do",
				new RequestParamsBuilder().build(), responseHandler);

		// The status bar is tinted before a possible gesture check starts.
		setStatusBarTintColor(getResources().getColor(R.color.trans));
		// A returning user with a stored session and gesture draws the gesture first.
		if (GestureVerifyActivity.GESTURE_KEY == 1 && !TextUtils.isEmpty(getToken().getTokenKey())
				&& !TextUtils.isEmpty(getGesturen().getGesturen())) {
			startActivity(new Intent(this, GestureVerifyActivity.class));
		}
    }

	/**
	 * Returns null if the package lookup fails, and that null is then passed on to UpdateManager.
	 */
	private String getVersionName(Context context) {
		String versionName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo;
			packageInfo = packageManager.getPackageInfo(
					"com.obbelix.android", 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// A missing extra gives 0, so a plain intent returns to the investment tab.
			int index = intent.getIntExtra("dib66", 0);
			if(index == INDEX_COLLECTION && mCollectionFragment != null) {
				mCollectionFragment.onShow();
			}
			// Checking a guarded tab goes through the same login test as a user tap; an index
			// outside 0 to 2 changes no tab.
			switch (index) {
				case INDEX_INVESTMENT:
					mTabBar.check(R.id.investment);
					break;
				case INDEX_COLLECTION:
					mTabBar.check(R.id.collection);
					break;
				case INDEX_MY_ACCOUNT:
					mTabBar.check(R.id.myAccount);
					break;
			}
			mViewPager.setCurrentItem(index);
		}
	}

	private RedPackageDialog dialog;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialog != null && dialog.isShow()) {
				dialog.dismiss();
			}else if(mViewPager.getCurrentItem() != INDEX_INVESTMENT) {
				retInvest();
			}else{
				if ((System.currentTimeMillis() - time) > 3000) {
					time = System.currentTimeMillis();
					toast("再按一次退出程序");
				} else {
					getMainApplication().exit();
					System.exit(0);
				}
			}
			// Every back press is consumed here, so super.onKeyDown only sees other keys.
			handled = true;
		}
		if (!handled)
			handled = super.onKeyDown(keyCode, event);
		
		return handled;
	}

	/**
	 * Used by callers outside the key handler to jump to the investment page; it does nothing when
	 * already there.
	 */
	public void retInvest() {
		if(mViewPager.getCurrentItem() != INDEX_INVESTMENT) {
			mViewPager.setCurrentItem(INDEX_INVESTMENT);
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_main;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Success needs both resp_code 0 and the message "Success"; because optInt returns 0 for a
	 * missing field, the message check is what rejects an empty reply. Codes 101 and 12105 show
	 * the base dialog instead.
	 */
	private void handleResponse(JSONObject json) {
		int responseCode = json.optInt("resp_code");
		String respMsg = json.optString("resp_msg", "");

		if (responseCode == 0 && respMsg.equals("Success")) {
			int _payNum = json.optInt("payNum");
			NewMsgModel.getInstance().setPayNum(_payNum);
			//红包处理
			JSONObject rewardMap = json.optJSONObject("rewardMap");
			// Without a rewardMap, NewMsgModel keeps its earlier red-envelope count and id.
			if(rewardMap != null) {
				int _redEnvelopesCount = rewardMap.optInt("count");
				NewMsgModel.getInstance().setRedEnvelopesCount(_redEnvelopesCount);
				int _id = rewardMap.optInt("id");
				NewMsgModel.getInstance().setRedEnvelopesId(_id);
			}
			updateRedPoints();
			//用户信息的存储
			String user = json.optString("user");
			if(user != null) {
				// The user field is decrypted, parsed as a JSON array, and only its first object
				// is stored as Gson JSON under "userInfo"; any parse error is swallowed and leaves
				// the stored value unchanged.
				String userEncrypt = HttpRestClient.decrypt(json.optString("user"));
				try {
					JSONArray jsonArray = new JSONArray(userEncrypt);
					if(jsonArray != null && jsonArray.length() > 0) {
						JSONObject userJson = jsonArray.optJSONObject(0);
						if(userJson != null) {
							UserInfoModel model = new UserInfoModel(userJson);
							getSharedPreferences().edit().putString(
									"userInfo", new Gson().toJson(model)).commit();
						}
					}
				}catch (Exception e) {}
			}
		}else if(responseCode == 101 || responseCode == 12105) {
			//请重新登录
			showBaseDialog();
		}
	}

	/**
	 * The collection badge shows the pending count, for example 3 for payNum 3, while the other
	 * two tabs show a plain mark when their id is positive.
	 */
	private void updateRedPoints() {
		int payNum = NewMsgModel.getInstance().getPayNum();
		if(payNum > 0) {
			collectBtn.show(payNum);
		}else {
			collectBtn.hide();
		}

		if(NewMsgModel.getInstance().getInvestId() > 0) {
			investBtn.show();
		}else {
			investBtn.hide();
		}

		if(NewMsgModel.getInstance().getRedEnvelopesId() > 0) {
			accBtn.show();
		}else {
			accBtn.hide();
		}
	}

	private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {
	};

	/**
	 * Handles the version check. With no versionMap, UpdateManager gets the installed version and
	 * an empty URL. A non-200 status or an empty array shows the error toast.
	 */
	private JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			if (statusCode == 200 && response != null
					&& response.length() > 0) {
				JSONObject json = response.optJSONObject(0);
				int responseCode = json.optInt("resp_code");
				String respMsg = json.optString("resp_msg", "");

				if (responseCode == 0 && respMsg.equals("Success")) {
					dismissLoading();
					JSONObject versionMap = json.optJSONObject("versionMap");
					UpdateManager updata;
					if (versionMap != null) {
						updata = new UpdateManager(MainActivity.this,
								versionMap.optString("newVersion"),
								versionMap.optString("newUrl"), false);
					} else {
						updata = new UpdateManager(MainActivity.this,
								getVersionName(MainActivity.this), "", false);
					}
					updata.checkUpdate();
				}
			} else {
				dismissLoading();
				toast("出现错误，请重试");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			dismissLoading();
		}


	};

	/**
	 * Time of the last back press that started the exit window.
	 */
	private long time = 0;
	/**
	 * Set in onPause and cleared in onResume; 0 means no pause is pending.
	 */
	private long pause_time;

	/**
	 * Accepts either a single object or an array reply; for an array only the first object is
	 * handled.
	 */
	private JsonHttpResponseHandler mUserInfoHandler = new JsonHttpResponseHandler() {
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
			if (statusCode == 200 && response != null
					&& response.length() > 0) {
				JSONObject json = response.optJSONObject(0);
				if(json != null)
					handleResponse(json);
			}
		}
	};

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Both the token and the gesture must be set for a poll to be sent.
			if(!getToken().getTokenKey().equals("") && !getGesturen().getGesturen().equals("")) {
				RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
				paramsBuilder.put("token_key", getToken().getTokenKey())
						.put("call_id", System.currentTimeMillis())
						.put("format", "json")
						.put("ie", "UTF-8");
				HttpRestClient.post(getApplicationContext(),
						"https://www.lending-service.example/appUserInfo.do",
						paramsBuilder.build(), mUserInfoHandler);
				// The next poll is queued only in this branch, so once the token or gesture is
				// empty, polling stops until another UPDATE message arrives.
				sendEmptyMessageDelayed(UPDATE, UPDATE_INTERVAL);
			}
		};
	};

	private View.OnClickListener onTabBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping a tab clears its badge; for investment and collection it also resets the
			// matching NewMsgModel counter.
			switch (v.getId()) {
				case R.id.investment:
					NewMsgModel.getInstance().clickInvestId();
					investBtn.hide();
					break;
				case R.id.collection:
					NewMsgModel.getInstance().clickPayNum();
					collectBtn.hide();
					break;
				case R.id.myAccount:
					accBtn.hide();
					break;
			}
		}
	};


	public void selectCurrIncome(View v) {
		// Passes the clicked view straight to the collection fragment.
		mCollectionFragment.selectCurrIncome(v);
	}

	@Override
	public void onDestroy() {
		// Drops the pending poll and the investment tab's refresh so neither fires after the
		// activity is gone.
		mHandler.removeMessages(UPDATE);
		mInvestmentFragment.onDestroy();
		super.onDestroy();
	};

	/**
	 * Shows the red-package dialog, moves to the account page, and reports the outcome through
	 * shareError: code 20001 when the amount is 0 or less, otherwise 0 with the amount in the
	 * message.
	 */
	public void showRedPackge(float redAccount, String tid) {
		dialog = new RedPackageDialog(this);
		dialog.builder(redAccount);
		dialog.show();
		mViewPager.setCurrentItem(INDEX_MY_ACCOUNT);
		if(redAccount <= 0) {
			shareError(20001, "分享成功，调用后台接口拿红包失败", tid);
		}else {
			shareError(0, "分享成功，拿到红包--" + redAccount, tid);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reload rules depend on the page that was open and on how long the app was away.
		// Investment and collection reload after more than 15 s. Account reloads after 60 s or
		// more and otherwise only refreshes the user name; for example, 20 s away on account calls
		// refreshUserName. A guarded page with no token returns to investment.
		if (pause_time > 0) {
			switch (selectPosition) {
				case INDEX_INVESTMENT:
					if(System.currentTimeMillis() - pause_time > (15 * 1000)) {
						mInvestmentFragment.loadData();
					}
					break;
				case INDEX_COLLECTION:
					if(System.currentTimeMillis() - pause_time > (15 * 1000)) {
						boolean logout = TextUtils.isEmpty(getToken().getTokenKey());
						if(logout) {
							mViewPager.setCurrentItem(INDEX_INVESTMENT);
						}else {
							mCollectionFragment.loadData();
						}
					}
					break;
				case INDEX_MY_ACCOUNT:
					boolean logout = TextUtils.isEmpty(getToken().getTokenKey());
					if(logout) {
						mViewPager.setCurrentItem(INDEX_INVESTMENT);
					}else {
						if (System.currentTimeMillis() - pause_time >= (60 * 1000)) {
							mMyAccountFragment.loadData();
						} else {
							mMyAccountFragment.refreshUserName();
						}
					}
					break;
			}
			// Cleared so that a resume without a new pause does not reload again.
			pause_time = 0;
		}
	}

	@Override
	public void onPause() {
		pause_time = System.currentTimeMillis();
		super.onPause();
	}

	/**
	 * Posts an error-log report tagged with the token and taId; the reply goes to
	 * mResponseHandler, which overrides no callbacks.
	 */
	public  void  shareError(int errCode,String errMsg, String taId ) {
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.put("token_key", getToken().getTokenKey());
		builder.put("call_id", String.valueOf(System.currentTimeMillis()));
		builder.put("errCode", errCode);
		builder.put("errMsg", errMsg);
		builder.put("taId", taId);
		builder.put("format", "json");
		builder.put("ie", "UTF-8");
		HttpRestClient.post(MainActivity.this,
				"https://www.lending-service.example/appExceptionLogInfo.do",
				builder.build(), mResponseHandler);
	}
}
