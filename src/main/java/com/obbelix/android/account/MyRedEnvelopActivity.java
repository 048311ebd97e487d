/*
 * Shows the user's red envelopes in three swipeable tabs: not used, used and expired. The activity
 * inflates one page per inner BaseMainView subclass, hands each page its view, then lets a
 * ViewPager and three tab buttons drive the same changview routine. changview restyles the tab
 * strip and asks the matching page to loadData. Each page posts one request with its own
 * redEnvelopeType, parses the reply into its own RedCardModel list, and either fills a ListView
 * sized to its full content or shows an empty-state layout.
 */
package com.obbelix.android.account;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.BaseMainView;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.adapter.MyPagerAdapter;
import com.obbelix.android.base.model.RedCardModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRedEnvelopActivity extends BaseActivity {

	/**
	 * The three line views are the underlines beneath the tab buttons; changview recolors them and
	 * switches their heights between 4 and 2 to mark the selected tab.
	 */
	private View mReturnBtn;
	private View not_use_line, used_line, expired_line;
	private TextView not_use_btn, used_btn, expired_btn;
	private ViewPager mViewPager;
	private MyPagerAdapter mAdapter;

	/**
	 * One page object per tab, created in onCreate; changview and the pager both rely on these
	 * being non-null before the first selection.
	 */
	private NotUseFragment mNotUseFragment;
	private UsedFragment mUsedFragment;
	private ExpiredFragment mExpiredFragment;
	
	

	/**
	 * Builds the pages and the pager, wires the tab buttons, and ends by selecting the first tab,
	 * which also starts the first network load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// 绑定事件
		mReturnBtn = find(View.class, R.id.return_btn);
		mReturnBtn.setOnClickListener(this);
		not_use_line = find(View.class, R.id.not_use_line);
		used_line = find(View.class, R.id.used_line);
		expired_line = find(View.class, R.id.expired_line);

		not_use_btn = find(TextView.class, R.id.not_use_btn);
		used_btn = find(TextView.class, R.id.used_btn);
		expired_btn = find(TextView.class, R.id.expired_btn);
		not_use_btn.setOnClickListener(this);
		used_btn.setOnClickListener(this);
		expired_btn.setOnClickListener(this);

		// Each page is an inner class, so it also reaches this activity directly for the token and
		// the dialogs.
		mNotUseFragment = new NotUseFragment(this);
		mUsedFragment = new UsedFragment(this);
		mExpiredFragment = new ExpiredFragment(this);

		// Pages are inflated with no parent because the ViewPager adapter adds them itself when it
		// shows a page.
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(mNotUseFragment.getLayoutId(), null);
		// The view is handed to the page before initialViews runs below, since initialViews looks
		// up the list and empty-state layouts with find.
		mNotUseFragment.setmView(view1);
		View view2 = mLi.inflate(mUsedFragment.getLayoutId(), null);
		mUsedFragment.setmView(view2);
		View view3 = mLi.inflate(mExpiredFragment.getLayoutId(), null);
		mExpiredFragment.setmView(view3);



		// The order of this list fixes the page indexes: 0 not used, 1 used, 2 expired, matching
		// changview numbers 1 to 3 and the setCurrentItem calls in onClick.
		List<View> viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		
		mNotUseFragment.initialViews();
		mUsedFragment.initialViews();
		mExpiredFragment.initialViews();

		mViewPager = find(ViewPager.class, R.id.redenvelog_record_viewPager);
		mAdapter = new MyPagerAdapter(viewList);
		mViewPager.setAdapter(mAdapter);
		// Only onPageSelected does any work, so a swipe restyles the tabs and loads the page once
		// it settles.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pager positions start at 0 while changview expects 1 to 3, so position 2
				// (expired) becomes 3.
				changview(position + 1);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Selecting tab 1 here is what triggers the not-used page's first request; the other two
		// pages load only when first shown.
		changview(1);
	}

	// 切换选中的标签(1:未使用 2:已使用 3:已过期)并加载对应页的数据
	private void changview(int num) {
		// Each branch colors the chosen tab and underline orange, resets the other two to gray
		// text and the line color, and sets heights; numbers other than 1 to 3 do nothing.
		if (num == 1) {
			not_use_btn.setTextColor(getResources().getColor(R.color.orange));
			not_use_line.setBackgroundColor(getResources().getColor(R.color.orange));
			used_btn.setTextColor(Color.parseColor("#333333"));
			used_line.setBackgroundColor(getResources().getColor(R.color.line));
			expired_btn.setTextColor(Color.parseColor("#333333"));
			expired_line.setBackgroundColor(getResources().getColor(R.color.line));
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) not_use_line
					.getLayoutParams(); // 取控件当前的布局参数
			// LayoutParams heights are raw pixels, so the selected underline is 4 px tall and the
			// others 2 px regardless of screen density.
			linearParams.height = 4;// 控件的高强制设成4
			not_use_line.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
			LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) used_line
					.getLayoutParams(); // 取控件当前的布局参数
			linearParams1.height = 2;// 控件的高强制设成2
			used_line.setLayoutParams(linearParams1); // 使设置好的布局参数应用到控件
			LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) expired_line
					.getLayoutParams(); // 取控件当前的布局参数
			linearParams2.height = 2;// 控件的高强制设成2
			expired_line.setLayoutParams(linearParams2); // 使设置好的布局参数应用到控件

			// loadData guards itself with isLoaded, so reselecting this tab later repaints the
			// strip but does not refetch.
			mNotUseFragment.loadData();
			
			
		} else if (num == 2) {
			used_btn.setTextColor(getResources().getColor(R.color.orange));
			used_line.setBackgroundColor(getResources().getColor(R.color.orange));
			not_use_btn.setTextColor(Color.parseColor("#333333"));
			not_use_line.setBackgroundColor(getResources().getColor(R.color.line));
			expired_btn.setTextColor(Color.parseColor("#333333"));
			expired_line.setBackgroundColor(getResources().getColor(R.color.line));

			LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) used_line
					.getLayoutParams(); // 取控件当前的布局参数
			linearParams1.height = 4;// 控件的高强制设成4
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) not_use_line
					.getLayoutParams(); // 取控件当前的布局参数
			linearParams.height = 2;// 控件的高强制设成2
			not_use_line.setLayoutParams(linearParams);
			used_line.setLayoutParams(linearParams1);
			LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) expired_line
					.getLayoutParams(); // 取控件当前的布局参数
			linearParams2.height = 2;// 控件的高强制设成2
			expired_line.setLayoutParams(linearParams2); // 使设置好的布局参数应用到控件

			// Same guard as the other tabs: only the first selection of the used tab sends a
			// request.
			mUsedFragment.loadData();
			
			
		} else if (num == 3) {
			expired_btn.setTextColor(getResources().getColor(R.color.orange));
			expired_line.setBackgroundColor(getResources().getColor(R.color.orange));
			used_btn.setTextColor(Color.parseColor("#333333"));
			used_line.setBackgroundColor(getResources().getColor(R.color.line));
			not_use_btn.setTextColor(Color.parseColor("#333333"));
			not_use_line.setBackgroundColor(getResources().getColor(R.color.line));
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) not_use_line
					.getLayoutParams(); // 取控件当前的布局参数
			linearParams.height = 2;// 控件的高强制设成2
			not_use_line.setLayoutParams(linearParams);
			LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) used_line
					.getLayoutParams(); // 取控件当前的布局参数
			linearParams1.height = 2;// 控件的高强制设成2
			used_line.setLayoutParams(linearParams1); // 使设置好的布局参数应用到控件
			LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) expired_line
					.getLayoutParams(); // 取控件当前的布局参数
			linearParams2.height = 4;// 控件的高强制设成4
			expired_line.setLayoutParams(linearParams2); // 使设置好的布局参数应用到控件

			// The expired tab fetches only on its first selection, like the other two.
			mExpiredFragment.loadData();
			
			
		}
	}

	
	/**
	 * Layout holding the return button, the tab strip and the ViewPager with id
	 * redenvelog_record_viewPager.
	 */
	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_red_envelop;
	}

	/**
	 * The tab buttons both restyle and move the pager; moving the pager to a different page also
	 * fires onPageSelected, so changview may run twice, which only repeats the styling because
	 * loadData is guarded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			finish();
			break;

		case R.id.not_use_btn:
			changview(1);
			// Tab button index here is one less than the number passed to changview.
			mViewPager.setCurrentItem(0);
			break;
			
		case R.id.used_btn:
			changview(2);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.expired_btn:
			changview(3);
			mViewPager.setCurrentItem(2);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 未使用
	 *
	 */
	public class NotUseFragment extends BaseMainView {
		
		/**
		 * Holds the cards for this tab; NotUseAdapter reads this field directly, so replacing the
		 * list object below is seen by the adapter.
		 */
		private ArrayList<RedCardModel> redCardList = new ArrayList<RedCardModel>();
		private NotUseAdapter mAdapter;
		private ListView not_use_list;
		private LinearLayout haved_not_use,unless_not_use;
		
		public NotUseFragment(BaseActivity activity) {
			super(activity);
			
		}

		@Override
		protected int getLayoutId() {
			return R.layout.fragment_my_red_envelop_not_use;
		}

		@Override
		protected void initialViews() {
			// Only the first page checks connectivity, and it only shows a dialog; the views are
			// still set up and a later request is still posted.
			if (!DisplayUtil.isNetworkAvailable(getActivity())) {
				DisplayUtil.showCustomDialog(getActivity());
			}
			haved_not_use = find(LinearLayout.class, R.id.have_not_use);
			unless_not_use = find(LinearLayout.class, R.id.unless_not_use);
			not_use_list = find(ListView.class, R.id.not_use_list);

			// The adapter starts empty and is refreshed by handleRedEnvelopes once a reply
			// arrives.
			mAdapter = new NotUseAdapter(getActivity());
			not_use_list.setAdapter(mAdapter);
		}

		@Override
		public void onClick(View v) {
			
		}

		/**
		 * Accepts a reply either as a JSON object or as an array whose first element is that
		 * object; both paths end in handleRedEnvelopes, and any other status or shape leaves the
		 * page untouched.
		 */
		private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
		
				if (statusCode == 200 && response != null) {
					
					handleRedEnvelopes(response);
				
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				
				// An empty array, or a first element that is not an object, is ignored, so the
				// page keeps its initial empty state.
				if (statusCode == 200 && response != null
						&& response.length() > 0) {
				
					JSONObject json = response.optJSONObject(0);
					
					if (json != null) {
						
						handleRedEnvelopes(json);

					}
				}
			}


		};
		@Override
		public void loadData() {
			// isLoaded is set as soon as the request is posted, not when it succeeds, so later
			// loadData calls skip the request while the flag stays set.
			if (!isLoaded) {
				RequestParamsBuilder builder = new RequestParamsBuilder();
				
				builder.put("token_key", MyRedEnvelopActivity.this.getToken().getTokenKey());
				// call_id is the current time in milliseconds, so each request carries a different
				// value.
				builder.put("call_id", String.valueOf(System.currentTimeMillis()));
				builder.put("format", "json");
				builder.put("ie", "UTF-8");
				// The three tabs share one endpoint and differ only in this field: 0 here, 1 for
				// used, 2 for expired; every tab asks for page 1 with a page size of 10.
				builder.put("redEnvelopeType", "0");
				builder.put("page_no", "1");
				builder.put("page_size", "10");
				HttpRestClient.post(getActivity(), "https://www.shop.example/appFindRedEnvelopes.do", builder.build(), mResponseHandler);
				isLoaded = true;
			}
		}

		private void handleRedEnvelopes(JSONObject json) {
			try {
				// pageInfo and dataInfo are read as strings and parsed again; if pageInfo is
				// missing, optString gives an empty string and the JSONObject constructor throws,
				// which lands in the catch below.
				JSONObject pageInfo = new JSONObject(json.optString("pageInfo"));
				int responseCode = pageInfo.optInt("resp_code");
				String respMsg = pageInfo.optString("resp_msg", "");
				// The list is rebuilt only when both the code is 0 and the message is exactly
				// Success; any other mix leaves the current list as it is.
				if(responseCode == 0
						&& respMsg.equals("Success")){
					
					// A fresh list is built here, so entries parsed before a JSONException in the
					// loop stay and are shown.
					redCardList=new ArrayList<RedCardModel>();
					JSONArray jsonArray = new JSONArray(json.optString("dataInfo"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject temp = (JSONObject) jsonArray.get(i);
						RedCardModel redCardModel = new RedCardModel(temp);
						redCardList.add(redCardModel);

					}
					
				}else if(responseCode == 101 || responseCode == 12105){
					// For resp_code 101 or 12105 the activity's base dialog is shown and the list
					// is not changed.
					MyRedEnvelopActivity.this.showBaseDialog();
				}
			} catch (JSONException e) {
				// Parse errors are only logged; the visibility step below still runs on whatever
				// the list holds.
				e.printStackTrace();
			}
			// A non-empty list shows the list layout and resizes the ListView; an empty one,
			// including after any failure, shows the empty-state layout.
			if (redCardList.size() > 0) {
				unless_not_use.setVisibility(View.GONE);
				haved_not_use.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged(); // 刷新Listview的数据
				setListViewHeight(not_use_list);
			} else {
				unless_not_use.setVisibility(View.VISIBLE);
				haved_not_use.setVisibility(View.GONE);
			}
			
		}

		/**
		 * Sets the ListView height to the sum of all its rows so it shows every row without
		 * scrolling, for use inside an outer scrolling layout.
		 */
		private void setListViewHeight(ListView listView) {
			NotUseAdapter notUseAdapter  = (NotUseAdapter) listView.getAdapter();
			if (notUseAdapter == null) {
				// pre-condition
				return;
			}

			int totalHeight = 0;
			final int len = notUseAdapter.getCount();
			for (int i = 0; i < len; i++) {
				// Passing null as convertView inflates a new row for each item just for measuring,
				// and measure(0, 0) asks for its unconstrained size.
				View listItem = notUseAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Example: three rows of 120 px with a 2 px divider give 360 + 2 * 2 = 364 px; this is
			// only called with a non-empty list, so count minus one is at least zero.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (notUseAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}

		/**
		 * Binds each RedCardModel in redCardList to a row of the not-used item layout.
		 */
		class NotUseAdapter extends BaseAdapter {
			private Context context;

			public NotUseAdapter(Context context) {
				this.context = context;
			}

			@Override
			public int getCount() {
				// Counts straight from the page's current list, so notifyDataSetChanged after a
				// rebuild picks up the new size.
				return redCardList.size();
			}

			@Override
			public Object getItem(int position) {
				return redCardList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// New rows are inflated once and tagged with a ViewHolder; recycled rows reuse the
				// tagged holder instead of searching for child views again.
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(
							R.layout.item_my_red_envelop_not_use, null);
					holder = new ViewHolder();

					holder.my_red_envelop_img = (TextView) convertView
							.findViewById(R.id.my_red_envelop_img);

					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.condition = (TextView) convertView
							.findViewById(R.id.condition);

					holder.valid = (TextView) convertView.findViewById(R.id.valid);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The amount is shown with a yuan sign prefix in the TextView named for the image.
				holder.my_red_envelop_img.setText("￥"+redCardList.get(position).getAmount());

				holder.title.setText(redCardList.get(position).getTypeName());
				// The remark line is hidden both for a null remark and for the literal text null,
				// and made visible again otherwise, since recycled rows may carry an earlier
				// state.
				if (redCardList.get(position).getRemark()==null||redCardList.get(position).getRemark().equals("null")) {
					
					holder.condition.setVisibility(View.GONE);
				}else {
					holder.condition.setVisibility(View.VISIBLE);
					holder.condition.setText(redCardList.get(position).getRemark());
				}

				// Validity text is the start time and the effective time joined with Chinese words
				// meaning from-to and usable.
				holder.valid.setText(redCardList.get(position).getStartTime()+"至"+redCardList.get(position).getEffectiveTime()+"可用");

				return convertView;
			}

			public final class ViewHolder {
				public TextView my_red_envelop_img;
				public TextView title;
				public TextView condition;
				public TextView valid;
			}
		}

	}
	
	/**
	 * Used tab: same request, parse and display flow as the not-used page, with type 1, its own
	 * layouts and no connectivity check in initialViews.
	 */
	public class UsedFragment extends BaseMainView {
		private ArrayList<RedCardModel> redCardList = new ArrayList<RedCardModel>();
		private UsedAdapter mAdapter;
		
		private LinearLayout have_used,unless_used;
		private ListView used_list;

		public UsedFragment(BaseActivity activity) {
			super(activity);

		}

		@Override
		protected int getLayoutId() {

			return R.layout.fragment_my_red_envelop_used;
		}

		@Override
		protected void initialViews() {
			have_used = find(LinearLayout.class, R.id.have_used);
			unless_used = find(LinearLayout.class, R.id.unless_used);
			used_list = find(ListView.class, R.id.used_list);
			
			mAdapter = new UsedAdapter(getActivity());
			used_list.setAdapter(mAdapter);
		}

		@Override
		public void onClick(View v) {

		}
		private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
		
				if (statusCode == 200 && response != null) {
					
					handleRedEnvelopes(response);
				}

			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
			
				if (statusCode == 200 && response != null
						&& response.length() > 0) {
			
					JSONObject json = response.optJSONObject(0);
					if (json != null) {
						
						handleRedEnvelopes(json);
						
					}
				}
			}


		};
		@Override
		public void loadData() {
			if (!isLoaded) {
				RequestParamsBuilder builder = new RequestParamsBuilder();
				
				builder.put("token_key", MyRedEnvelopActivity.this.getToken().getTokenKey());
				builder.put("call_id",
						String.valueOf(System.currentTimeMillis()));
				builder.put("format", "json");
				builder.put("ie", "UTF-8");
				// Type 1 selects the used envelopes; the other parameters match the not-used
				// request.
				builder.put("redEnvelopeType", "1");
				builder.put("page_no", "1");
				builder.put("page_size", "10");
				HttpRestClient.post(getActivity(), "https://www.shop.example/appFindRedEnvelopes.do",
						builder.build(), mResponseHandler);
				isLoaded = true;
			}
		}

		private void handleRedEnvelopes(JSONObject json) {
			try {
				JSONObject pageInfo = new JSONObject(json.optString("pageInfo"));
				int responseCode = pageInfo.optInt("resp_code");
				String respMsg = pageInfo.optString("resp_msg", "");
				if(responseCode == 0
						&& respMsg.equals("Success")){
					
					// This page empties the same list object rather than replacing it; the adapter
					// reads the field either way.
					redCardList.clear();
					JSONArray jsonArray = new JSONArray(json.optString("dataInfo"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject temp = (JSONObject) jsonArray.get(i);
						RedCardModel redCardModel = new RedCardModel(temp);
						redCardList.add(redCardModel);

					}
				}else if (responseCode == 101 || responseCode == 12105) {
					// On code 101 or 12105 this page also dismisses the activity's loading
					// indicator before showing the base dialog.
					MyRedEnvelopActivity.this.dismissLoading();
					MyRedEnvelopActivity.this.showBaseDialog();
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			if (redCardList.size() > 0) {
				unless_used.setVisibility(View.GONE);
				have_used.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged(); // 刷新Listview的数据
				setListViewHeight(used_list);
			} else {
				unless_used.setVisibility(View.VISIBLE);
				have_used.setVisibility(View.GONE);
			}
		}

		/**
		 * Same full-height sizing as the not-used page, driven by this page's adapter and list.
		 */
		private void setListViewHeight(ListView listView) {
			UsedAdapter adapter  = (UsedAdapter) listView
					.getAdapter();
			if (adapter == null) {
				// pre-condition
				return;
			}

			int totalHeight = 0;
			final int len = adapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (adapter
							.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}

		
		/**
		 * Binds the used cards to the used item layout, with the same holder reuse and remark rule
		 * as the not-used adapter.
		 */
		class UsedAdapter extends BaseAdapter {
			private Context context;

			public UsedAdapter(Context context) {
				this.context = context;
			}

			@Override
			public int getCount() {
				return redCardList.size();
			}

			@Override
			public Object getItem(int position) {
				return redCardList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(
							R.layout.item_my_red_envelop_used, null);
					holder = new ViewHolder();

					holder.my_red_envelop_img = (TextView) convertView
							.findViewById(R.id.my_red_envelop_img);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.condition = (TextView) convertView
							.findViewById(R.id.condition);
					holder.valid = (TextView) convertView.findViewById(R.id.valid);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.my_red_envelop_img.setText("￥"+redCardList.get(position).getAmount());

				holder.title.setText(redCardList.get(position).getTypeName());
				if (redCardList.get(position).getRemark()==null||redCardList.get(position).getRemark().equals("null")) {
					
					holder.condition.setVisibility(View.GONE);
				}else {
					
					holder.condition.setVisibility(View.VISIBLE);
					holder.condition.setText(redCardList.get(position).getRemark());
				}

				holder.valid.setText(redCardList.get(position).getStartTime()+"至"+redCardList.get(position).getEffectiveTime()+"可用");

				return convertView;
			}

			public final class ViewHolder {
				public TextView my_red_envelop_img;
				public TextView title;
				public TextView condition;
				public TextView valid;
			}
		}

	}
	
	/**
	 * Expired tab: same flow again with type 2, its own layouts and row layout.
	 */
	public class ExpiredFragment extends BaseMainView {
		private ArrayList<RedCardModel> redCardList = new ArrayList<RedCardModel>();
		/**
		 * This type is the UsedAdapter declared inside ExpiredFragment, which reads the expired
		 * list and not the used one.
		 */
		private UsedAdapter mAdapter;
		private LinearLayout haved_expired,unless_expired;
		private ListView expired_list;
		

		public ExpiredFragment(BaseActivity activity) {
			super(activity);

		}

		@Override
		protected int getLayoutId() {

			return R.layout.fragment_my_red_envelop_expired;
		}

		@Override
		protected void initialViews() {
			haved_expired = find(LinearLayout.class, R.id.haved_expired);
			unless_expired = find(LinearLayout.class, R.id.unless_expired);
			expired_list = find(ListView.class, R.id.expired_list);

			mAdapter = new UsedAdapter(getActivity());
			expired_list.setAdapter(mAdapter);
		}

		@Override
		public void onClick(View v) {

		}
		private JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
		
				if (statusCode == 200 && response != null) {
					
					handleRedEnvelopes(response);
				}

			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
			
				if (statusCode == 200 && response != null
						&& response.length() > 0) {
			
					JSONObject json = response.optJSONObject(0);
					if (json != null) {
						
						handleRedEnvelopes(json);
						
					}
				}
			}


		};
		@Override
		public void loadData() {
			if (!isLoaded) {
				RequestParamsBuilder builder = new RequestParamsBuilder();
				
				builder.put("token_key", MyRedEnvelopActivity.this.getToken().getTokenKey());
				builder.put("call_id",
						String.valueOf(System.currentTimeMillis()));
				builder.put("format", "json");
				builder.put("ie", "UTF-8");
				// Type 2 selects the expired envelopes.
				builder.put("redEnvelopeType", "2");
				builder.put("page_no", "1");
				builder.put("page_size", "10");
				HttpRestClient.post(getActivity(), "https://www.shop.example/appFindRedEnvelopes.do",
						builder.build(), mResponseHandler);
				isLoaded = true;
			}
		}

		private void handleRedEnvelopes(JSONObject json) {
			try {
				JSONObject pageInfo = new JSONObject(json.optString("pageInfo"));
				int responseCode = pageInfo.optInt("resp_code");
				String respMsg = pageInfo.optString("resp_msg", "");
				if(responseCode == 0
						&& respMsg.equals("Success")){
					
					redCardList.clear();
					JSONArray jsonArray = new JSONArray(json.optString("dataInfo"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject temp = (JSONObject) jsonArray.get(i);
						RedCardModel redCardModel = new RedCardModel(temp);
						redCardList.add(redCardModel);

					}
				}else if(responseCode == 101 || responseCode == 12105){
					MyRedEnvelopActivity.this.showBaseDialog();
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			// Here the adapter is refreshed and resized before the visibility switch; the result
			// is the same as in the other two pages.
			if (redCardList.size() > 0) {
				mAdapter.notifyDataSetChanged(); // 刷新Listview的数据
				setListViewHeight(expired_list);
				haved_expired.setVisibility(View.VISIBLE);
				unless_expired.setVisibility(View.GONE);
				
			} else {
				haved_expired.setVisibility(View.GONE);
				unless_expired.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Casts to this page's own inner UsedAdapter, which is the adapter set in initialViews.
		 */
		private void setListViewHeight(ListView listView) {
			UsedAdapter adapter  = (UsedAdapter) listView
					.getAdapter();
			if (adapter == null) {
				// pre-condition
				return;
			}

			int totalHeight = 0;
			final int len = adapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (adapter
							.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}

		
		/**
		 * Binds the expired cards to the expired item layout, using the same holder reuse and
		 * remark rule as the other adapters.
		 */
		class UsedAdapter extends BaseAdapter {
			private Context context;

			public UsedAdapter(Context context) {
				this.context = context;
			}

			@Override
			public int getCount() {
				return redCardList.size();
			}

			@Override
			public Object getItem(int position) {
				return redCardList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(
							R.layout.item_my_red_envelop_expired, null);
					holder = new ViewHolder();

					holder.my_red_envelop_img = (TextView) convertView
							.findViewById(R.id.my_red_envelop_img);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.condition = (TextView) convertView
							.findViewById(R.id.condition);
					holder.valid = (TextView) convertView.findViewById(R.id.valid);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The amount, title, remark and validity are filled the same way as on the other
				// tabs; only the row layout differs.
				holder.my_red_envelop_img.setText("￥"+redCardList.get(position).getAmount());

				holder.title.setText(redCardList.get(position).getTypeName());
				if (redCardList.get(position).getRemark()==null||redCardList.get(position).getRemark().equals("null")) {
					
					holder.condition.setVisibility(View.GONE);
				}else {
					
					holder.condition.setVisibility(View.VISIBLE);
					holder.condition.setText(redCardList.get(position).getRemark());
				}

				holder.valid.setText(redCardList.get(position).getStartTime()+"至"+redCardList.get(position).getEffectiveTime()+"可用");

				return convertView;
			}

			public final class ViewHolder {
				public TextView my_red_envelop_img;
				public TextView title;
				public TextView condition;
				public TextView valid;
			}
		}

	}
}
