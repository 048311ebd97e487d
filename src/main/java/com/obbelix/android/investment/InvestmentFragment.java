/*
 * Drives the investment home screen: a banner carousel on top, a tab bar below it, and two
 * switchable lists of projects under the tabs. The lists are a short list of investment projects
 * and a list of creditor transfers. Data comes from three POST requests whose handlers parse the
 * JSON, cache it in shared preferences and rebuild the rows. Refreshes are started by the startup
 * message, a pull gesture, a tab switch and a five-minute repeating handler message. `selectid`
 * decides which list a refresh fetches. The scroll callbacks move the tab bar's top margin so it
 * follows the banner and then sticks under `main_layout`.
 */
package com.obbelix.android.investment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.BaseMainView;
import com.obbelix.android.base.model.NewMsgModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.StringFormat;
import com.obbelix.android.investment.model.AppFinanceTenderingRes;
import com.obbelix.android.investment.model.AppCreditorListRes_listItem;
import com.obbelix.android.investment.model.AppFinanceTenderingRes_listItem;
import com.obbelix.android.investment.model.Banner;
import com.obbelix.android.main.MainActivity;
import com.obbelix.library.infiniteindicator.InfiniteIndicatorLayout;
import com.obbelix.library.infiniteindicator.slideview.BaseSliderView;
import com.obbelix.library.infiniteindicator.slideview.DefaultSliderView;
import com.handmark.pulltorefresh.library.IPullToRefreshHead;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToScrollview;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the inner scroll view's listener for `onScroll` and as the pull-to-refresh
 * header callback for `getHeaderScroll`; both callbacks only reposition the tab bar and toggle
 * `main_layout`.
 */
public class InvestmentFragment extends BaseMainView implements
		PullToScrollview.OnScrollListener, IPullToRefreshHead {
	private static final String BANNER_CACHE_KEY = "banner_cahce_key";
	private static final String MAIN_PROJ_CAHCE_KEY = "main_proj_cache_key_list";
	private static final String LOAN_PROJ_CAHCE_KEY = "loan_proj_cache_key";
	/**
	 * Banner height as a fraction of screen width; `calculateBannerLayout` multiplies it by the
	 * pixel width.
	 */
	private static float BANNER_IMAGE_SCALE = 0.546875f;
	/**
	 * Message codes for `mHandler`: INIT triggers the one-time `init`, and UPDATE triggers the
	 * repeating refresh.
	 */
	private static final byte INIT = 0;
	private static final byte UPDATE = 1;
	/**
	 * Set once by `calculateBannerLayout` and used as the tab bar's resting top margin, so the bar
	 * sits just under the banner.
	 */
	private int bannerHeight;
	private View main_layout;
	/**
	 * Height of `main_layout` read from its layout params in `initialViews`; `onScroll` compares
	 * the banner's visible remainder against it.
	 */
	private int mainHeight;

	private List<Banner> mBannerList = new ArrayList<Banner>();
	private List<AppFinanceTenderingRes_listItem> mMainProjectList = new ArrayList<AppFinanceTenderingRes_listItem>();

	/**
	 * Seconds between banner slides, replaced by the response's "interval" field; `updateBanner`
	 * turns it into milliseconds.
	 */
	private int mBannerInterval = 6;
	/**
	 * Cap on how many banners `parseBannerResponse` keeps.
	 */
	private int mMaxBannerCount = 6;
	/**
	 * Delay in milliseconds between UPDATE refreshes (300000 ms, five minutes).
	 */
	private static final int UPDATE_INTERVAL = 300000;

	private InfiniteIndicatorLayout mDefaultIndicator;

	private LinearLayout mProjectsLayout;
	private View mMoreInvestmentProject;
	private LinearLayout projects_loan_Layout;
	private View mClaimAssignmentProject;
	/**
	 * View id of the selected tab, either `R.id.invest_layout` or `R.id.loan_layout`; `refresh`
	 * and `loadData` branch on it.
	 */
	private int selectid = R.id.invest_layout;
	private TextView invest;
	private TextView loan;
	private ImageView investImg;
	private ImageView loanImg;
	private View assignment_tab_ll;
	private PullToScrollview scrollview;
	private RelativeLayout mTabBar;
	/**
	 * Set to true once a creditor list response has been accepted in
	 * `mCreditorProjResponseHandler`.
	 */
	private boolean mCreditor;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * True while the pull-to-refresh header is dragged down (negative header scroll), so
	 * `updateBanner` leaves the tab bar margin alone.
	 */
	private boolean isScroll;

	public InvestmentFragment(MainActivity activity) {
		super(activity);
	}

	/**
	 * Handles the banner request; the server may answer with an object or an array, and both forms
	 * go through `parseBannerResponse` and the banner cache.
	 */
	private JsonHttpResponseHandler mBannerResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// Only a 200 response with a body is parsed and cached; anything else leaves the
			// current banners on screen.
			if (statusCode == HttpStatus.SC_OK) {
				if (response != null) {
					parseBannerResponse(response);
					getSharedPreferences().edit()
							.putString(BANNER_CACHE_KEY, response.toString())
							.commit();
				}
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			if (statusCode == HttpStatus.SC_OK) {
				// For an array reply only the first object is used; an empty array or a non-object
				// first entry is ignored.
				if (response != null && response.optJSONObject(0) != null) {
					parseBannerResponse(response.optJSONObject(0));
					getSharedPreferences()
							.edit()
							.putString(BANNER_CACHE_KEY,
									response.optJSONObject(0).toString())
							.commit();
				}
			}
		}
	};

	/**
	 * Opens the banner page using the "url" and "title" that `updateBanner` stored in each
	 * slider's bundle.
	 */
	private BaseSliderView.OnSliderClickListener mBannerClick = new BaseSliderView.OnSliderClickListener() {
		@Override
		public void onSliderClick(BaseSliderView slider) {
			String url = slider.getBundle().getString("url");
			String title = slider.getBundle().getString("title");
			Intent intent = new Intent(activity, BannerWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			activity.startActivity(intent);
		}
	};

	/**
	 * Handles the investment project request; the object form is parsed but not cached, while the
	 * array form is parsed and cached.
	 */
	private JsonHttpResponseHandler mMainProjResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			if (statusCode == HttpStatus.SC_OK) {
				if (response != null) {
					parseMainProjResponse(response);
				}
			}
		}

		// In the array case only the first element is parsed and cached; an empty array caches
		// nothing.
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			if (statusCode == HttpStatus.SC_OK) {
				if (response != null) {
					// If the array is empty, `optJSONObject(0)` yields null;
					// `parseMainProjResponse(null)` then clears the list and shows the no-data
					// view.
					parseMainProjResponse(response.optJSONObject(0));
					if (response.optJSONObject(0) != null) {
						getSharedPreferences()
								.edit()
								.putString(MAIN_PROJ_CAHCE_KEY,
										response.optJSONObject(0).toString())
								.commit();
					}
				}
			}

		}

		// 无论请求成功或失败，结束时都关闭加载提示
		@Override
		public void onFinish() {
			activity.dismissLoading();
			// The pull-to-refresh gesture is completed only if one is running; timer and
			// tab-switch refreshes reach this handler without a pending gesture.
			if (mPullToRefreshScrollView.isRefreshing()) {
				mPullToRefreshScrollView.onRefreshComplete();
			}
			super.onFinish();
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.fragment_investment;
	}

	/**
	 * Looks up and wires all views and sizes the banner and tab label. It then posts INIT instead
	 * of calling `init` directly, so the cache load and first requests run on a later pass of the
	 * handler's message loop.
	 */
	@Override
	public void initialViews() {
		main_layout = find(View.class, R.id.main_layout);
		mainHeight = main_layout.getLayoutParams().height;
		removeStatusBar();
		// Below API level 19 the height is scaled by 50/75; for example, 150 px becomes 100 px.
		// The scaled value changes when `onScroll` switches `main_layout` on and off.
		if (android.os.Build.VERSION.SDK_INT < 19) {
			mainHeight = (int) (mainHeight * 1.0 * 50 / 75);
		}
		mPullToRefreshScrollView = find(PullToRefreshScrollView.class,
				R.id.invest_scrollview);
		// Registers this class as the header callback, so `getHeaderScroll` receives the pull
		// offset.
		mPullToRefreshScrollView.setiPullToRefresh(this);
		ScrollView scrollView = mPullToRefreshScrollView.getRefreshableView();
		mPullToRefreshScrollView.setPullToRefreshOverScrollEnabled(true);
		// A pull gesture refreshes the current tab and also refetches banners, unlike the timer
		// and tab-switch refreshes.
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						refresh(true);
					}
				});
		mMoreInvestmentProject = find(View.class, R.id.moreInvestmentProject);
		mMoreInvestmentProject.setOnClickListener(this);
		mClaimAssignmentProject = find(View.class, R.id.claimAssigmentProject);
		mClaimAssignmentProject.setOnClickListener(this);
		mDefaultIndicator = find(InfiniteIndicatorLayout.class,
				R.id.indicator_default_circle);
		// Must run before `init`, because `bannerHeight` is zero until this sets it, and `init`
		// and the scroll callbacks use it as the tab bar margin.
		calculateBannerLayout();

		mProjectsLayout = find(LinearLayout.class, R.id.projectsLayout);
		projects_loan_Layout = find(LinearLayout.class,
				R.id.projects_loan_Layout);
		mTabBar = find(RelativeLayout.class, R.id.assignment_tab_bar);
		scrollview = find(PullToScrollview.class, R.id.scrollview);
		scrollview.setOnScrollListener(this);

		invest = find(TextView.class, R.id.invest_txt);
		loan = find(TextView.class, R.id.loan_txt);
		investImg = find(ImageView.class, R.id.invest_img);
		loanImg = find(ImageView.class, R.id.loan_img);
		find(View.class, R.id.invest_layout).setOnClickListener(this);
		find(View.class, R.id.loan_layout).setOnClickListener(this);

		assignment_tab_ll = find(View.class, R.id.assignment_tab_ll);
		RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) assignment_tab_ll
				.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The tab indicator is half the screen wide; `onClick` aligns it left or right to mark the
		// selected tab.
		labelParams.width = dm.widthPixels / 2;
		assignment_tab_ll.setLayoutParams(labelParams);
		mHandler.sendEmptyMessage(INIT);
	}

	/**
	 * Shows a loading message that matches the selected tab, then refreshes that tab only; banners
	 * are not requested here.
	 */
	@Override
	public void loadData() {
		if (selectid == R.id.invest_layout) {
			activity.showLoading("投资项目加载中...");
		} else {
			activity.showLoading("债权转让加载中...");
		}
		refresh(false);
	}

	/**
	 * Makes the banner as wide as the screen with a height of `widthPixels * BANNER_IMAGE_SCALE`,
	 * rounded. For example, 1080 px wide gives round(590.625) = 591 px. The result is also kept in
	 * `bannerHeight`.
	 */
	private void calculateBannerLayout() {
		WindowManager manager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int height = Math.round(metrics.widthPixels * BANNER_IMAGE_SCALE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, height);
		mDefaultIndicator.setLayoutParams(lp);
		bannerHeight = height;
	}

	/**
	 * A null argument changes nothing. Otherwise the banner list is rebuilt from scratch and the
	 * carousel is redrawn.
	 */
	private void parseBannerResponse(JSONObject json) {
		if (json != null) {
			mBannerList.clear();
			int i = 0;
			int count = 0;
			// `optInt` returns 0 when "interval" is missing, so the carousel then gets a 0 ms
			// interval.
			mBannerInterval = json.optInt("interval");
			JSONArray array = json.optJSONArray("banners");
			// At most mMaxBannerCount (6) banners are kept. Extra entries in "banners" are
			// ignored, and a missing "banners" keeps none.
			while ((array != null) && (i < array.length()) && (count < mMaxBannerCount)) {
				JSONObject bannerJson = array.optJSONObject(i);
				Banner banner = new Banner(bannerJson);
				mBannerList.add(banner);
				count++;
				i++;
			}
			updateBanner();
		}
	}

	/**
	 * With banners present, it rebuilds every slider and restarts auto-scroll. It then resets the
	 * tab bar under the banner unless a pull is in progress, and hides `main_layout`. With no
	 * banners, it only resets the tab bar margin.
	 */
	private void updateBanner() {
		if (mBannerList.size() > 0) {
			mDefaultIndicator.setVisibility(View.VISIBLE);
			// Old sliders are removed first so repeated refreshes don't stack duplicates.
			mDefaultIndicator.getmRecyleAdapter().removeAllSliders();
			for (Banner banner : mBannerList) {
				DefaultSliderView sliderView = new DefaultSliderView(
						activity);
				sliderView.image(banner.getImage()).setScaleType(
						BaseSliderView.ScaleType.Fit);
				sliderView.getBundle().putString("url", banner.getUrl());
				sliderView.getBundle().putString("title", banner.getTitle());
				sliderView.setOnSliderClickListener(mBannerClick);
				mDefaultIndicator.addSlider(sliderView);
			}
			mDefaultIndicator
					.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
			// The interval field is in seconds; for example, 6 becomes 6000 ms.
			mDefaultIndicator.setInterval(mBannerInterval * 1000);
			mDefaultIndicator.startAutoScroll();
			if (!isScroll) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabBar
						.getLayoutParams();
				lp.setMargins(0, bannerHeight, 0, 0);
				mTabBar.setLayoutParams(lp);
			}
			// Sets `isMainShow` to false, so `onScroll` goes back to moving the tab bar with the
			// scroll offset.
			hideMainLayout();
		} else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabBar
					.getLayoutParams();
			lp.setMargins(0, bannerHeight, 0, 0);
			mTabBar.setLayoutParams(lp);
		}
	}

	/**
	 * The list is cleared even when the argument is null, so a null or "list"-less response still
	 * redraws the area as empty.
	 */
	private void parseMainProjResponse(JSONObject json) {
		mMainProjectList.clear();
		if (json != null) {
			JSONArray array = json.optJSONArray("list");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject projectJson = array.optJSONObject(i);
					AppFinanceTenderingRes_listItem item = new AppFinanceTenderingRes_listItem(
							projectJson);
					mMainProjectList.add(item);
				}
			}
		}
		updateMainProjects();
	}

	/**
	 * Rebuilds the creditor list. Null data or an empty "list" gives a single placeholder row.
	 * Each entry otherwise gets a row with its tag, rate, term, amount and status-dependent
	 * button. The loading dialog is closed here as well as in the handler's `onFinish`.
	 */
	private void updateLoanProjects(AppFinanceTenderingRes data) {
		// Old rows are dropped first, so every call shows exactly one response's rows.
		projects_loan_Layout.removeAllViews();
		activity.dismissLoading();

		LayoutInflater inflater = LayoutInflater.from(activity);
		if (data != null) {
			JSONArray jList = data.getList();
			if (jList != null && jList.length() > 0) {
				for (int i = 0; i < jList.length(); i++) {
					final AppCreditorListRes_listItem project = new AppCreditorListRes_listItem(
							jList.optJSONObject(i));
					View view = inflater.inflate(R.layout.item_investment_proj,
							null);
					TextView title = (TextView) view.findViewById(R.id.title);
					TextView annualRate = (TextView) view
							.findViewById(R.id.annual_rate);
					TextView timeLimit = (TextView) view
							.findViewById(R.id.timeLimit);
					TextView timeLimitUnit = (TextView) view
							.findViewById(R.id.timeLimitUnit);
					TextView total = (TextView) view.findViewById(R.id.total);

					TextView title_image = (TextView) view
							.findViewById(R.id.title_img);
					View invest_over_img = view
							.findViewById(R.id.invest_over_img);
					View investing_layout = view
							.findViewById(R.id.investing_layout);
					title.setText(project.getBorrowTitle());
					// Protype codes "2", "1", "3", "25" and "5" each select a tag string; any
					// other code hides the tag.
					if (project.getProtype().equals("2")) {
						title_image.setText(R.string.item_tag_fang);
					} else if (project.getProtype().equals("1")) {
						title_image.setText(R.string.item_tag_qi);
					} else if (project.getProtype().equals("3")) {
						title_image.setText(R.string.item_tag_che);
					} else if (project.getProtype().equals("25")) {
						title_image.setText(R.string.item_tag_shu);
					} else if (project.getProtype().equals("5")) {
						title_image.setText(R.string.item_tag_xin);
					} else {
						title_image.setVisibility(View.GONE);
					}
					String sRate = StringFormat.DECI_DF_6.format(project
							.getRealIncomeRate());
					// 去掉末尾多余的0
					annualRate.setText(StringFormat.subZeroAndDot(sRate));

					if (project.getPeriods() > 1) {
						timeLimit
								.setText(project.getPeriods() + "");// 剩余期数
					} else {
						timeLimit.setText(project.getResidueDays());
					}

					timeLimitUnit.setText(project.getTimeLimitUnitText());
					// Amounts that format with a trailing ".00" lose it; for example, "1200.00" is
					// shown as "1200", while "1200.50" is kept as is.
					String sAmt = StringFormat.DECI_DF_6.format(project
							.getCreditDealAmt());
					String num = sAmt.substring(sAmt.length() - 3,
							sAmt.length());
					if (num.equals(".00")) {// 如果是.00则去掉小数部分
						total.setText(sAmt.substring(0, sAmt.length() - 3));
					} else {
						total.setText(sAmt);
					}
					// Status 2 or 4 shows the finished image, and status 1 shows a clickable
					// investing button. Any other status leaves both views as the layout declares
					// them.
					if (project.getStatus() == 2 || project.getStatus() == 4) {
						investing_layout.setVisibility(View.GONE);
						invest_over_img.setVisibility(View.VISIBLE);
					} else if (project.getStatus() == 1) {
						investing_layout.setTag(project);
						investing_layout.setVisibility(View.VISIBLE);
						invest_over_img.setVisibility(View.GONE);
						investing_layout
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent;
										// With no token, the button opens the detail screen. With
										// a token and the user's sync flag equal to "1", it opens
										// the assignment screen with only the id. Otherwise it
										// falls back to the detail screen.
										if (TextUtils.isEmpty(activity
												.getToken().getTokenKey())) {
											intent = new Intent(activity,
													AssignmentDetailActivity.class);
											intent.putExtra(
													"main_creditor_item_id",
													project.getId());
											intent.putExtra("borrowId",
													project.getBorrowId());
											intent.putExtra("state",
													project.getStatus());
										} else {
											if (activity.getUserInfo()
													.getIsSync().equals("1")) {
												// 已同步
												intent = new Intent(
														activity,
														AssignmentActivity.class);
												intent.putExtra("id",
														project.getId());

											} else {
												intent = new Intent(
														activity,
														AssignmentDetailActivity.class);
												intent.putExtra(
														"main_creditor_item_id",
														project.getId());
												intent.putExtra("borrowId",
														project.getBorrowId());
												intent.putExtra("state",
														project.getStatus());
											}
										}

										activity.startActivity(intent);
									}
								});
					}
					// A tap anywhere else on the row always opens the detail screen, whatever the
					// login state.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity,
									AssignmentDetailActivity.class);
							intent.putExtra("main_creditor_item_id",
									project.getId());
							intent.putExtra("borrowId", project.getBorrowId());
							intent.putExtra("state", project.getStatus());
							activity.startActivity(intent);
						}
					});

					projects_loan_Layout.addView(view);
				}
				// Marks that a non-empty creditor list has been drawn; `onClick` uses it to decide
				// whether to reset the scroll and tab bar when the loan tab is selected.
				isLoanOver = true;
			} else {
				View view = inflater.inflate(
						R.layout.fragment_investment_nodata, null);
				TextView tv = (TextView) view
						.findViewById(R.id.investment_nodata);
				tv.setText("暂无债权转让项目");
				projects_loan_Layout.addView(view);
			}
		} else {
			View view = inflater.inflate(R.layout.fragment_investment_nodata,
					null);
			TextView tv = (TextView) view.findViewById(R.id.investment_nodata);
			tv.setText("暂无债权转让项目");
			projects_loan_Layout.addView(view);
		}

	}

	/**
	 * Redraws the investment list from `mMainProjectList`, showing at most `count` (5) rows. The
	 * first row's id is stored in `NewMsgModel`. An empty list shows the no-data layout.
	 */
	private void updateMainProjects() {
		mProjectsLayout.removeAllViews();
		int i = 0;
		int count = 5;
		int size = mMainProjectList.size();
		boolean ifSpecial = activity.ifSpecial();
		LayoutInflater inflater = LayoutInflater.from(activity);
		if (size > 0) {
			for (AppFinanceTenderingRes_listItem mp : mMainProjectList) {
				// Leaving through `return` ends the method after the fifth row; with 8 items, rows
				// 0 to 4 are added and the rest are skipped.
				if (i >= count) {
					return;
				}

				View view = inflater.inflate(R.layout.item_main_proj, null);
				TextView title = (TextView) view.findViewById(R.id.title);
				TextView annualRate = (TextView) view
						.findViewById(R.id.annual_rate);
				TextView timeLimit = (TextView) view.findViewById(R.id.timeLimit);
				TextView timeLimitUnit = (TextView) view
						.findViewById(R.id.timeLimitUnit);
				TextView title_img = (TextView) view.findViewById(R.id.title_img);
				TextView progressView = (TextView) view
						.findViewById(R.id.progress);
				ImageView invest_over_img = (ImageView) view
						.findViewById(R.id.invest_over_img);
				View investing_layout = view
						.findViewById(R.id.investing_layout);
				View invest_new_people = view.findViewById(R.id.invest_new_people);
				title.setText(mp.getBorrowTitle());
				if (mp.getProtype().equals("2")) {
					title_img.setText(R.string.item_tag_fang);
				} else if (mp.getProtype().equals("1")) {
					title_img.setText(R.string.item_tag_qi);
				} else if (mp.getProtype().equals("3")) {
					title_img.setText(R.string.item_tag_che);
				} else if (mp.getProtype().equals("25")) {
					title_img.setText(R.string.item_tag_shu);
				} else if (mp.getProtype().equals("5")) {
					title_img.setText(R.string.item_tag_xin);
				} else {
					title_img.setVisibility(View.GONE);
				}
				// The annual rate is turned into text with `String.valueOf`, then trailing zeros
				// are trimmed.
				annualRate.setText(StringFormat.subZeroAndDot(String.valueOf(mp
						.getAnnualRate())));
				timeLimit.setText(String.format("%d", mp.getDeadline()));
				timeLimitUnit.setText(mp.getTimeLimitUnitText());
				// The `invest_new_people` marker is shown only when the product type id is "2".
				if ("2".equals(mp.getProductTypeId())) {
					invest_new_people.setVisibility(View.VISIBLE);
				} else {
					invest_new_people.setVisibility(View.GONE);
				}
				// Status 0, 1, 2 or 6 shows progress and a clickable investing button handled by
				// `onInvestingClick`. Any other status shows an image chosen by
				// `StringFormat.getInvestBtnDrawable`.
				int status = mp.getBorrowStatus();
				if ((status == 0) || (status == 1) || (status == 2)
						|| (status == 6)) {
					investing_layout.setOnClickListener(onInvestingClick);
					investing_layout.setTag(mp);
					progressView.setText(String.valueOf(mp.getSchedules())
							+ "%");
					investing_layout.setVisibility(View.VISIBLE);
					invest_over_img.setVisibility(View.GONE);

					// When `activity.ifSpecial()` is true, the row also shows the total and
					// remaining amounts.
					if (ifSpecial) {
						View v = view.findViewById(R.id.special_layout);
						v.setVisibility(View.VISIBLE);
						TextView total_amount = (TextView) view
								.findViewById(R.id.total_amount);
						TextView balance_amount = (TextView) view
								.findViewById(R.id.balance_amount);
						total_amount.setText(mp.getBorrowAmount());
						// For example, amount 0.5 with schedule 40 gives 0.5 * 60 * 100 = 3000.
						// That is below 10000, so it is shown as is with the unit set to 元. A
						// value of 25000 is shown as ceil(25000) / 10000 = 2.5, and the layout's
						// own unit text is kept.
						double balance = mp.getAmount()
								* (100 - mp.getSchedule()) * 100;
						if (balance < 10000) {
							balance_amount.setText(StringFormat.DECI_DF_2
									.format(Math.ceil(balance)));
							TextView balance_amount_unit = (TextView) view
									.findViewById(R.id.balance_amount_unit);
							balance_amount_unit.setText("元");
						} else {
							balance_amount.setText(StringFormat.DECI_DF_2
									.format(Math.ceil(balance) / 10000));
						}
					}
				} else {
					investing_layout.setVisibility(View.GONE);
					invest_over_img.setVisibility(View.VISIBLE);
					invest_over_img.setImageResource(StringFormat
							.getInvestBtnDrawable(status, activity));
				}
				// The item is kept as the row's tag, because the shared click listeners read the
				// item back from the clicked view.
				view.setTag(mp);
				view.setOnClickListener(mMainProjectItemClick);
				mProjectsLayout.addView(view);
				// Only the first displayed project's id is recorded.
				if (i == 0) {
					NewMsgModel.getInstance().setInvestId(mp.getId());
				}
				i++;
			}
		} else {
			View view = inflater.inflate(R.layout.fragment_investment_nodata,
					null);
			mProjectsLayout.addView(view);
		}

	}

	/**
	 * Opens the loan detail screen for the item in the clicked row's tag, passing its id and
	 * borrow status. Views without a tag do nothing.
	 */
	private View.OnClickListener mMainProjectItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppFinanceTenderingRes_listItem mp = (AppFinanceTenderingRes_listItem) v
					.getTag();
			if (mp != null) {
				Intent intent = new Intent(activity, LoanDetailActivity.class);
				intent.putExtra("main_investment_loan_id", mp.getId());
				intent.putExtra("state", mp.getBorrowStatus());
				activity.startActivity(intent);
			}
		}
	};

	/**
	 * Handles the investing button on investment rows. Without a token it goes to loan detail.
	 * With a token and the sync flag "1" it goes to the invest screen with title, rate, term and
	 * type extras. Otherwise it goes to loan detail.
	 */
	private View.OnClickListener onInvestingClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppFinanceTenderingRes_listItem mp = (AppFinanceTenderingRes_listItem) v
					.getTag();
			if (mp != null) {
				Intent intent;
				if (TextUtils.isEmpty(activity.getToken().getTokenKey())) {
					// 未登录
					intent = new Intent(activity, LoanDetailActivity.class);
					intent.putExtra("main_investment_loan_id", mp.getId());
				} else {
					if (activity.getUserInfo().getIsSync().equals("1")) {
						// 已同步
						intent = new Intent(activity, InvestmentActivity.class);
						intent.putExtra("main_investment_loan_id", mp.getId());
						intent.putExtra("main_inverstment_title",
								mp.getBorrowTitle());
						intent.putExtra("main_inverstment_annualRate", mp
								.getAnnualRate()
								+ "");
						intent.putExtra("main_inverstment_timeLimit",
								mp.getDeadline() + "");
						intent.putExtra("main_inverstment_timeLimitUnitText",
								mp.getTimeLimitUnitText());
						intent.putExtra("type", mp.getProtype());// 产品类型标识

					} else {
						intent = new Intent(activity, LoanDetailActivity.class);
						intent.putExtra("main_investment_loan_id", mp.getId());
					}
				}

				activity.startActivity(intent);
			}

		}
	};

	/**
	 * Handles the two "more" links and the two tabs. A tab click does nothing if that tab is
	 * already selected.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.moreInvestmentProject:
			intent.setClass(activity, InvestmentProjectsActivity.class);
			// The "main_investment_more_project" extra tells the project list screen which list to
			// open: 0 for investments, 1 for creditor transfers.
			intent.putExtra("main_investment_more_project", 0);
			activity.startActivity(intent);
			break;
		case R.id.claimAssigmentProject:
			intent.setClass(activity, InvestmentProjectsActivity.class);
			intent.putExtra("main_investment_more_project", 1);

			activity.startActivity(intent);
			break;
		case R.id.invest_layout:
			if (selectid != R.id.invest_layout) {
				Animation show = AnimationUtils.loadAnimation(activity,// 动画效果
						R.anim.slide_in_right);
				mProjectsLayout.setVisibility(View.VISIBLE);
				mMoreInvestmentProject.setVisibility(View.VISIBLE);
				mMoreInvestmentProject.startAnimation(show);
				mProjectsLayout.startAnimation(show);

				projects_loan_Layout.setVisibility(View.GONE);
				mClaimAssignmentProject.setVisibility(View.GONE);
				// `selectid` is updated before `refresh`, so the request goes to the endpoint for
				// the tab just chosen.
				selectid = R.id.invest_layout;
				activity.showLoading("投资项目加载中...");
				refresh(false);

				RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) assignment_tab_ll
						.getLayoutParams();
				// `addRule(verb, 0)` removes the opposite alignment first; if both rules stayed,
				// the half-width indicator would have conflicting anchors.
				labelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				assignment_tab_ll.setLayoutParams(labelParams);
				loan.setTextColor(activity.getResources().getColor(R.color.black));
				invest.setTextColor(activity.getResources().getColor(
						R.color.orange_dark));
				investImg.setImageResource(R.mipmap.invest_p);
				loanImg.setImageResource(R.mipmap.loan_n);
			}
			break;
		case R.id.loan_layout:
			if (selectid != R.id.loan_layout) {
				// Until a creditor list has been drawn, the content is scrolled back to the top
				// and the tab bar is put back under the banner, so an empty loan tab doesn't open
				// mid-scroll.
				if (!isLoanOver) {
					scrollview.setScrollY(0);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabBar
							.getLayoutParams();
					lp.setMargins(0, bannerHeight, 0, 0);
					mTabBar.setLayoutParams(lp);
				}
				Animation show = AnimationUtils.loadAnimation(activity,// 动画效果
						R.anim.slide_in_left);
				projects_loan_Layout.setVisibility(View.VISIBLE);
				mClaimAssignmentProject.setVisibility(View.VISIBLE);
				projects_loan_Layout.startAnimation(show);
				mClaimAssignmentProject.startAnimation(show);
				mProjectsLayout.setVisibility(View.GONE);
				mMoreInvestmentProject.setVisibility(View.GONE);
				selectid = R.id.loan_layout;
				activity.showLoading("债权转让加载中...");
				refresh(false);
				RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) assignment_tab_ll
						.getLayoutParams();
				labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				labelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				assignment_tab_ll.setLayoutParams(labelParams);
				loan.setTextColor(activity.getResources().getColor(R.color.orange_dark));
				invest.setTextColor(activity.getResources().getColor(R.color.black));
				investImg.setImageResource(R.mipmap.invest_n);
				loanImg.setImageResource(R.mipmap.loan_p);
			}
			break;
		}
	}

	/**
	 * 
	 * @param isBanner
	 *            isBanner 是否需要请求banner
	 */
	private void refresh(boolean isBanner) {// 请求数据
		// Both lists request page 1 with the current token. `call_id` is the current time in
		// milliseconds, so each request carries a new value. Only the investment request adds the
		// extra "versionParamete" field.
		if (selectid == R.id.invest_layout) {
			RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
			paramsBuilder
					.put("page_no", 1)
					.put("token_key", activity.getToken().getTokenKey())
					.put("call_id", System.currentTimeMillis()).put("format", "json")
					.put("ie", "UTF-8").put("proType", "android")
					.put("versionParamete", "newbie");
			HttpRestClient.post(activity, "https://www.p2p-lending.example/appFinanceTendering.do",
					paramsBuilder.build(), mMainProjResponseHandler);
		} else {
			RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
			paramsBuilder.put("page_no", 1)
					.put("token_key", activity.getToken().getTokenKey())
					.put("call_id", System.currentTimeMillis()).put("format", "json")
					.put("ie", "UTF-8").put("proType", "android");
			HttpRestClient.post(activity, "https://www.p2p-lending.example/appCreditorList.do",
					paramsBuilder.build(), mCreditorProjResponseHandler);
		}
		// The banner request runs alongside the list request and is answered by its own handler,
		// so the two may finish in either order.
		if (isBanner) {
			HttpRestClient.post(activity, "https://www.p2p-lending.example/getBanner.do",
					new RequestParamsBuilder().build(), mBannerResponseHandler);
		}

	}

	/**
	 * INIT runs once, from initialViews. UPDATE refreshes the current tab without banners and then
	 * reposts itself every UPDATE_INTERVAL (300000 ms = 5 minutes), so the loop keeps going until
	 * onDestroy drops the pending message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE:
				refresh(false);
				mHandler.sendEmptyMessageDelayed(UPDATE, UPDATE_INTERVAL);
				break;
			case INIT:
				init();
				break;
			}

		}
	};

	/**
	 * Puts the tab bar under the banner, then draws the investment list from its cache (or empty)
	 * and the creditor placeholder right away. It then requests fresh data plus banners and starts
	 * the five-minute UPDATE cycle.
	 */
	private void init() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabBar
				.getLayoutParams();
		lp.setMargins(0, bannerHeight, 0, 0);
		mTabBar.setLayoutParams(lp);
		// Only the investment list is read back from cache here; the creditor area starts with its
		// placeholder until the network answers.
		String mainProjCacheData = getSharedPreferences().getString(
				MAIN_PROJ_CAHCE_KEY, "");
		if (!TextUtils.isEmpty(mainProjCacheData)) {
			// If the cached text is not valid JSON, the exception is dropped and no cached rows
			// are drawn; the project area then fills when the refresh below succeeds.
			try {
				JSONObject json = new JSONObject(mainProjCacheData);
				parseMainProjResponse(json);
			} catch (JSONException e) {
			}

		} else {
			parseMainProjResponse(null);
		}
		updateLoanProjects(null);
		refresh(true);
		// Starts the repeating UPDATE message; each handling reposts it, and `onDestroy` removes
		// it.
		mHandler.sendEmptyMessageDelayed(UPDATE, UPDATE_INTERVAL);
	}

	/** Stops the five-minute refresh; the screen calls it when it is destroyed. */
	public void onDestroy() {
		mHandler.removeMessages(UPDATE);
	}

	/**
	 * True once `updateLoanProjects` has drawn a non-empty creditor list.
	 */
	private boolean isLoanOver;
	/**
	 * True while `main_layout` is shown and the tab bar is pinned at `mainHeight`. False while the
	 * tab bar follows the scroll under the banner.
	 */
	private boolean isMainShow = true;
	/**
	 * Handles the creditor list request, which is read only in array form; a plain object reply
	 * has no override here.
	 */
	private JsonHttpResponseHandler mCreditorProjResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			if (statusCode == HttpStatus.SC_OK) {
				if (response != null) {
					JSONArray array = response;
					if (array != null && array.length() > 0) {
						AppFinanceTenderingRes data = new AppFinanceTenderingRes(
								array.optJSONObject(0));
						// The response is cached and drawn only when its resp_msg is exactly
						// "Success"; any other message leaves the current list and cache
						// unchanged.
						if (data.getResp_msg().equals("Success")) {
							getSharedPreferences()
									.edit()
									.putString(LOAN_PROJ_CAHCE_KEY,
											response.optJSONObject(0)
													.toString()).commit();
							updateLoanProjects(data);
							mCreditor = true;
						}
					}

				}
			}

		}

		// 无论请求成功或失败，结束时都关闭加载提示
		@Override
		public void onFinish() {
			activity.dismissLoading();
			if (mPullToRefreshScrollView.isRefreshing()) {
				mPullToRefreshScrollView.onRefreshComplete();
			}
			super.onFinish();
		}
	};

	/**
	 * Runs on every scroll change of the inner scroll view; `scrollY` is the content offset in
	 * pixels.
	 */
	@Override
	public void onScroll(int scrollY) {
		if (mDefaultIndicator.getVisibility() == View.VISIBLE) {
			// Shows `main_layout` once less than `mainHeight` of the banner is left on screen. For
			// example, with bannerHeight 591 and mainHeight 100, scrollY 500 leaves 91 and shows
			// it, while scrollY 400 leaves 191 and hides it. Nothing toggles while the banner is
			// hidden.
			if (bannerHeight - scrollY < mainHeight) {
				showMainLayout();
			} else {
				hideMainLayout();
			}
		}
		// While `main_layout` is hidden, the tab bar tracks the banner's bottom edge; for example,
		// 591 - 400 = 191 px from the top.
		if (!isMainShow) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabBar
					.getLayoutParams();
			lp.setMargins(0, bannerHeight - scrollY, 0, 0);
			mTabBar.setLayoutParams(lp);
		}
	}

	/**
	 * On the switch from hidden to shown, the tab bar is pinned just below `main_layout` at
	 * `mainHeight`. After that, `isMainShow` stops `onScroll` from moving it.
	 */
	private void showMainLayout() {
		if (!isMainShow) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabBar
					.getLayoutParams();
			lp.setMargins(0, mainHeight, 0, 0);
			mTabBar.setLayoutParams(lp);
		}
		isMainShow = true;
		// The fade-in runs only on an actual change from GONE, so repeated scroll events don't
		// restart the animation.
		if (main_layout.getVisibility() == View.GONE) {
			main_layout.setAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.fade_in));
			main_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears `isMainShow`, so the next `onScroll` places the tab bar by the scroll offset again.
	 * The fade-out runs only if the view was visible.
	 */
	private void hideMainLayout() {
		isMainShow = false;
		if (main_layout.getVisibility() == View.VISIBLE) {
			main_layout.setAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.fade_out));
			main_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Called with the pull-to-refresh header offset, which is negative while the header is pulled
	 * down.
	 */
	@Override
	public void getHeaderScroll(int scrollY) {
		isScroll = scrollY < 0;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabBar
				.getLayoutParams();
		// A pull of -50 with bannerHeight 591 gives a 641 px margin, so the tab bar moves down
		// with the header. Releasing back to 0 returns it to 591.
		lp.setMargins(0, bannerHeight - scrollY, 0, 0);
		mTabBar.setLayoutParams(lp);
	}
}
