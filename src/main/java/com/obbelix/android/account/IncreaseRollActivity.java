/*
 * Shows the user's rate-increase coupons on two swipeable pages, each an IncreaseRollFragment
 * whose view is inflated here and handed to a MyPagerAdapter. A tab tap and a swipe both go
 * through changview, which restyles the two tabs and tells the chosen page to load. Each page
 * posts one request for its flag the first time it is selected and keeps the result. Replies go to
 * handleCoupons, which refills that page's list, or shows the base dialog for codes 101 and 12105,
 * and then switches between the list and the empty view.
 */
package com.obbelix.android.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.BaseMainView;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.adapter.IncreaseRollAdapter;
import com.obbelix.android.base.adapter.MyPagerAdapter;
import com.obbelix.android.base.model.IncreaseModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.more.IncreaseRollUserHelpActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的加息券：未使用、已使用/已过期两页
 */
public class IncreaseRollActivity extends BaseActivity {

	/**
	 * Underline and label of each tab; changview's num 1 picks the not-used pair and 2 picks the
	 * used pair.
	 */
	private View not_use_line, used_line;
	private TextView not_use_btn, used_btn;
	private ViewPager mViewPager;

	/**
	 * Both pages are built up front; only their data loading waits until each is first selected.
	 */
	private IncreaseRollFragment mNormalFragment;
	private IncreaseRollFragment mHistoryFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		find(View.class, R.id.return_btn).setOnClickListener(this);
		find(View.class, R.id.user_help).setOnClickListener(this);
		not_use_line = find(View.class, R.id.not_use_line);
		used_line = find(View.class, R.id.used_line);
		not_use_btn = find(TextView.class, R.id.not_use_btn);
		used_btn = find(TextView.class, R.id.used_btn);
		not_use_btn.setOnClickListener(this);
		used_btn.setOnClickListener(this);

		// 0: 未使用 (flag 0), 1: 已使用/已过期 (flag 1), as IncreaseRollAdapter's row types.
		mNormalFragment = new IncreaseRollFragment(this, IncreaseRollAdapter.INCREASEROLL_NORMAL);
		mHistoryFragment = new IncreaseRollFragment(this, IncreaseRollAdapter.INCREASEROLL_HISTORY);

		LayoutInflater mLi = LayoutInflater.from(this);
		// Inflated with a null parent, so the pager can add the view as its own child through
		// MyPagerAdapter.instantiateItem.
		View view1 = mLi.inflate(mNormalFragment.getLayoutId(), null);
		mNormalFragment.setmView(view1);
		View view2 = mLi.inflate(mHistoryFragment.getLayoutId(), null);
		mHistoryFragment.setmView(view2);

		List<View> viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);

		// Both adapters are in place before the pager shows a page, so a reply that arrives later
		// only has to notify its adapter.
		mNormalFragment.initialViews();
		mHistoryFragment.initialViews();

		mViewPager = find(ViewPager.class, R.id.increase_record_viewPager);
		mViewPager.setAdapter(new MyPagerAdapter(viewList));
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pager positions start at 0 and changview's tabs at 1: page 0 maps to tab 1, page
				// 1 to tab 2.
				changview(position + 1);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The pager does not report the page it starts on.
		changview(1);
	}

	// 切换选中的标签(1:未使用 2:已使用/已过期)并加载对应页的数据
	private void changview(int num) {
		// Any num other than 1 selects the used tab, so 2 and any other value behave alike.
		View selectedLine = num == 1 ? not_use_line : used_line;
		View otherLine = num == 1 ? used_line : not_use_line;
		TextView selectedBtn = num == 1 ? not_use_btn : used_btn;
		TextView otherBtn = num == 1 ? used_btn : not_use_btn;

		selectedBtn.setTextColor(getResources().getColor(R.color.orange));
		selectedLine.setBackgroundColor(getResources().getColor(R.color.orange));
		otherBtn.setTextColor(Color.parseColor("#333333"));
		otherLine.setBackgroundColor(getResources().getColor(R.color.line));
		LinearLayout.LayoutParams selectedParams = (LinearLayout.LayoutParams) selectedLine.getLayoutParams();
		// Heights are raw pixels, not dp: the selected underline is 4 px and the other 2 px on
		// every screen density.
		selectedParams.height = 4;
		selectedLine.setLayoutParams(selectedParams);
		LinearLayout.LayoutParams otherParams = (LinearLayout.LayoutParams) otherLine.getLayoutParams();
		otherParams.height = 2;
		otherLine.setLayoutParams(otherParams);

		(num == 1 ? mNormalFragment : mHistoryFragment).loadData();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_increase_roll;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			finish();
			break;
		case R.id.user_help:
			startActivity(new Intent(this, IncreaseRollUserHelpActivity.class));
			break;
		case R.id.not_use_btn:
			// setCurrentItem fires onPageSelected when the page actually changes, which runs
			// changview a second time; after a request has gone out, loadData's isLoaded check
			// stops a second one.
			changview(1);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.used_btn:
			changview(2);
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * One page of coupons: fragmentType 0 asks for the usable ones (flag 0), 1 for the used or
	 * expired ones (flag 1). Loads once, on its first selection.
	 */
	public class IncreaseRollFragment extends BaseMainView {

		/**
		 * Sent as the request's flag and also given to the adapter as its row type, so 0 and 1
		 * must mean the same thing to both.
		 */
		private int fragmentType;
		/**
		 * Refilled in place by handleCoupons, which then calls notifyDataSetChanged on mAdapter.
		 */
		private ArrayList<IncreaseModel> increaseList = new ArrayList<IncreaseModel>();
		private IncreaseRollAdapter mAdapter;
		private ListView roll_listview;
		private View increase_roll_nodata;

		public IncreaseRollFragment(BaseActivity activity, int fragmentType) {
			super(activity);
			this.fragmentType = fragmentType;
		}

		@Override
		protected int getLayoutId() {
			return R.layout.fragment_increase_roll;
		}

		@Override
		protected void initialViews() {
			roll_listview = find(ListView.class, R.id.roll_listview);
			increase_roll_nodata = find(View.class, R.id.increase_roll_nodata);
			mAdapter = new IncreaseRollAdapter(getActivity(), fragmentType, increaseList, false);
			roll_listview.setAdapter(mAdapter);
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void loadData() {
			// isLoaded is inherited from BaseMainView and set only after the request is sent, so a
			// page first opened offline shows the notice and tries again the next time it is
			// selected.
			if (!isLoaded) {
				if (!DisplayUtil.isNetworkAvailable(getActivity())) {
					DisplayUtil.showCustomDialog(getActivity());
					return;
				}
				RequestParamsBuilder builder = new RequestParamsBuilder();
				builder.put("token_key", IncreaseRollActivity.this.getToken().getTokenKey());
				// The current time in milliseconds, so each request gets a new value.
				builder.put("call_id", String.valueOf(System.currentTimeMillis()));
				builder.put("format", "json");
				builder.put("ie", "UTF-8");
				// One page of at most 200 coupons; any beyond that are not fetched.
				builder.put("page_no", 1);
				builder.put("page_size", 200);
				builder.put("flag", fragmentType);
				HttpRestClient.post(getActivity(), "https://www.lender.example/appGetUneffectiveCoupons.do",
						builder.build(), mResponseHandler);
				isLoaded = true;
			}
		}

		private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A reply may be an object or an array whose first item is the object, and both
				// are read the same way. Other status codes and empty replies are ignored, and the
				// list stays as it was.
				if (statusCode == 200 && response != null) {
					handleCoupons(response);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				if (statusCode == 200 && response != null && response.length() > 0) {
					JSONObject json = response.optJSONObject(0);
					if (json != null) {
						handleCoupons(json);
					}
				}
			}
		};

		private void handleCoupons(JSONObject json) {
			int responseCode = json.optInt("resp_code");
			String respMsg = json.optString("resp_msg", "");
			// Success needs resp_code 0 and resp_msg exactly "Success"; optInt reads a missing
			// resp_code as 0, so then the message alone decides.
			if (responseCode == 0 && respMsg.equals("Success")) {
				increaseList.clear();
				JSONArray listArray = json.optJSONArray("list");
				// A missing "list" leaves the page empty after the clear.
				for (int i = 0; listArray != null && i < listArray.length(); i++) {
					increaseList.add(new IncreaseModel(listArray.optJSONObject(i)));
				}
				mAdapter.notifyDataSetChanged();
			} else if (responseCode == 101 || responseCode == 12105) {
				IncreaseRollActivity.this.showBaseDialog();
			}
			// Runs after every reply, so a failed first load still shows the empty view.
			if (increaseList.size() > 0) {
				increase_roll_nodata.setVisibility(View.GONE);
				roll_listview.setVisibility(View.VISIBLE);
			} else {
				increase_roll_nodata.setVisibility(View.VISIBLE);
				roll_listview.setVisibility(View.GONE);
			}
		}
	}
}
