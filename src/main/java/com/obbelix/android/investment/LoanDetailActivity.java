/*
 * Shows one loan's detail screen: a header with title, amount, rate, term, repayment mode and
 * funding progress, an amount picker with an income preview, and three swipeable tabs for loan
 * content, investment records and repayment schedule. onCreate finds the views and builds the
 * three pages, each of which inflates its layout and sends its own request at once. It then posts
 * the detail request, whose response fills ld and the header through updateLoadDetail. The amount
 * text box and seek bar mirror each other through the TextWatcher and onProgressChanged, reading
 * ld for the cap and rate. Pages report content changes through OnFragmentUiUpdateListener so the
 * pager can be resized, and onScroll keeps the tab bar pinned while scrolling.
 */
package com.obbelix.android.investment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.account.OpenThirdPartPaymentStateActivity;
import com.obbelix.android.base.BaseMainView;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.adapter.MyPagerAdapter;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.obbelix.android.base.util.StringFormat;
import com.obbelix.android.investment.model.InvestmentRecord;
import com.obbelix.android.investment.model.LoanContent;
import com.obbelix.android.investment.model.LoanDetail;
import com.obbelix.android.investment.model.RepaymentContent;
import com.obbelix.android.login.LoginActivity;
import com.handmark.pulltorefresh.library.PullToScrollview;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also the click listener for the back and invest buttons (onClick), the scroll listener for the
 * outer PullToScrollview and the seek bar listener for the amount picker.
 */
public class LoanDetailActivity extends BaseActivity implements
		PullToScrollview.OnScrollListener, SeekBar.OnSeekBarChangeListener {
	private View mReturnBtn;

	private TextView mLoanDetailTitle;
	private TextView mTotal;
	private TextView mAnnualRate;
	private TextView mTimeLimit;
	private TextView mRepayment;
	private ProgressBar mProgress;
	private TextView mProgressText;
	private TextView income;

	private RelativeLayout mTabLayout;
	private RadioGroup mTabBar;
	private ViewPager mViewPager;
	private MyPagerAdapter mAdapter;
	private LoanDetailFragment mLoanDetailFragment;
	private InvestmentRecordsFragment mInvestmentRecordsFragment;
	private RepaymentDetailFragment mRepaymentDetailFragment;

	/**
	 * Page positions in the pager; they must match the order in which the three page views are
	 * added to listView in onCreate.
	 */
	private static final int INDEX_LOAN_DETAIL = 0;
	private static final int INDEX_INVESTMENT_RECORDS = 1;
	private static final int INDEX_REPAYMENT_DETAIL = 2;

	private PullToScrollview pullToScrollview;

	/**
	 * Tab click moves the pager to the matching page; together with mOnPageChangeListener this
	 * keeps the radio tabs and the pager showing the same index whichever one the user touches.
	 */
	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.loan_detail:
				mViewPager.setCurrentItem(INDEX_LOAN_DETAIL);
				break;
			case R.id.investment_records:
				mViewPager.setCurrentItem(INDEX_INVESTMENT_RECORDS);
				break;
			case R.id.repayment_detail:
				mViewPager.setCurrentItem(INDEX_REPAYMENT_DETAIL);
				break;
			default:
				break;
			}
		}
	};

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case INDEX_LOAN_DETAIL:
				mTabBar.check(R.id.loan_detail);
				break;
			case INDEX_INVESTMENT_RECORDS:
				mTabBar.check(R.id.investment_records);
				break;
			case INDEX_REPAYMENT_DETAIL:
				mTabBar.check(R.id.repayment_detail);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	private TextView invest_total;
	private SeekBar invest_seekBar;

	/**
	 * Read from the "main_investment_loan_id" intent extra, 0 if absent; sent as borrowId in all
	 * four requests.
	 */
	private int loanId = 0;
	/**
	 * Read from the "state" intent extra; it becomes btnStatus once the user is logged in and
	 * synced, choosing the invest button's label, style and action.
	 */
	private int state = 0;
	private TextView mInvestmentBtn;
	/**
	 * Action code for the invest button, set on each detail response by updateInvestBtnStatus: 10
	 * not logged in, 11 not synced, otherwise the loan state.
	 */
	private int btnStatus;
	private RelativeLayout hava_content_layout;
	private RelativeLayout no_content_layout;
	/**
	 * Null until a detail response with resp_msg "Success" arrives; the amount watchers and
	 * updateLoadDetail read its amount, rate and term.
	 */
	private LoanDetail ld;
	private EditText invest_all_input;

	/**
	 * Shared by all three pages; each calls it after adding content so the pager height can be
	 * recomputed.
	 */
	OnFragmentUiUpdateListener mOnFragmentUiUpdateListener = new OnFragmentUiUpdateListener() {
		@Override
		public void onUiUpdate() {
			updateViewPagerHeight();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Missing extras fall back to 0, so loanId 0 is sent if the caller passed none.
		loanId = intent.getIntExtra("main_investment_loan_id", 0);
		state = intent.getIntExtra("state", 0);
		hava_content_layout = find(RelativeLayout.class, R.id.hava_content_layout);
		no_content_layout = find(RelativeLayout.class, R.id.no_content_layout);
		// The placeholder layout stays up, with the loading indicator, until updateLoadDetail has
		// a non-null ld; the page handlers can also dismiss the indicator earlier.
		hava_content_layout.setVisibility(View.GONE);
		no_content_layout.setVisibility(View.VISIBLE);
		showLoading("借款详情加载中...");
		mReturnBtn = find(View.class, R.id.return_btn);
		mReturnBtn.setOnClickListener(this);

		mLoanDetailTitle = find(TextView.class, R.id.loan_detail_title);
		mTotal = find(TextView.class, R.id.total);
		mAnnualRate = find(TextView.class, R.id.annual_rate);
		mTimeLimit = find(TextView.class, R.id.timeLimit);
		mRepayment = find(TextView.class, R.id.repayment);
		mProgress = find(ProgressBar.class, R.id.progress);
		mProgressText = find(TextView.class, R.id.progress_text);

		mTabLayout = find(RelativeLayout.class, R.id.tabLayout);
		pullToScrollview = find(PullToScrollview.class, R.id.scrollView);
		pullToScrollview.setOnScrollListener(this);

		// Any layout pass puts the tab bar back at its laid-out place, so each global layout
		// re-applies the current scroll offset to keep it pinned.
		findViewById(R.id.parent_layout).getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						onScroll(pullToScrollview.getScrollY());
					}
				});

		mLoanDetailFragment = new LoanDetailFragment(this);
		mInvestmentRecordsFragment = new InvestmentRecordsFragment(this);
		mRepaymentDetailFragment = new RepaymentDetailFragment(this);
		mLoanDetailFragment.setOnFragmentUiUpdateListener(mOnFragmentUiUpdateListener);
		mInvestmentRecordsFragment.setOnFragmentUiUpdateListener(mOnFragmentUiUpdateListener);
		mRepaymentDetailFragment.setOnFragmentUiUpdateListener(mOnFragmentUiUpdateListener);

		// Each page gets its inflated view before initialViews runs, since initialViews looks up
		// that page's children and then starts its request.
		View v_Detail = LayoutInflater.from(this).inflate(
				mLoanDetailFragment.getLayoutId(), null);
		mLoanDetailFragment.setmView(v_Detail);
		View v_Investment = LayoutInflater.from(this).inflate(
				mInvestmentRecordsFragment.getLayoutId(), null);
		mInvestmentRecordsFragment.setmView(v_Investment);
		View v_Repayment = LayoutInflater.from(this).inflate(
				mRepaymentDetailFragment.getLayoutId(), null);
		mRepaymentDetailFragment.setmView(v_Repayment);

		mLoanDetailFragment.initialViews();
		mInvestmentRecordsFragment.initialViews();
		mRepaymentDetailFragment.initialViews();

		List<View> listView = new ArrayList<View>();
		listView.add(v_Detail);
		listView.add(v_Investment);
		listView.add(v_Repayment);

		mViewPager = find(ViewPager.class, R.id.viewPager);
		mAdapter = new MyPagerAdapter(listView);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(mOnPageChangeListener);

		mTabBar = find(RadioGroup.class, R.id.tab_bar);
		mTabBar.setOnCheckedChangeListener(mOnCheckedChangeListener);
		// Selects the first tab at start, which also moves the pager to page 0 through the change
		// listener.
		mTabBar.check(R.id.loan_detail);

		mInvestmentBtn = find(TextView.class, R.id.investment_btn);
		mInvestmentBtn.setOnClickListener(this);
		invest_seekBar = find(SeekBar.class, R.id.invest_seekBar);
		invest_seekBar.setOnSeekBarChangeListener(this);
		invest_total = find(TextView.class, R.id.invest_total);
		income = find(TextView.class, R.id.income);
		invest_all_input = find(EditText.class, R.id.invest_all_input);
		// The text box and seek bar both show the amount to invest; edits here clamp the text,
		// then move the bar and refresh the income.
		invest_all_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any parse failure (empty text, stray characters) or a null ld lands in the empty
				// catch, leaving the text as typed.
				String str = s.toString();
				try {
					Double amount = Double.valueOf(str);
					// Caps the text at the loan amount; for example with a borrow amount of
					// "5000.00", typing "6000" is replaced by "5000" and the cursor moved to the
					// end. setText re-enters this watcher with the new text, which then passes the
					// check.
					if (amount > StringFormat.string2Double(ld.getBorrowAmount())) {
						invest_all_input.setText(String
								.valueOf((int) StringFormat.string2Double(ld
										.getBorrowAmount())));
						invest_all_input.setSelection(invest_all_input
								.getEditableText().toString().length());
					} else {
						// Traces: "05" gives 5 ≥ 1 and becomes "5"; "00.5" gives 0.5 with "00" and
						// becomes "0.5"; "0" and "0.5" fail both tests and stay.
						if (str.startsWith("0")) {
							// 去掉多余的前导0：如00.x、0x形式去掉首个0
							// 但是0、0.x这种文本形式保持不变
							if ((amount < 1 && str.startsWith("00"))
									|| amount >= 1) {
								invest_all_input.setText(str.substring(1));
							}
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, including the ones made by setText above, so the bar
				// and income follow the final text.
				int progress = invest_seekBar.getProgress();
				try {
					// Empty text counts as 0, so clearing the box moves the bar to 0 and shows the
					// income for 0.
					Double amount = 0d;
					if (!TextUtils.isEmpty(s.toString())) {
						amount = Double.valueOf(s.toString());
					}
					// The same cap as in onTextChanged, applied to the value used for the bar and
					// the income.
					if (amount > StringFormat.string2Double(ld.getBorrowAmount())) {
						amount = StringFormat.string2Double(ld.getBorrowAmount());
					}
					// The bar is moved only when the values differ; the double is truncated, so
					// "150.5" moves it to 150, and onProgressChanged then finds text and bar equal
					// enough to leave the text alone.
					if (amount != progress) {
						invest_seekBar.setProgress(amount.intValue());
					}
					// Income uses ld's annual rate and deadline; formatted with two decimals. If
					// ld is still null the catch skips the update.
					double incomeValue = getIncome(amount,
							Double.valueOf(ld.getAnnualRate()),
							Integer.valueOf(ld.getDeadline()));
					income.setText(StringFormat.DECI_DF_2.format(incomeValue));
				} catch (Exception e) {
				}
			}
		});

		// Without a network the loading indicator is closed and a dialog shown; no request is sent
		// and the placeholder layout stays.
		if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
			dismissLoading();
			DisplayUtil.showCustomDialog(this);
		} else {
			RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
			// call_id is the current time in milliseconds; the same four base parameters are sent
			// by each page's request.
			paramsBuilder.put("token_key", getToken().getTokenKey())
					.put("call_id", System.currentTimeMillis())
					.put("format", "json").put("ie", "UTF-8");
			// The loan id is passed through HttpRestClient.encrypt before posting.
			paramsBuilder.put("borrowId",
					HttpRestClient.encrypt(loanId + ""));
			HttpRestClient.post(this,
					"https://www.p2p-platform.example/appBorrowDetails.do",
					paramsBuilder.build(), mAppBorrowDetailsResponseHandler);
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_loan_detail;
	}

	/**
	 * The response body may arrive as an object or an array; the library calls the matching
	 * onSuccess, and both build ld from "borrowDetailMap" only when resp_msg is "Success".
	 */
	private JsonHttpResponseHandler mAppBorrowDetailsResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (statusCode == 200 && response != null) {
				if ("Success".equals(response.optString("resp_msg"))) {
					JSONObject borrowDetialJson = response.optJSONObject("borrowDetailMap");
					LoanDetailActivity.this.ld = new LoanDetail(borrowDetialJson, getApplicationContext());
				}
				// Called even when resp_msg is not "Success"; ld then stays as before, so only the
				// button status is refreshed.
				updateLoadDetail();
			}
		}

		@Override
		public void onSuccess(int statusCode, org.apache.http.Header[] headers,
				JSONArray response) {
			if (statusCode == 200 && response != null) {
				// In an array body only the first element is read.
				JSONObject json = response.optJSONObject(0);
				if (json != null) {
					if ("Success".equals(json.optString("resp_msg"))) {
						JSONObject borrowDetialJson = json.optJSONObject("borrowDetailMap");
						LoanDetailActivity.this.ld = new LoanDetail(
								borrowDetialJson, getApplicationContext());
					}
				}
				updateLoadDetail();
			}
		}

		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers,
				String responseString,
				java.lang.Throwable throwable) {
			// A failed detail request closes the screen and tells the user to check the network.
			dismissLoading();
			LoanDetailActivity.this.finish();
			toast("请检查网络");
		}
	};

	/**
	 * Fills the header from ld and reveals the content layout; with ld null it only refreshes the
	 * invest button.
	 */
	private void updateLoadDetail() {
		if (ld != null) {
			mLoanDetailTitle.setText(ld.getBorrowTitle());
			String borrow = ld.getBorrowAmount();
			// Strips a trailing ".00": "50000.00" shows "50000元", "50000.5" shows "50000.5元".
			// Strings under three characters show "0元" and leave the seek bar's maximum unchanged.
			if (borrow != null && borrow.length() >= 3) {
				if (borrow.substring(borrow.length() - 3, borrow.length())
						.equals(".00")) {
					mTotal.setText(borrow.substring(0, borrow.length() - 3) + "元");
				} else {
					mTotal.setText(borrow + "元");
				}
				// The seek bar's range is the loan amount in whole yuan, so "50000.5" gives a
				// maximum of 50000.
				int max = (int) StringFormat.string2Double(borrow);
				invest_seekBar.setMax(max);
			} else {
				mTotal.setText("0元");
			}
			invest_total.setText(mTotal.getText());
			// Setting the default amount runs the text watchers, which move the bar and compute
			// the first income preview; this must follow the assignment of ld, which they read.
			invest_all_input.setText("100");
			mAnnualRate.setText(StringFormat.subZeroAndDot(ld.getAnnualRate()));
			// isDayThe 1 means the deadline is in months, 2 in days; any other value leaves the
			// term blank.
			if (ld.getIsDayThe() == 1) {
				mTimeLimit.setText(ld.getDeadline() + "个月");
			} else if (ld.getIsDayThe() == 2) {
				mTimeLimit.setText(ld.getDeadline() + "天");
			} else {
				mTimeLimit.setText("");
			}
			mRepayment.setText(ld.getPaymentModeString());
			String spro = ld.getSchedules();
			mProgressText.setText(spro + "%");
			// Schedules is a percent string; "45.6" shows "45.6%" and sets the bar to 46.
			float fpro = Float.parseFloat(spro);
			int pro = Math.round(fpro);
			mProgress.setProgress(pro);
			// Status 5 forces a full progress bar whatever the schedule string says.
			if (ld.getBorrowStatus() == 5) {
				mProgress.setProgress(100);
			}
			dismissLoading();
			hava_content_layout.setVisibility(View.VISIBLE);
			no_content_layout.setVisibility(View.GONE);
		}
		updateInvestBtnStatus();
	}

	/**
	 * Chooses the invest button's label, and for some states its look, from login, sync and loan
	 * state; the code stored in btnStatus drives handleInvestBtnEvts.
	 */
	private void updateInvestBtnStatus() {
		String label = "";
		btnStatus = -1;
		// An empty token means not logged in; this check comes before the sync check, so a
		// logged-out user always gets code 10.
		if (TextUtils.isEmpty(getToken().getTokenKey())) {
			btnStatus = 10;
			label = getString(R.string.investment_btnlabel_project_10);
			mInvestmentBtn.setText(label);
		} else if (!getUserInfo().getIsSync().equals("1")) {
			btnStatus = 11;
			label = getString(R.string.investment_btnlabel_project_11);
			mInvestmentBtn.setText(label);
		} else {
			// The loan state from the intent is used as the code: 3, 4 and 5 each get their own
			// label; 0, 1, 2 and 6 share the invest label; any other value gets an empty label.
			int status = state;
			btnStatus = state;
			if (status == 3) {
				label = getString(R.string.investment_btnlabel_project_0);
			} else if (status == 0 || status == 1 || status == 2 || status == 6) {
				label = getString(R.string.investment_btnlabel_project);
			} else if (status == 4) {
				label = getString(R.string.investment_btnlabel_project_2);
			} else if (status == 5) {
				label = getString(R.string.investment_btnlabel_project_3);
			}
			// Only states outside 0, 1, 2 and 6 get a state-specific background and text colour
			// from StringFormat; the investable states keep the layout's defaults.
			if (status != 0 && status != 1 && status != 2 && status != 6) {
				mInvestmentBtn.setBackgroundResource(StringFormat
						.getInvestBtnDrawable_2(status, this));
				mInvestmentBtn.setTextColor(StringFormat
						.getInvestBtnTxtColor_2(status, this));
			}
		}
		mInvestmentBtn.setText(label);
	}

	/**
	 * Acts on the code set by updateInvestBtnStatus: 10 opens login with the current intent under
	 * "go to", 11 opens the payment-account state screen, 0, 1, 2 and 6 open InvestmentActivity;
	 * 3, 4 and other codes do nothing.
	 */
	private void handleInvestBtnEvts() {
		if (btnStatus == 10) {
			Intent intent = new Intent(this, LoginActivity.class);
			if (getIntent() != null) {
				intent.putExtra("go to", getIntent());
			}
			startActivity(intent);

		} else if (btnStatus == 11) {
			Intent intent = new Intent(this,
					OpenThirdPartPaymentStateActivity.class);
			intent.putExtra("state", "未开通");
			startActivity(intent);
		} else if (btnStatus == 0 || btnStatus == 1 || btnStatus == 2
				|| btnStatus == 6) {
			Intent intent = new Intent(this, InvestmentActivity.class);
			intent.putExtra("main_investment_loan_id", loanId);
			// The product type comes from ld, so this branch relies on a detail response having
			// arrived.
			intent.putExtra("type", ld.getProtype());
			startActivity(intent);
		} else if (btnStatus == 3) {
		} else if (btnStatus == 4) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			finish();
			break;
		case R.id.investment_btn:
			handleInvestBtnEvts();
			break;
		default:
			break;
		}
	}

	// 滚动时让标签栏吸附在顶部
	@Override
	public void onScroll(int scrollY) {
		// Pins the tab bar: with tabLayout at top 400 and scrollY 550, top is 150, so the bar is
		// drawn 150 px down inside a layout that has moved 150 px up, staying at the screen top.
		// At scrollY 300 top is 0 and the bar sits in place.
		int top = Math.max(scrollY - mTabLayout.getTop(), 0);
		mTabBar.layout(0, top, mTabBar.getWidth(), top + mTabBar.getHeight());
	}

	/**
	 * Loan content page: requests the content for loanId when its views are set up and shows an
	 * enterprise, house or car block depending on the product type.
	 */
	public class LoanDetailFragment extends BaseMainView {
		private LoanContent mLoanContent;
		private OnFragmentUiUpdateListener mOnFragmentUiUpdateListener;
		private LinearLayout hava_content;
		private LinearLayout no_content;
		private TextView mLoanExplain;
		private TextView mSetupTime;
		private TextView registeredCapital;
		private TextView netAssetValue;
		private TextView trade;
		private TextView comname;
		private TextView houlife;// 楼龄
		private TextView houarea;// 建筑面积
		private TextView houprice;// 楼盘估价
		private TextView hourefprice;// 参考原价

		private TextView houaddr; // 楼盘地址

		private TextView comitems;
		private TextView comscope;
		private TextView comcases;
		// 车辆抵押
		private TextView car_belong_city;// 归属城市
		private TextView car_appraisement;// 评估价
		private TextView car_buyprice;// 购买价格
		private TextView car_user_year_limit;// 已使用年限
		private TextView car_type;// 车辆类型

		private LinearLayout house_layout;
		private LinearLayout enterprise_layout;
		private LinearLayout car_layout;

		public LoanDetailFragment(BaseActivity activity) {
			super(activity);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.fragment_loaddetail_load_detail;
		}

		@Override
		protected void initialViews() {
			// Content stays hidden behind the placeholder until a successful response reaches
			// updateUI.
			hava_content = find(LinearLayout.class, R.id.hava_content);
			no_content = find(LinearLayout.class, R.id.no_content);
			hava_content.setVisibility(View.GONE);
			no_content.setVisibility(View.VISIBLE);
			mLoanExplain = find(TextView.class, R.id.loan_explain);
			mSetupTime = find(TextView.class, R.id.set_up_time);
			registeredCapital = find(TextView.class, R.id.registered_capital);
			netAssetValue = find(TextView.class, R.id.net_asset_value);
			trade = find(TextView.class, R.id.trade);

			house_layout = find(LinearLayout.class, R.id.house_layout);
			enterprise_layout = find(LinearLayout.class, R.id.enterprise_layout);
			// 企业借款
			comitems = find(TextView.class, R.id.comitems);
			comscope = find(TextView.class, R.id.comscope);
			comcases = find(TextView.class, R.id.comcases);
			comname = find(TextView.class, R.id.comname);
			// 房产抵押
			houprice = find(TextView.class, R.id.Houprice);
			houlife = find(TextView.class, R.id.Houlife);
			houarea = find(TextView.class, R.id.Houarea);
			hourefprice = find(TextView.class, R.id.Hourefprice);
			houaddr = find(TextView.class, R.id.Houaddr);

			car_layout = find(LinearLayout.class, R.id.car_layout);
			car_belong_city = find(TextView.class, R.id.car_belong_city);
			car_appraisement = find(TextView.class, R.id.car_appraisement);
			car_buyprice = find(TextView.class, R.id.car_buyprice);
			car_user_year_limit = find(TextView.class, R.id.car_user_year_limit);
			car_type = find(TextView.class, R.id.car_type);
			loadData();
		}

		public void setOnFragmentUiUpdateListener(
				OnFragmentUiUpdateListener listener) {
			mOnFragmentUiUpdateListener = listener;
		}

		/**
		 * Picks a block by product type: 1 enterprise, 2 or 25 house, 3 car, anything else hides
		 * all three; the loan explanation and company name are set in every case.
		 */
		private void updateUI() {
			if (mLoanContent != null) {
				if (mLoanContent.getBorrowDetailMap().getProtype() == 1) {
					house_layout.setVisibility(View.GONE);
					enterprise_layout.setVisibility(View.VISIBLE);
					car_layout.setVisibility(View.GONE);

					// 企业借款
					if (mLoanContent.getCompanyMap().getComexisttime() != null) {
						mSetupTime.setText("" + mLoanContent.getCompanyMap().getComexisttime());
					} else {
						mSetupTime.setText("");
					}
					String rc = "";
					// A registered capital of 0 shows blank; otherwise the value is truncated to
					// whole 万元, so 1200.7 shows "1200万元". Net assets follow the same rule.
					if (mLoanContent.getCompanyMap().getComregistMoney() != 0) {
						rc = String.valueOf((int) mLoanContent.getCompanyMap().getComregistMoney())
						+ "万元";
						registeredCapital.setText(rc);
					} else {
						rc = "";
						registeredCapital.setText(rc);
					}
					String net = "";
					if (mLoanContent.getCompanyMap().getComequity() != 0) {
						net = String.valueOf((int) mLoanContent.getCompanyMap().getComequity())
						+ "万元";
						netAssetValue.setText(net);
					} else {
						net = "";
						netAssetValue.setText(net);
					}
					comitems.setText(mLoanContent.getCompanyMap().getComitems());
					comscope.setText(mLoanContent.getCompanyMap().getComscope());
					comcases.setText(mLoanContent.getCompanyMap().getComcases());
					trade.setText(mLoanContent.getCompanyMap().getComindustry());
				} else if (mLoanContent.getBorrowDetailMap().getProtype() == 2
						|| mLoanContent.getBorrowDetailMap().getProtype() == 25) {
					house_layout.setVisibility(View.VISIBLE);
					enterprise_layout.setVisibility(View.GONE);
					car_layout.setVisibility(View.GONE);
					houarea.setText(mLoanContent.getHouseMap().getHouarea() + "平方米");
					houlife.setText(mLoanContent.getHouseMap().getHoulife() + "年");
					houprice.setText(mLoanContent.getHouseMap().getHouprice() + "万元");
					hourefprice.setText(mLoanContent.getHouseMap().getHourefprice() + "万元");
					houaddr.setText(mLoanContent.getHouseMap().getHouaddr());
				} else if (mLoanContent.getBorrowDetailMap().getProtype() == 3) {
					house_layout.setVisibility(View.GONE);
					car_layout.setVisibility(View.VISIBLE);
					enterprise_layout.setVisibility(View.GONE);
					car_type.setText(mLoanContent.getCarMap().getCararea());
					car_belong_city
							.setText(mLoanContent.getCarMap().getCaraddr());
					car_buyprice.setText(mLoanContent.getCarMap()
							.getCarrefprice() + "万元");
					car_appraisement.setText(mLoanContent.getCarMap()
							.getCarprice() + "万元");
					car_user_year_limit.setText(mLoanContent.getCarMap()
							.getCarlife() + "年");
				} else {
					house_layout.setVisibility(View.GONE);
					enterprise_layout.setVisibility(View.GONE);
					car_layout.setVisibility(View.GONE);
				}
				mLoanExplain.setText(mLoanContent.getBorrowDetailMap()
						.getBorrowInfo() + "");
				comname.setText(mLoanContent.getBorrowDetailMap().getCopname());
				hava_content.setVisibility(View.VISIBLE);
				no_content.setVisibility(View.GONE);
			}
			// The listener is told even when no content was loaded, so the pager height is
			// recomputed either way.
			if (mOnFragmentUiUpdateListener != null) {
				mOnFragmentUiUpdateListener.onUiUpdate();
			}
		}

		@Override
		public void onClick(View v) {

		}

		/**
		 * Only an array body is handled, using its first element, and only when resp_code is 0 and
		 * resp_msg is "Success"; other replies and failures leave the placeholder showing.
		 */
		private JsonHttpResponseHandler mLoanContentHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					org.json.JSONArray response) {
				if (statusCode == 200 && response != null) {
					JSONObject json = response.optJSONObject(0);
					if (json != null) {
						String respMsg = json.optString("resp_msg");
						int respCode = json.optInt("resp_code");
						if (respCode == 0 && "Success".equals(respMsg)) {
							mLoanContent = new LoanContent(json);
							updateUI();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

			}
		};

		@Override
		public void loadData() {
			RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
			paramsBuilder.put("token_key", LoanDetailActivity.this.getToken().getTokenKey())
					.put("call_id", System.currentTimeMillis())
					.put("format", "json").put("ie", "UTF-8");
			// Unlike the detail request, the fragment requests send the loan id as plain text.
			paramsBuilder.put("borrowId", loanId + "");
			HttpRestClient.post(getActivity(),
					"https://www.p2p-platform.example/appLoanContent.do",
					paramsBuilder.build(), mLoanContentHandler);
		}
	}

	/**
	 * Investment records page: loads all records for the loan in one request, then shows them 25
	 * at a time, adding a page of rows on each "load more" click.
	 */
	public class InvestmentRecordsFragment extends BaseMainView {
		private LinearLayout mListView;
		private OnFragmentUiUpdateListener mOnFragmentUiUpdateListener;
		/**
		 * Accumulates the records of each successful response; cleared in initialViews.
		 */
		private List<InvestmentRecord.InvestmentItem> items = new ArrayList<InvestmentRecord.InvestmentItem>();

		private JsonHttpResponseHandler mInvestmentRecordHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
			}

			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					org.json.JSONArray response) {
				if (statusCode == 200 && response != null) {
					JSONObject json = response.optJSONObject(0);
					if (json != null) {
						String respMsg = json.optString("resp_msg");
						int respCode = json.optInt("resp_code");
						if (respCode == 0 && "Success".equals(respMsg)) {
							InvestmentRecord record = new InvestmentRecord(json);
							items.addAll(record.getmItems());
							updateUI();
						}
					}
				}
				// The loading indicator is closed on any reply, successful or not.
				LoanDetailActivity.this.dismissLoading();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LoanDetailActivity.this.dismissLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};

		public InvestmentRecordsFragment(BaseActivity activity) {
			super(activity);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.fragment_loaddetail_investment_records;
		}

		public void setOnFragmentUiUpdateListener(
				OnFragmentUiUpdateListener listener) {
			mOnFragmentUiUpdateListener = listener;
		}

		/**
		 * The next page to show, starting at 1; each call of updateUI with records advances it by
		 * one.
		 */
		private int index = 1;

		private int ROWS = 25;

		/**
		 * Appends rows ROWS*(index-1) up to min(size, index*ROWS). With 60 records: first call
		 * rows 0–24 and "load more" shown; next click rows 25–49, still shown since 50 < 60; third
		 * click rows 50–59 and it hides since 75 ≥ 60.
		 */
		public void updateUI() {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			if (items.size() > 0) {
				if (items.size() > ROWS) {
					find(View.class, R.id.load_more_record).setVisibility(
							View.VISIBLE);
				}
				int max = Math.min(items.size(), index * ROWS);
				for (int i = ROWS * (index - 1); i < max; i++) {
					mListView.addView(getItemView(inflater, i));
				}
				if (mOnFragmentUiUpdateListener != null) {
					mOnFragmentUiUpdateListener.onUiUpdate();
				}
				if (index * ROWS >= items.size()) {
					find(View.class, R.id.load_more_record).setVisibility(
							View.GONE);
				}
				// From the second page on, scrolls the outer scroll view to y equal to its own
				// height after adding rows.
				if (index > 1) {
					int height = pullToScrollview.getHeight();
					pullToScrollview.scrollTo(0, height);
				}
				index++;
			} else {
				// With no records a placeholder view is appended below the header instead of rows.
				mListView.addView(inflater.inflate(R.layout.no_content_layout,
						null));
			}
		}

		@Override
		protected void initialViews() {
			items.clear();
			find(View.class, R.id.load_more_record).setOnClickListener(this);
			mListView = find(LinearLayout.class, R.id.listView);
			// The column header is the list's first child; rows are appended after it.
			mListView
					.addView(LayoutInflater
							.from(getActivity())
							.inflate(
									R.layout.item_loan_detail_investment_record_header,
									null));
			loadData();
		}

		private View getItemView(LayoutInflater inflater, int position) {
			View view = inflater.inflate(
					R.layout.item_loan_detail_investment_record, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView money = (TextView) view.findViewById(R.id.money);
			TextView date = (TextView) view.findViewById(R.id.date);
			String username = items.get(position).getUsername();
			// Only the first two characters of the user name are shown, followed by "***".
			name.setText(username.substring(0, 2) + "***");
			money.setText("" + items.get(position).getInvestAmount());
			date.setText(items.get(position).getInvestTime());
			return view;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.load_more_record:
				updateUI();
				break;
			default:
				break;
			}
		}

		@Override
		public void loadData() {
			RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
			paramsBuilder.put("token_key", LoanDetailActivity.this.getToken().getTokenKey())
					.put("call_id", System.currentTimeMillis())
					.put("format", "json").put("ie", "UTF-8");
			paramsBuilder.put("borrowId", loanId + "");
			HttpRestClient.post(getActivity(),
					"https://www.p2p-platform.example/appInvestmentRecord.do",
					paramsBuilder.build(), mInvestmentRecordHandler);
		}
	}

	/**
	 * Repayment schedule page: requests the schedule for loanId when its views are set up and
	 * appends one row per instalment.
	 */
	public class RepaymentDetailFragment extends BaseMainView {
		private LinearLayout mListView;
		private OnFragmentUiUpdateListener mOnFragmentUiUpdateListener;
		private List<RepaymentContent.RepayItem> items = new ArrayList<RepaymentContent.RepayItem>();

		/**
		 * Same response rules as the other pages: first element of an array body, resp_code 0 and
		 * "Success"; other replies and failures change nothing.
		 */
		private JsonHttpResponseHandler mRepaymentContentHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
			}

			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					org.json.JSONArray response) {
				if (statusCode == 200 && response != null) {
					JSONObject json = response.optJSONObject(0);
					if (json != null) {
						String respMsg = json.optString("resp_msg");
						int respCode = json.optInt("resp_code");
						if (respCode == 0 && "Success".equals(respMsg)) {
							RepaymentContent content = new RepaymentContent(
									json);
							items.addAll(content.getmItems());
							updateUI();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

			}
		};

		public RepaymentDetailFragment(BaseActivity activity) {
			super(activity);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.fragment_loaddetail_repayment_detail;
		}

		@Override
		protected void initialViews() {
			mListView = find(LinearLayout.class, R.id.listView);
			mListView.addView(LayoutInflater.from(getActivity()).inflate(
					R.layout.item_loan_detail_repayment_detail_header, null));
			loadData();
		}

		public void setOnFragmentUiUpdateListener(
				OnFragmentUiUpdateListener listener) {
			mOnFragmentUiUpdateListener = listener;
		}

		/**
		 * Adds every item in one pass, with no paging; the loading indicator is closed only when
		 * there was at least one item.
		 */
		public void updateUI() {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			if (items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					mListView.addView(getItemView(inflater, i));
				}
				if (mOnFragmentUiUpdateListener != null) {
					mOnFragmentUiUpdateListener.onUiUpdate();
				}
				LoanDetailActivity.this.dismissLoading();
			} else {
				mListView.addView(inflater.inflate(R.layout.no_content_layout,
						null));
			}
		}

		View getItemView(LayoutInflater inflater, int position) {
			View view = inflater.inflate(
					R.layout.item_loan_detail_repayment_detail, null);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView money = (TextView) view.findViewById(R.id.money);
			TextView status = (TextView) view.findViewById(R.id.status);
			time.setText(items.get(position).getRepayDate());
			double spi = items.get(position).getStillPI();
			// The remaining principal and interest is formatted with StringFormat.DECI_DF_6.
			String sspi = StringFormat.DECI_DF_6.format(spi);
			money.setText(sspi);

			// Status 1, 2 and 3 map to fixed labels; any other value shows blank.
			int _status = items.get(position).getRepayStatus();
			String ssta = "";
			if (_status == 1) {
				ssta = "未偿还";
			} else if (_status == 2) {
				ssta = "已偿还";
			} else if (_status == 3) {
				ssta = "偿还中";
			}
			status.setText(ssta);
			return view;
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void loadData() {
			RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
			paramsBuilder.put("token_key", LoanDetailActivity.this.getToken().getTokenKey())
					.put("call_id", System.currentTimeMillis())
					.put("format", "json").put("ie", "UTF-8");
			paramsBuilder.put("borrowId", loanId + "");
			HttpRestClient
					.post(getActivity(),
							"https://www.p2p-platform.example/appRepaymentContent.do",
							paramsBuilder.build(), mRepaymentContentHandler);
		}
	}

	/**
	 * Called by a page after it has changed its content, so the activity can resize the pager to
	 * fit.
	 */
	interface OnFragmentUiUpdateListener {
		void onUiUpdate();
	}

	/**
	 * Sets the pager, which spans the screen's width, as tall as its tallest tab's content after
	 * a tab's content has changed height, so every tab shows in full inside the scroll view.
	 */
	private void updateViewPagerHeight() {
		// Runs after each page update, since the pager sits inside the scroll view and must be
		// resized whenever a page's content grows.
		fitToTallest(mViewPager, mLoanDetailFragment, mInvestmentRecordsFragment,
				mRepaymentDetailFragment);
		mViewPager.requestLayout();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Mirrors bar moves into the text box; the text watchers then recompute the income.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int amount = 0;
		if (!TextUtils.isEmpty(invest_all_input.getText().toString())) {
			// Commas are removed before parsing, so "1,000" reads as 1000; a decimal counts in
			// whole yuan, so "150.5" reads as 150.
			amount = (int) StringFormat.string2Double(invest_all_input.getText().toString()
					.replace(",", ""));
		}
		// Writing only on a difference ends the loop: text "300" sets the bar to 300, this
		// callback reads 300 back and leaves the text alone.
		if (progress != amount) {
			invest_all_input.setText(String.valueOf(progress));
		}
	}

	/**
	 * Touch start and stop need no handling; the text box follows the bar through
	 * onProgressChanged alone.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
