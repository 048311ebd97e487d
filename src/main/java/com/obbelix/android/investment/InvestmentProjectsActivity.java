/*
 * Shows two swipeable lists of investment offerings, one of financing projects and one of claim
 * assignments, each loaded page by page from a server and opened into detail or purchase screens
 * on tap. The activity inflates each list's layout, hands it to an inner page object, and puts
 * both views into a ViewPager whose pages are kept in step with a two-button RadioGroup. Each
 * inner page object owns its own rows, page counter and JSON response handler: pulling down
 * reloads from page one, pulling up asks for the next page, and each successful reply appends rows
 * and refreshes the adapter. An intent extra picks the starting tab and which list shows its
 * loading view, and the back key returns to MainActivity.
 */
package com.obbelix.android.investment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.BaseMainView;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.adapter.MyPagerAdapter;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.util.StringFormat;
import com.obbelix.android.investment.model.AppCreditorListRes_listItem;
import com.obbelix.android.investment.model.AppFinanceTenderingRes;
import com.obbelix.android.investment.model.AppFinanceTenderingRes_listItem;
import com.obbelix.android.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InvestmentProjectsActivity extends BaseActivity {

	/**
	 * Page indexes in the ViewPager. They also serve as the values of the starting-tab intent
	 * extra, and they match the order in which onCreate adds the two views to the pager list.
	 */
	public static final int INDEX_ALL_PROJ = 0;

	public static final int INDEX_CLAIMS_ASSIGNMENT = 1;

	private AllProjFragment mAllProjFragment;

	private ClaimsAssignment mClaimsAssignmentFragment;

	private View mReturnBtn;

	private MyPagerAdapter mAdapter;

	private RadioGroup mTabBar;

	private ViewPager mViewPager;

	/**
	 * Wiring order matters here. The tab listener is attached before the starting tab is checked,
	 * so checking it also moves the pager to that page. Both lists' initialViews run last, so
	 * their first requests see projectIndex and the checked tab.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mReturnBtn = find(View.class, R.id.return_btn);
		mReturnBtn.setOnClickListener(this);

		// The page objects are inner classes, so they share this activity's fields such as mTabBar
		// and projectIndex and can start activities from it.
		mAllProjFragment = new AllProjFragment();
		mClaimsAssignmentFragment = new ClaimsAssignment();

		View v_mAllProj = LayoutInflater.from(this).inflate(
				mAllProjFragment.getLayoutId(), null);

		View v_mClaims = LayoutInflater.from(this).inflate(
				mClaimsAssignmentFragment.getLayoutId(), null);

		// Order in this list fixes the pages: page 0 is all projects and page 1 is claim
		// assignments, matching the INDEX constants.
		List<View> listView = new ArrayList<View>();
		listView.add(v_mAllProj);
		listView.add(v_mClaims);
		
		// Each page object gets its inflated view before initialViews runs further down, and
		// initialViews looks up its list widget through the page object's find.
		mAllProjFragment.setmView(v_mAllProj);
		mClaimsAssignmentFragment.setmView(v_mClaims);

		mViewPager = find(ViewPager.class, R.id.viewPager);
		mAdapter = new MyPagerAdapter(listView);
		mViewPager.setAdapter(mAdapter);

		// The page listener and the checked-change listener below mirror each other, so swiping
		// moves the tab and tapping a tab moves the page.
		mViewPager.addOnPageChangeListener(mOnPageChangeListener);

		mTabBar = find(RadioGroup.class, R.id.tab_bar);
		mTabBar.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		// Defaults to INDEX_ALL_PROJ when the extra is missing. Any other value checks no tab.
		// This must be set before initialViews below, because both use it to decide which
		// tab shows the loading view.
		projectIndex = getIntent().getIntExtra("main_investment_more_project", 0);
		switch(projectIndex){
		case INDEX_ALL_PROJ:
			mTabBar.check(R.id.all_projects);
			break;
		case INDEX_CLAIMS_ASSIGNMENT:
			mTabBar.check(R.id.claims_assignment);
			break;
		}
		
		// Both lists start loading at once, not only the visible one. Inside each, projectIndex
		// decides which of them shows the loading view.
		mAllProjFragment.initialViews();
		mClaimsAssignmentFragment.initialViews();

	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_investment_projects;
	}

	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup tabBar, int checkedId) {
			// Tab to page. onPageSelected maps page to tab in return. The two do not loop,
			// because checking the button already checked or selecting the page already shown
			// fires nothing new.
			switch (checkedId) {
			case R.id.all_projects:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.claims_assignment:
				mViewPager.setCurrentItem(1);
				break;
			}
		}
	};

	/**
	 * Handles the return button registered in onCreate by finishing this activity, without the
	 * MainActivity restart that the hardware back key does.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			finish();
			break;
		}
	}

	public void onResume() {
		super.onResume();
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		// Keeps the tab bar in step with swipes. An index outside the two constants leaves the
		// checked button unchanged.
		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case INDEX_ALL_PROJ:
				mTabBar.check(R.id.all_projects);
				break;
			case INDEX_CLAIMS_ASSIGNMENT:
				mTabBar.check(R.id.claims_assignment);
				break;
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Any event with the back key code is consumed here. It opens MainActivity with CLEAR_TOP, so
	 * an existing MainActivity in the task comes forward and the activities above it close, then
	 * this one finishes. The dib66 extra is passed as 0. Other keys return false without reaching
	 * the superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("dib66", 0);
			this.startActivity(intent);

			finish();
			return true;
		}

		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	/**
	 * Starting tab read from the intent in onCreate. Both page objects read it in initialViews to
	 * decide whether to show their loading view. It is 0 until onCreate assigns it.
	 */
	private int projectIndex = 0;

	/**
	 * First pager page: a pull-to-refresh list of financing projects fetched from the tendering
	 * endpoint, six per request, with rows that open either a detail screen or an investment
	 * screen.
	 */
	@SuppressLint("NewApi")
	public class AllProjFragment extends BaseMainView {

		private PullToRefreshListView mPullToRefreshListView;
		
		private BaseAdapter adapter;
		
		private InvestProjResponseHandler mInvestProjResponseHandler;

		/**
		 * Rows shown by the adapter. Each successful reply appends to them, and they are cleared
		 * only when a pull-down refresh succeeds.
		 */
		private List<AppFinanceTenderingRes_listItem> items = new ArrayList<AppFinanceTenderingRes_listItem>();
		
		/**
		 * Last parsed response envelope, replaced on each reply that has at least one array
		 * element.
		 */
		private AppFinanceTenderingRes data = null;
		
		/**
		 * Next page number to request. It starts at 1 and is incremented only after a reply whose
		 * resp_msg is Success, so a failed request leaves it unchanged and the next pull-up asks
		 * for the same page again.
		 */
		private int page = 1;


		@Override
		protected int getLayoutId() {
			return R.layout.fragment_investment_projects_all_proj;
		}
		
		/**
		 * Posts one request for six rows, sending the current token key, a millisecond timestamp
		 * as call_id and fixed format fields. The reply comes back through
		 * mInvestProjResponseHandler, which must already be built when this runs.
		 */
		private void getPage(int pageNo){
			RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
			paramsBuilder.put("page_no", pageNo).put("token_key", getToken().getTokenKey())
								.put("page_size", 6).put("call_id", System.currentTimeMillis())
								.put("format", "json").put("ie", "UTF-8").put("proType", "android")
								.put("versionParamete", "newbie");
			HttpRestClient.post(InvestmentProjectsActivity.this, "https://www.p2p-platform.example/appFinanceTendering.do",
					paramsBuilder.build(), mInvestProjResponseHandler);
		}

		@Override
		protected void initialViews() {
			mPullToRefreshListView = find(PullToRefreshListView.class, R.id.listView);			
			adapter = new AllProjListAdapter();
			mPullToRefreshListView.setAdapter(adapter);
			mPullToRefreshListView.setPullToRefreshOverScrollEnabled(true);
			mPullToRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
			mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-down restarts at page 1 and flags the handler to drop the old rows, but
					// only when this reply succeeds, so until then the old rows stay visible.
					// Example: after two loaded pages page is 3. A pull-down requests page 1, and
					// on success the list is replaced by those rows and page becomes 2.
					page = 1;
					mInvestProjResponseHandler.setClearOnSuccess();
					getPage(page);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-up asks for the page number left by the last success. Example: after
					// the first load page is 2, so this requests page 2, appends its rows on
					// success and sets page to 3.
					getPage(page);
				}
				
			});
			mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
				
			});
			// Only the tab named by projectIndex shows the loading view, so opening on the claims
			// tab shows just the claims message.
			if(projectIndex == INDEX_ALL_PROJ){
				showLoading("投资项目加载中...");
			}
			// Created before the first request, which passes it as the callback. When offline no
			// request is sent: the loading view is dismissed and the custom dialog shown instead,
			// and a later pull still posts a request.
			mInvestProjResponseHandler = new InvestProjResponseHandler();
			if (!DisplayUtil.isNetworkAvailable(InvestmentProjectsActivity.this)) {
				dismissLoading();
				DisplayUtil.showCustomDialog(InvestmentProjectsActivity.this);	
			}else{
				getPage(page);
			}
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void loadData() {
		}
		
		/**
		 * One handler serves every request from this list, so page and isClear updates apply to
		 * whichever reply arrives. The library calls onFinish after success or failure.
		 */
		private class InvestProjResponseHandler extends
		JsonHttpResponseHandler {
			
			/**
			 * Set by pull-down and reset by the next successful reply, so rows are cleared only
			 * once the new first page has arrived.
			 */
			private boolean isClear = false;
			
			public void setClearOnSuccess(){
				isClear = true;
			}
			
			/**
			 * Reads the first object of the JSON array as the envelope. A non-200 code, an empty
			 * array or a resp_msg other than Success leaves page and items unchanged. Otherwise
			 * each list entry becomes one row item, and the adapter is told to redraw.
			 */
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					org.json.JSONArray response) {
				if (statusCode == 200 && response != null) {
					JSONArray array = response;
					if (array != null && array.length() > 0) {
						data = new AppFinanceTenderingRes(array.optJSONObject(0));
						if (data.getResp_msg().equals("Success")) {
							page++;
							if(isClear){
								items.clear();
								isClear = false;
							}
							JSONArray jList = data.getList();
							if(jList != null && jList.length() > 0){
								for(int i = 0; i < jList.length(); i++){
									AppFinanceTenderingRes_listItem item = new AppFinanceTenderingRes_listItem(
											jList.optJSONObject(i));
									items.add(item);
								}
							}
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
			
			/**
			 * Ends the pull spinner however the request went. The loading view is dismissed only
			 * while the all-projects tab is checked, so a reply for this list does not close the
			 * claims list's loading view.
			 */
			@Override
			public void onFinish() {
				mPullToRefreshListView.onRefreshComplete();
				if(mTabBar.getCheckedRadioButtonId() == R.id.all_projects)
					dismissLoading();
				super.onFinish();
			}

			/**
			 * Both failure overloads, for a text body and for a JSON error body, show the same
			 * custom dialog and leave page and items untouched.
			 */
			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers, String responseString,
					Throwable throwable) {
				DisplayUtil.showCustomDialog(InvestmentProjectsActivity.this);
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers, Throwable throwable,
					org.json.JSONObject errorResponse) {
				DisplayUtil.showCustomDialog(InvestmentProjectsActivity.this);
			}	
		}
		
		/**
		 * Reads items directly, so the list on screen changes only when the handler calls
		 * notifyDataSetChanged after appending or clearing rows.
		 */
		private class AllProjListAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				return items.size();
			}
			

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * Inflates a row and caches its child views in a ViewHolder only for new rows.
			 * Recycled rows reuse the holder from their tag, so every view state set below is set
			 * on each call to overwrite the previous project's values.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final AppFinanceTenderingRes_listItem project = items.get(position);
				ViewHolder holder = null;
				
				if(convertView != null){
					holder = (ViewHolder) convertView.getTag();
				}else{
					holder = new ViewHolder();
					convertView = LayoutInflater.from(InvestmentProjectsActivity.this).inflate(R.layout.item_main_proj, null);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.annualRate = (TextView) convertView.findViewById(R.id.annual_rate);
					holder.timeLimit = (TextView) convertView.findViewById(R.id.timeLimit);
					holder.timeLimitUnit = (TextView) convertView.findViewById(R.id.timeLimitUnit);
					holder.progress = (TextView) convertView.findViewById(R.id.progress);
					holder.title_img = (TextView)convertView.findViewById(R.id.title_img);
					holder.invest_over_img = (ImageView) convertView.findViewById(R.id.invest_over_img);
					holder.investing_layout = convertView.findViewById(R.id.investing_layout);
					holder.invest_new_people = convertView.findViewById(R.id.invest_new_people);
					convertView.setTag(holder);
					// Attached once, when the row is created. mProjectItemClick reads holder.item,
					// which is rebound on every getView, so a recycled row opens its
					// current project.
					convertView.setOnClickListener(mProjectItemClick);
				}
				
				holder.title.setText(project.getBorrowTitle());
				// a recycled row may still have the tag hidden
				holder.title_img.setVisibility(View.VISIBLE);
				// protype codes 2, 1, 3, 25 and 5 each choose a tag string, and any other code
				// hides the tag. equals is called on the value itself, so it must not be null.
				if(project.getProtype().equals("2")){
					holder.title_img.setText(R.string.item_tag_fang);
				}else if(project.getProtype().equals("1")){
					holder.title_img.setText(R.string.item_tag_qi);
				}else if(project.getProtype().equals("3")){
					holder.title_img.setText(R.string.item_tag_che);
				}else if(project.getProtype().equals("25")){
					holder.title_img.setText(R.string.item_tag_shu);
				}else if(project.getProtype().equals("5")){
					holder.title_img.setText(R.string.item_tag_xin);
				}else{
					holder.title_img.setVisibility(View.GONE);
				}
				// Appending an empty string turns the rate into text before
				// StringFormat.subZeroAndDot processes it for display.
				holder.annualRate.setText(StringFormat.subZeroAndDot(project.getAnnualRate()+""));
				holder.timeLimit.setText(String.format("%d", project.getDeadline()));
				holder.timeLimitUnit.setText(project.getTimeLimitUnitText());
				int status = project.getBorrowStatus();
				
				// Statuses 0, 1, 2 and 6 show the buy area with the progress percentage and route
				// taps through itemBuyClick. Any other status hides the buy area and shows an
				// image that StringFormat.getInvestBtnDrawable chooses for that status.
				if(status == 0 || status == 1 || status == 2 || status == 6){
					// The project goes on the buy area's tag because itemBuyClick is one shared
					// listener that learns which row was tapped only from the clicked view.
					holder.investing_layout.setTag(project);
					holder.progress.setText(project.getSchedules()+"%");
					holder.investing_layout.setOnClickListener(itemBuyClick);
					holder.investing_layout.setVisibility(View.VISIBLE);
					holder.invest_over_img.setVisibility(View.GONE);
				}else{ 
					holder.investing_layout.setVisibility(View.GONE);
					holder.invest_over_img.setVisibility(View.VISIBLE);
					holder.invest_over_img.setImageResource(StringFormat.getInvestBtnDrawable(status, activity));	
				}
				// Constant-first equals, so a null product type id just hides the marker.
				if("2".equals(project.getProductTypeId()))
					holder.invest_new_people.setVisibility(View.VISIBLE);
				else
					holder.invest_new_people.setVisibility(View.GONE);
				holder.item = project;
				return convertView;
			}
			
			class ViewHolder{
				AppFinanceTenderingRes_listItem item;
				TextView title;
				TextView annualRate;
				TextView timeLimit;
				TextView timeLimitUnit;
				TextView progress;
				TextView title_img;
				View investing_layout;
				ImageView invest_over_img;
				View invest_new_people;
			}
			
			/**
			 * Chooses the screen from the project's status and the user's state. A status that
			 * StringFormat.canInvest rejects, or an empty token key, opens LoanDetailActivity with
			 * id and state. A logged-in user whose isSync is 1 goes to InvestmentActivity with the
			 * protype and id, and other logged-in users also get LoanDetailActivity. Every branch
			 * assigns intent before startActivity.
			 */
			private View.OnClickListener itemBuyClick = new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					final AppFinanceTenderingRes_listItem item = (AppFinanceTenderingRes_listItem) v.getTag();
					Intent intent = null;
					int status = item.getBorrowStatus();
					if(StringFormat.canInvest(status)){
						if(TextUtils.isEmpty(getToken().getTokenKey())){
							intent = new Intent(InvestmentProjectsActivity.this, LoanDetailActivity.class);
							intent.putExtra("main_investment_loan_id", item.getId());
							intent.putExtra("state", item.getBorrowStatus());
						}else{
							if(getUserInfo().getIsSync().equals("1")){
								intent = new Intent(InvestmentProjectsActivity.this, InvestmentActivity.class);
								intent.putExtra("type", item.getProtype());
								intent.putExtra("main_investment_loan_id", item.getId());
							}else{
								intent = new Intent(InvestmentProjectsActivity.this, LoanDetailActivity.class);
								intent.putExtra("main_investment_loan_id", item.getId());
								intent.putExtra("state", item.getBorrowStatus());
							}
						}
					}else{
						final Intent intent1 = new Intent(InvestmentProjectsActivity.this, LoanDetailActivity.class);
						intent1.putExtra("main_investment_loan_id", item.getId());
						intent1.putExtra("state", item.getBorrowStatus());
						intent = intent1;
					}
					
					startActivity(intent);
				}
			};
			
			/**
			 * Row-body tap: opens LoanDetailActivity for the holder's project whatever its status,
			 * and does nothing while the holder has no project.
			 */
			private View.OnClickListener mProjectItemClick = new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					AppFinanceTenderingRes_listItem item = holder.item;
					if(item != null){
						Intent intent = new Intent(InvestmentProjectsActivity.this, LoanDetailActivity.class);
						intent.putExtra("main_investment_loan_id", item.getId());
						intent.putExtra("state", item.getBorrowStatus());
						startActivity(intent);
					}
				}
			};
		}

	}

	/**
	 * Second pager page: the same paging and refresh scheme as AllProjFragment, but for
	 * claim-assignment entries from the creditor-list endpoint, with rows that open assignment
	 * screens.
	 */
	@SuppressLint("NewApi")
	public class ClaimsAssignment extends BaseMainView {
		
		private PullToRefreshListView mPullToRefreshListView;
		
		private BaseAdapter adapter;
		
		private CreditorProjResponseHandler mCreditorProjResponseHandler;
		
		/**
		 * Rows shown by this list's adapter, appended on each successful reply and cleared only
		 * after a successful pull-down.
		 */
		private List<AppCreditorListRes_listItem> items = new ArrayList<AppCreditorListRes_listItem>();
		
		/**
		 * Next page to request, moved forward only by a successful reply, as in the first list.
		 */
		private int page = 1;
		
		@Override
		protected int getLayoutId() {
			return R.layout.fragment_investment_projects_claims_assignment;
		}

		/**
		 * Same request as the first list without the versionParamete field, posted to the
		 * creditor-list endpoint with mCreditorProjResponseHandler as the callback.
		 */
		private void getPage(int pageNo){
			RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
			paramsBuilder.put("page_no", pageNo).put("page_size", 6).put("token_key", getToken().getTokenKey())
								.put("call_id", System.currentTimeMillis()).put("format", "json")
								.put("ie", "UTF-8").put("proType", "android");
			HttpRestClient.post(InvestmentProjectsActivity.this, "https://www.p2p-platform.example/appCreditorList.do",
					paramsBuilder.build(), mCreditorProjResponseHandler);
		}
		
		@Override
		protected void initialViews() {
			mPullToRefreshListView = find(PullToRefreshListView.class, R.id.listView);
			adapter = new ClaimsAssignmentListAdapter();
			mPullToRefreshListView.setAdapter(adapter);
			mPullToRefreshListView.setPullToRefreshOverScrollEnabled(true);
			mPullToRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
			if(projectIndex == INDEX_CLAIMS_ASSIGNMENT){
				showLoading("债权转让加载中...");
			}
			mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// As in the first list: back to page 1, with the old rows dropped only when
					// the reply succeeds.
					page = 1;
					mCreditorProjResponseHandler.setClearOnSuccess();
					getPage(page);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					getPage(page);
				}
				
			});
			mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
				
			});
			// Built before the first getPage below, which passes it as the callback.
			mCreditorProjResponseHandler = new CreditorProjResponseHandler();
			// Offline, this tab only dismisses the loading view. The offline dialog is shown once,
			// by the other tab.
			if (!DisplayUtil.isNetworkAvailable(InvestmentProjectsActivity.this)) {
				dismissLoading();	
			}else{
				getPage(page);
			}
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void loadData() {
		}
		
		/**
		 * Follows the first list's handler step for step. The envelope is parsed with
		 * AppFinanceTenderingRes, and each entry becomes an AppCreditorListRes_listItem.
		 */
		private class CreditorProjResponseHandler extends
		JsonHttpResponseHandler {

			private boolean isClear = false;
			
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					org.json.JSONArray response) {
				if (statusCode == 200 && response != null) {
					JSONArray array = response;
					if (array != null && array.length() > 0) {
						AppFinanceTenderingRes data = new AppFinanceTenderingRes(array.optJSONObject(0));
						if (data.getResp_msg().equals("Success")) {
							page++;
							if(isClear){
								items.clear();
								isClear = false;
							}
							JSONArray jList = data.getList();
							if(jList != null && jList.length() > 0){
								for(int i = 0; i < jList.length(); i++){
									AppCreditorListRes_listItem item = new AppCreditorListRes_listItem(
											jList.optJSONObject(i));
									items.add(item);
								}
							}
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
			
			public void setClearOnSuccess(){
				isClear = true;
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers, String responseString,
					Throwable throwable) {
				DisplayUtil.showCustomDialog(InvestmentProjectsActivity.this);
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers, Throwable throwable,
					org.json.JSONObject errorResponse) {
				DisplayUtil.showCustomDialog(InvestmentProjectsActivity.this);
			}
			
			/**
			 * Dismisses the loading view only while the claims tab is checked, the counterpart of
			 * the first list's check.
			 */
			@Override
			public void onFinish() {
				mPullToRefreshListView.onRefreshComplete();
				if(mTabBar.getCheckedRadioButtonId() == R.id.claims_assignment)
					dismissLoading();
				super.onFinish();
			}
		
		}
		
		private class ClaimsAssignmentListAdapter extends BaseAdapter{
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * Same recycling scheme as the first adapter, on the item_investment_proj layout.
			 * Listeners here are created anew on each bind, capturing this call's project.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final AppCreditorListRes_listItem project = items.get(position);
				ViewHolder holder = null;
				
				if(convertView != null){
					holder = (ViewHolder) convertView.getTag();
				}else{
					holder = new ViewHolder();
					convertView = LayoutInflater.from(InvestmentProjectsActivity.this).inflate(R.layout.item_investment_proj, null);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.annualRate = (TextView) convertView.findViewById(R.id.annual_rate);
					holder.timeLimit = (TextView) convertView.findViewById(R.id.timeLimit);
					holder.timeLimitUnit = (TextView) convertView.findViewById(R.id.timeLimitUnit);
					holder.total = (TextView)convertView.findViewById(R.id.total);
					holder.title_image = (TextView)convertView.findViewById(R.id.title_img);
					holder.invest_over_img = convertView.findViewById(R.id.invest_over_img);
					holder.investing_layout = convertView.findViewById(R.id.investing_layout);
					convertView.setTag(holder);
				}
				holder.title.setText(project.getBorrowTitle());
				// a recycled row may still have the tag hidden
				holder.title_image.setVisibility(View.VISIBLE);
				if(project.getProtype().equals("2")){
					holder.title_image.setText(R.string.item_tag_fang);
				}else if(project.getProtype().equals("1")){
					holder.title_image.setText(R.string.item_tag_qi);
				}else if(project.getProtype().equals("3")){
					holder.title_image.setText(R.string.item_tag_che);
				}else if(project.getProtype().equals("25")){
					holder.title_image.setText(R.string.item_tag_shu);
				}else if(project.getProtype().equals("5")){
					holder.title_image.setText(R.string.item_tag_xin);
				}else{
					holder.title_image.setVisibility(View.GONE);
				}			
				// The rate is formatted with DECI_DF_6 first and then passed through subZeroAndDot
				// for display.
				String sRate = StringFormat.DECI_DF_6.format(project.getRealIncomeRate());
				holder.annualRate.setText(StringFormat.subZeroAndDot(sRate));
				// More than one period shows the period count. One or fewer shows the residue-days
				// value instead, in the same text view.
				if(project.getPeriods() > 1){
					holder.timeLimit.setText(project.getPeriods()+"");
				}else{
					holder.timeLimit.setText(project.getResidueDays());
				}
				holder.timeLimitUnit.setText(project.getTimeLimitUnitText());
				// A formatted amount ending in .00 loses those three characters and any other
				// ending is shown as formatted. For example, a formatted "1500.00" shows as
				// "1500", while "1500.50" stays as it is.
				String sAmt = StringFormat.DECI_DF_6.format(project.getCreditDealAmt());
				if(sAmt.substring(sAmt.length()-3, sAmt.length()).equals(".00")){
					holder.total.setText(sAmt.substring(0, sAmt.length()-3));
				}else{
					holder.total.setText(sAmt);
				}
				// Statuses 2 and 4 show the finished image and 1 shows the buy area. Other
				// statuses hide both, as the row's layout has them.
				if(project.getStatus() == 2 || project.getStatus() == 4){
					holder.investing_layout.setVisibility(View.GONE);
					holder.invest_over_img.setVisibility(View.VISIBLE);
				}else if(project.getStatus() == 1){
					// Status 1 is the only status that shows the buy area and gives it a listener.
					// The project also goes on the buy area's tag.
					holder.investing_layout.setTag(project);
					holder.investing_layout.setVisibility(View.VISIBLE);
					holder.invest_over_img.setVisibility(View.GONE);
					holder.investing_layout.setClickable(true);
					// A fresh listener per bind captures this row's project, so recycled rows act
					// on their current entry. An empty token key opens AssignmentDetailActivity
					// with id, borrowId and status. A logged-in user whose isSync is 1 opens
					// AssignmentActivity with only the id, and other logged-in users get the
					// detail screen too.
					holder.investing_layout.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = null;
							if(TextUtils.isEmpty(getToken().getTokenKey())){
								intent = new Intent(InvestmentProjectsActivity.this, AssignmentDetailActivity.class);
								intent.putExtra("main_creditor_item_id", project.getId());
								intent.putExtra("borrowId", project.getBorrowId());
								intent.putExtra("state", project.getStatus());
							}else{
								if(getUserInfo().getIsSync().equals("1")){
									intent = new Intent(InvestmentProjectsActivity.this, AssignmentActivity.class);
									intent.putExtra("id", project.getId());
								}
								else{
									intent = new Intent(InvestmentProjectsActivity.this, AssignmentDetailActivity.class);
									intent.putExtra("main_creditor_item_id", project.getId());
									intent.putExtra("borrowId", project.getBorrowId());
									intent.putExtra("state", project.getStatus());
								}
							}
							startActivity(intent);
						}
					});
				}else{
					holder.investing_layout.setVisibility(View.GONE);
					holder.invest_over_img.setVisibility(View.GONE);
				}
				// Rebound on every getView with a listener that captures the current project, so a
				// row-body tap opens the detail screen for the entry shown, whatever its status.
				convertView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(InvestmentProjectsActivity.this, AssignmentDetailActivity.class);
						intent.putExtra("main_creditor_item_id", project.getId());
						intent.putExtra("borrowId", project.getBorrowId());
						intent.putExtra("state", project.getStatus());
						startActivity(intent);
					}	
				});

				holder.item = project;
				return convertView;
			}
			
			class ViewHolder{
				AppCreditorListRes_listItem item;
				TextView title;
				TextView annualRate;
				TextView timeLimit;
				TextView timeLimitUnit;
				TextView total;
				TextView title_image;
				View invest_over_img;
				View investing_layout;
			}
			
		}

	}

}
