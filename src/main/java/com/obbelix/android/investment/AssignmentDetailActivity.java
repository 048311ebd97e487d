/*
 * Shows one assignment of a creditor's rights. The activity reads ids from its launch intent,
 * fetches a summary over HTTP and fills the header fields. Three inner page views (loan details,
 * investment records and repayment schedule) each post their own request keyed by the borrow id
 * and fill their own layouts. The pages sit in a ViewPager kept in step with a radio-button tab
 * bar, and the tab bar is pinned to the top of a scroll view as the user scrolls. Each page
 * reports through OnFragmentUiUpdateListener after adding content so the pager can be refitted,
 * and the action button's behaviour depends on the mode stored in btnStatus.
 */
package com.obbelix.android.investment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.obbelix.android.investment.model.CreditorDetail;
import com.obbelix.android.investment.model.InvestmentRecord;
import com.obbelix.android.investment.model.LoanContent;
import com.obbelix.android.investment.model.RepaymentContent;
import com.obbelix.android.login.LoginActivity;
import com.handmark.pulltorefresh.library.PullToScrollview;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

public class AssignmentDetailActivity extends BaseActivity implements PullToScrollview.OnScrollListener {
    /**
     * Callback each page view fires after adding content. The activity answers by refitting the
     * pager's height so rows added later are not clipped by the scroll view.
     */
    interface OnFragmentUiUpdateListener {
        void onUiUpdate();
    }
    private RadioGroup mTabBar;
    /**
     * Page positions. They must match the order views are added to the pager list in onCreate and
     * the switch cases in both listeners below.
     */
    private static final int INDEX_ASSIGNMENT_DETAIL = 0;
    private static final int INDEX_ASSIGNMENT_RECORDS = 1;
    private static final int INDEX_ASSIGNMENT_REPAYMENT_DETAIL = 2;
    /**
     * Moves the pager to the page of the checked tab. Ids other than the three tab buttons are
     * ignored.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.assignment_detail: {
                    mViewPager.setCurrentItem(INDEX_ASSIGNMENT_DETAIL);
                    break;
                }
                case R.id.assignment_records: {
                    mViewPager.setCurrentItem(INDEX_ASSIGNMENT_RECORDS);
                    break;
                }
                case R.id.assignment_repayment_detail: {
                    mViewPager.setCurrentItem(INDEX_ASSIGNMENT_REPAYMENT_DETAIL);
                    break;
                }
            }
        }
    };
    /**
     * Reverse of mOnCheckedChangeListener: a swipe checks the matching tab, so the tab bar and
     * pager always show the same index. Positions outside the three constants are ignored.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case INDEX_ASSIGNMENT_DETAIL: {
                    mTabBar.check(R.id.assignment_detail);
                    break;
                }
                case INDEX_ASSIGNMENT_RECORDS: {
                    mTabBar.check(R.id.assignment_records);
                    break;
                }
                case INDEX_ASSIGNMENT_REPAYMENT_DETAIL: {
                    mTabBar.check(R.id.assignment_repayment_detail);
                    break;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private View mReturnBtn;
    private ViewPager mViewPager;
    private MyPagerAdapter mAdapter;
    private CreditorDetailFragment mCreditorDetailFragment;
    private InvestmentRecordsFragment mInvestmentRecordsFragment;
    private RepaymentDetailFragment mRepaymentDetailFragment;
    private Button mInvestmentBtn;
    /**
     * Sent as creId in the summary request. Read from the intent, and 0 when the extra is absent.
     */
    private int creditorId = 0;
    /**
     * Borrow id used by all three page requests. It must be set before the pages' initialViews
     * run, because they start loading at once.
     */
    private int mBorrowId = 0 ;
    /**
     * Passed to StringFormat to choose the action button's label, background and text colour. The
     * intent default of 0 replaces the initial 1.
     */
    private int state = 1;
    private RelativeLayout mTabLayout;
    private RelativeLayout no_content_layout;
    /**
     * Summary container, shown only once creditor details arrive. no_content_layout is the
     * placeholder visible until then.
     */
    private RelativeLayout hava_content_layout;

    // Keeps the tab bar pinned to the top once the scroll view moves past it
    @Override
    public void onScroll(int scrollY) {
        // How far the scroll has passed the top of mTabLayout, never negative. With mTabLayout at
        // top 400, scrollY 550 gives 150, so the bar is laid out 150 px down and stays at the
        // visible top; scrollY 300 gives 0 and the bar sits in its usual place.
        int top = Math.max(scrollY - mTabLayout.getTop(), 0);
        // Positions the bar with a direct layout call rather than layout params, so any later
        // layout pass puts it back; the global layout listener in onCreate reapplies this.
        mTabBar.layout(0, top, mTabBar.getWidth(), top + mTabBar.getHeight());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        creditorId = intent.getIntExtra("main_creditor_item_id", 0);
        mBorrowId = intent.getIntExtra("borrowId", 0);
        state = intent.getIntExtra("state", 0);
        hava_content_layout = find(RelativeLayout.class, R.id.hava_content_layout);
        no_content_layout = find(RelativeLayout.class, R.id.no_content_layout);
        // The placeholder stays until updateCreditDetail swaps the two layouts.
        hava_content_layout.setVisibility(View.GONE);
        no_content_layout.setVisibility(View.VISIBLE);
        mReturnBtn = find(View.class, R.id.assignment_return_btn);
        mReturnBtn.setOnClickListener(this);
        // The pages are built around this activity and given the shared listener before any view
        // work, so even their first UI update can reach updateViewPagerHeight.
        mCreditorDetailFragment = new CreditorDetailFragment(this);
        mInvestmentRecordsFragment = new InvestmentRecordsFragment(this);
        mRepaymentDetailFragment = new RepaymentDetailFragment(this);
        mCreditorDetailFragment.setOnFragmentUiUpdateListener(mOnFragmentUiUpdateListener);
        mInvestmentRecordsFragment.setOnFragmentUiUpdateListener(mOnFragmentUiUpdateListener);
        mRepaymentDetailFragment.mOnFragmentUiUpdateListener = mOnFragmentUiUpdateListener;


        // Each page's layout is inflated here and handed over with setmView before initialViews,
        // whose find lookups and network load rely on that view.
        View v_Detail = LayoutInflater.from(this).inflate(mCreditorDetailFragment.getLayoutId(), null);
        mCreditorDetailFragment.setmView(v_Detail);
        View v_Investment = LayoutInflater.from(this).inflate(mInvestmentRecordsFragment.getLayoutId(), null);
        mInvestmentRecordsFragment.setmView(v_Investment);
        View v_Repayment = LayoutInflater.from(this).inflate(mRepaymentDetailFragment.getLayoutId(), null);
        mRepaymentDetailFragment.setmView(v_Repayment);


        // initialViews also fires each page's request, which is why mBorrowId is read from the
        // intent earlier in this method.
        mCreditorDetailFragment.initialViews();
        mInvestmentRecordsFragment.initialViews();
        mRepaymentDetailFragment.initialViews();

        // List order defines the page positions and must match INDEX_ASSIGNMENT_DETAIL, _RECORDS
        // and _REPAYMENT_DETAIL.
        List<View> listView = new ArrayList<View>();
        listView.add(v_Detail);
        listView.add(v_Investment);
        listView.add(v_Repayment);
        mViewPager = find(ViewPager.class, R.id.assignment_viewPager);
        mAdapter = new MyPagerAdapter(listView);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mTabBar = find(RadioGroup.class, R.id.assignment_tab_bar);
        //设置切换监听
        mTabBar.setOnCheckedChangeListener(mOnCheckedChangeListener);
        //设置默认选中第一个
        mTabBar.check(R.id.assignment_detail);
        //初始化投资按钮
        mInvestmentBtn = find(Button.class, R.id.assignment_investment_btn);
        mInvestmentBtn.setOnClickListener(this);
        mTabLayout = find(RelativeLayout.class, R.id.tabLayout);
        pullToScrollview = find(PullToScrollview.class, R.id.scrollView);
        pullToScrollview.setOnScrollListener(this);
        // Re-runs the pinning after every layout pass, since a relayout resets the position that
        // onScroll set with its direct layout call.
        findViewById(R.id.parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScroll(pullToScrollview.getScrollY());
            }
        });
        // The loading message is dismissed here only in the offline branch. Otherwise it stays up
        // until the investment-records handler finishes, on success or failure.
        showLoading("债权详情加载中...");
        if(!DisplayUtil.isNetworkAvailable(getApplicationContext())){
            dismissLoading();
            DisplayUtil.showCustomDialog(this);
        }else{
            RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
            // Common parameters sent with every request in this class: the token, a timestamp as
            // call id, the format and the encoding.
            paramsBuilder.put("token_key", getToken().getTokenKey())
                    .put("call_id", System.currentTimeMillis())
                    .put("format", "json")
                    .put("ie", "UTF-8");
            paramsBuilder.put("creId", creditorId);
            HttpRestClient.post(this, "https://www.p2p-platform.example/appCreditorDetail.do", paramsBuilder.build(), mAppCreditorDetailsResponseHandler);
        }
        // Chooses the button mode. An empty token gives 10 (leads to login), and a user whose
        // isSync is not "1" gets 11. Otherwise btnStatus stays 0 and the look comes from state.
        // handleAssgnBtnEvts branches on the same values.
        if (TextUtils.isEmpty(getToken().getTokenKey())) {
            String label = getString(R.string.investment_btnlabel_project_10);
            mInvestmentBtn.setText(label);
            btnStatus = 10;
        } else if (!getUserInfo().getIsSync().equals("1")) {
            String label = getString(R.string.investment_btnlabel_project_11);
            mInvestmentBtn.setText(label);
            btnStatus = 11;
        } else {
            mInvestmentBtn.setText(StringFormat.getAssignBtnLabel(state, this));
            mInvestmentBtn.setBackgroundResource(StringFormat.getAssignmentBtnDrawable(state, 1, this));
            mInvestmentBtn.setTextColor(StringFormat.getAssignmentTxtColor(state, 1, this));
        }
    }
    private PullToScrollview pullToScrollview ;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_assignment_detail;
    }
    /**
     * Accepts the summary reply either as a bare object or as the first element of an array. Both
     * paths need resp_msg "Success" and build creditorDetail from creditordetail before rendering;
     * any other reply leaves the placeholder up.
     */
    private JsonHttpResponseHandler mAppCreditorDetailsResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (statusCode == HttpStatus.SC_OK && response != null) {
                String respMsg = response.optString("resp_msg");
                if ("Success".equals(respMsg)) {
                    JSONObject jcreditorDetail = response.optJSONObject("creditordetail");
                    creditorDetail = new CreditorDetail(jcreditorDetail);
                    updateCreditDetail();
                }
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            if (statusCode == HttpStatus.SC_OK && response != null) {
                JSONObject jsonData = response.optJSONObject(0);
                if (jsonData != null) {
                    String respMsg = jsonData.optString("resp_msg");
                    if ("Success".equals(respMsg)) {
                        JSONObject jcreditorDetail = jsonData.optJSONObject("creditordetail");
                        creditorDetail = new CreditorDetail(jcreditorDetail);
                        updateCreditDetail();
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failed request only shows the dialog. The loading message is left for the records
            // handler to dismiss.
            DisplayUtil.showCustomDialog(AssignmentDetailActivity.this.getApplicationContext());
        }
    };
    private CreditorDetail creditorDetail = null;
    /**
     * Shared by all three pages. Every report from any page refits the pager height.
     */
    OnFragmentUiUpdateListener mOnFragmentUiUpdateListener = new OnFragmentUiUpdateListener() {
        @Override
        public void onUiUpdate() {
            updateViewPagerHeight();
        }
    };
    /**
     * Fills the summary header from creditorDetail and only then reveals the content layout. Does
     * nothing while creditorDetail is still null.
     */
    private void updateCreditDetail() {
        if (creditorDetail != null) {
            TextView tvDetaiTitle = find(TextView.class, R.id.assignment_detail_title);
            tvDetaiTitle.setText(creditorDetail.getBorrowTitle());

            TextView tvCDAmt = find(TextView.class, R.id.assignment_cdamt);
            // Amounts use two decimals with a yuan suffix, so 1234.5 becomes "1234.50元". The
            // annual rate below adds a percent sign; the real income rate does not.
            tvCDAmt.setText(String.format("%.2f元", creditorDetail.getCreditDealAmt()));

            TextView tvCAmt = find(TextView.class, R.id.assignment_camt);
            tvCAmt.setText(String.format("%.2f元", creditorDetail.getCreditAmt()));

            TextView tvRIRate = find(TextView.class, R.id.assignment_riRate);
            tvRIRate.setText(String.format("%.2f", creditorDetail.getRealIncomeRate()));

            TextView tvANRate = find(TextView.class, R.id.assignment_anRate);
            tvANRate.setText(String.format("%.2f%%", creditorDetail.getAnnualRate()));

            TextView tvrDays = find(TextView.class, R.id.assignment_rDays);
            // More than one usable period shows months, so 3 gives "3个月". One or fewer falls back
            // to remaining days, so 20 gives "20天".
            if (creditorDetail.getUsablePeriods() > 1) {
                tvrDays.setText(String.format("%d个月", creditorDetail.getUsablePeriods()));
            } else {
                tvrDays.setText(String.format("%d天", creditorDetail.getResidueDays()));
            }

            TextView tvdLine = find(TextView.class, R.id.assignment_deadline);
            // Deadline number followed by whatever unit text the model supplies.
            tvdLine.setText(String.format("%d", creditorDetail.getDeadline())
                    + creditorDetail.getTimeLimitUnitText());
            hava_content_layout.setVisibility(View.VISIBLE);
            no_content_layout.setVisibility(View.GONE);

            TextView repayment = find(TextView.class, R.id.repayment);
            repayment.setText(creditorDetail.getPaymentModeString(AssignmentDetailActivity.this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the summary again every time the activity comes to the foreground, so figures
        // refresh after returning from login or the assignment screen. The same handler renders
        // the reply.
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
        paramsBuilder.put("token_key", getToken().getTokenKey())
                .put("call_id", System.currentTimeMillis())
                .put("format", "json")
                .put("ie", "UTF-8");
        paramsBuilder.put("creId", creditorId);
        HttpRestClient.post(this, "https://www.p2p-platform.example/appCreditorDetail.do", paramsBuilder.build(), mAppCreditorDetailsResponseHandler);
    }

    /**
     * Button mode set in onCreate: 10, 11, or 0 when neither applies, which falls to the last
     * branch of handleAssgnBtnEvts.
     */
    private int btnStatus;

    /**
     * Acts on the button mode: mode 10 opens login, mode 11 opens the third-party payment state
     * screen, and anything else opens the assignment screen when allowed.
     */
    private void handleAssgnBtnEvts() {
        if (btnStatus == 10) {
            Intent intent = new Intent(AssignmentDetailActivity.this, LoginActivity.class);
            if (getIntent() != null) {
                // The launching intent is handed to the login screen under the "go to" extra.
                intent.putExtra("go to", getIntent());
            }
            AssignmentDetailActivity.this.startActivity(intent);
        } else if (btnStatus == 11) {
            Intent intent = new Intent(AssignmentDetailActivity.this,
                    OpenThirdPartPaymentStateActivity.class);
            // The state extra is a text label the payment state screen receives.
            intent.putExtra("state", "未开通");
            startActivity(intent);
        } else {
            // Opens the assignment screen only when details have loaded and their status is 1.
            // Otherwise the tap does nothing.
            if (creditorDetail != null && creditorDetail.getStatus() == 1) {
                Intent intent = new Intent(AssignmentDetailActivity.this, AssignmentActivity.class);
                intent.putExtra("id", creditorDetail.getId());
                startActivity(intent);
            }

        }
    }

    @Override
    public void onClick(View view) {
        // The same handler serves the return button, which closes the page, and the action button.
        switch (view.getId()) {
            case R.id.assignment_return_btn:
                finish();
                break;
            case R.id.assignment_investment_btn:
                handleAssgnBtnEvts();
                break;
        }
    }

    /**
     * Sets the pager, which spans the screen's width, as tall as its tallest tab's content, so every
     * tab shows in full inside the scroll view.
     */
    private void updateViewPagerHeight() {
        fitToTallest(mViewPager, mCreditorDetailFragment, mInvestmentRecordsFragment,
                mRepaymentDetailFragment);
        // Asks for a new layout pass so the pager takes the height set just before.
        mViewPager.requestLayout();
    }

    /**
     * Loan-details page. It requests loan content for mBorrowId and shows at most one asset block
     * (enterprise, house or car), chosen by protype, plus shared description fields.
     */
    public class CreditorDetailFragment extends BaseMainView {
        private LinearLayout hava_content;
        private LinearLayout no_content;
        private TextView comname;
        private TextView mLoanExplain;
        private TextView mSetupTime;
        private TextView registeredCapital;
        private TextView netAssetValue;
        private TextView trade;
        private LinearLayout house_layout;
        private LinearLayout enterprise_layout;
        private LinearLayout car_layout;
        private TextView comitems;
        private TextView comscope;
        private TextView comcases;
        private TextView houprice;
        private TextView houlife;
        private TextView houarea;
        private TextView hourefprice;
        private TextView houaddr;
        // 车业务
        private TextView car_type;
        private TextView car_belong_city;
        private TextView car_buyprice;
        private TextView car_appraisement;
        private TextView car_user_year_limit;

        private LoanContent mLoanContent;
        private OnFragmentUiUpdateListener mOnFragmentUiUpdateListener;

        public CreditorDetailFragment(AssignmentDetailActivity assignmentDetailActivity) {
            super(assignmentDetailActivity);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_creditordetail_detail;
        }

        @Override
        protected void initialViews() {
            // The placeholder stays visible until updateUI receives loan content.
            hava_content = find(LinearLayout.class, R.id.hava_content);
            no_content = find(LinearLayout.class, R.id.no_content);
            hava_content.setVisibility(View.GONE);
            no_content.setVisibility(View.VISIBLE);

            mLoanExplain = find(TextView.class, R.id.creditor_detail);
            mSetupTime = find(TextView.class, R.id.set_up_time);
            registeredCapital = find(TextView.class, R.id.registered_capital);
            netAssetValue = find(TextView.class, R.id.net_asset_value);
            trade = find(TextView.class, R.id.trade);
            house_layout = find(LinearLayout.class, R.id.house_layout);
            enterprise_layout = find(LinearLayout.class, R.id.enterprise_layout);
            comitems = find(TextView.class, R.id.comitems);
            comscope = find(TextView.class, R.id.comscope);
            comcases = find(TextView.class, R.id.comcases);
            comname = find(TextView.class, R.id.comname);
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

            // Starts the request as soon as views are found. Its handler calls updateUI.
            loadData();
        }

        public void setOnFragmentUiUpdateListener(OnFragmentUiUpdateListener l) {
            mOnFragmentUiUpdateListener = l;
        }

        /**
         * Renders mLoanContent when present. It always notifies the listener afterwards, so the
         * pager is refitted whether or not content arrived.
         */
        private void updateUI() {
            if (mLoanContent != null) {

                // protype 1 shows the enterprise block, 2 or 25 the house block and 3 the car
                // block. Each branch hides the other two blocks.
                if (mLoanContent.getBorrowDetailMap().getProtype() == 1) {
                    house_layout.setVisibility(View.GONE);
                    car_layout.setVisibility(View.GONE);
                    enterprise_layout.setVisibility(View.VISIBLE);
                    // A null setup time is shown blank rather than as the text "null".
                    if (mLoanContent.getCompanyMap().getComexisttime() != null) {
                        mSetupTime.setText(mLoanContent.getCompanyMap().getComexisttime() + "");
                    } else {
                        mSetupTime.setText("");
                    }


                    // A zero amount is shown blank. Others are cut to whole numbers before the
                    // suffix, so 500.8 becomes "500万元".
                    if (mLoanContent.getCompanyMap().getComregistMoney() != 0) {
                        registeredCapital.setText((int) mLoanContent.getCompanyMap().getComregistMoney() + "万元");
                    } else {
                        registeredCapital.setText("");
                    }


                    if (mLoanContent.getCompanyMap().getComequity() != 0) {
                        netAssetValue.setText((int) mLoanContent.getCompanyMap().getComequity() + "万元");
                    } else {
                        netAssetValue.setText("");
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
                    hourefprice.setText(mLoanContent.getHouseMap().getHourefprice()
                            + "万元");
                    houaddr.setText(mLoanContent.getHouseMap().getHouaddr());
                } else if (mLoanContent.getBorrowDetailMap().getProtype() == 3) {
                    house_layout.setVisibility(View.GONE);
                    car_layout.setVisibility(View.VISIBLE);
                    enterprise_layout.setVisibility(View.GONE);
                    car_type.setText(mLoanContent.getCarMap().getCararea());
                    car_belong_city.setText(mLoanContent.getCarMap().getCaraddr());
                    car_buyprice.setText(mLoanContent.getCarMap().getCarrefprice()
                            + "万元");
                    car_appraisement.setText(mLoanContent.getCarMap().getCarprice()
                            + "万元");
                    car_user_year_limit.setText(mLoanContent.getCarMap().getCarlife() + "年");
                } else {
                    // Any other protype hides all three asset blocks and leaves only the shared
                    // fields below.
                    house_layout.setVisibility(View.GONE);
                    enterprise_layout.setVisibility(View.GONE);
                    car_layout.setVisibility(View.GONE);
                }
                // Concatenating with "" turns a null borrow info into the text "null" rather than
                // failing.
                mLoanExplain.setText(mLoanContent.getBorrowDetailMap().getBorrowInfo() + "");
                comname.setText(mLoanContent.getBorrowDetailMap().getCopname());
                hava_content.setVisibility(View.VISIBLE);
                no_content.setVisibility(View.GONE);

            }

            if (mOnFragmentUiUpdateListener != null)
                mOnFragmentUiUpdateListener.onUiUpdate();

        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Posts the loan-content request with the shared parameters and the borrow id.
         */
        @Override
        public void loadData() {
            RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
            paramsBuilder.put("token_key", getActivity().getToken().getTokenKey())
                    .put("call_id", System.currentTimeMillis())
                    .put("format", "json")
                    .put("ie", "UTF-8");
            paramsBuilder.put("borrowId", mBorrowId);
            HttpRestClient.post(getActivity(), "https://www.p2p-platform.example/appLoanContent.do", paramsBuilder.build(), mLoanContentHandler);

        }

        /**
         * Renders only when the first array element has resp_code 0 and resp_msg "Success". There
         * is no failure override, so errors leave the placeholder showing.
         */
        private JsonHttpResponseHandler mLoanContentHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                if (statusCode == HttpStatus.SC_OK && response != null) {
                    JSONObject json = response.optJSONObject(0);
                    if (json != null) {
                        String respMsg = json.optString("resp_msg");
                        int respCode = json.optInt("resp_code");
                        if (respCode == 0) {
                            if ("Success".equals(respMsg)) {
                                mLoanContent = new LoanContent(json);
                                updateUI();
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Investment-records page with local paging. The whole list arrives in one reply, and each
     * updateUI call appends the next 25 rows, driven by the load-more view.
     */
    public class InvestmentRecordsFragment extends BaseMainView {
        private LinearLayout mListView;

        /**
         * Every record from the reply. Rows are inflated from it a page at a time.
         */
        private List<InvestmentRecord.InvestmentItem> items = new ArrayList<>();
        private OnFragmentUiUpdateListener mOnFragmentUiUpdateListener;
        private JsonHttpResponseHandler mInvestmentRecordHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                if (statusCode == HttpStatus.SC_OK && response != null) {
                    JSONObject json = response.optJSONObject(0);
                    if (json != null) {
                        String respMsg = json.optString("resp_msg");
                        int respCode = json.optInt("resp_code");
                        if (respCode == 0) {
                            if ("Success".equals(respMsg)) {
                                InvestmentRecord record = new InvestmentRecord(json);
                                // Records are appended, so a second successful reply would add to
                                // the list rather than replace it.
                                items.addAll(record.getmItems());
                                updateUI();
                            }
                        }
                    }
                }
                // Dismisses the activity-wide loading message shown in onCreate, whatever the
                // reply held.
                AssignmentDetailActivity.this.dismissLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AssignmentDetailActivity.this.dismissLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };

        public InvestmentRecordsFragment(AssignmentDetailActivity assignmentDetailActivity) {
            super(assignmentDetailActivity);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_loaddetail_investment_records;
        }

        public void setOnFragmentUiUpdateListener(OnFragmentUiUpdateListener l) {
            mOnFragmentUiUpdateListener = l;
        }

        /**
         * Appends the page numbered index, then advances index. The load-more view shows while
         * rows remain and hides once they run out. An empty list gets a no-content row instead,
         * and the listener is not notified.
         */
        public void updateUI() {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            if (items.size() > 0) {
                int pageSize = 25;
                // With 60 records, more than one page exists, so load-more is shown on the first
                // call.
                if (items.size() > pageSize) {
                    find(View.class, R.id.load_more_record).setVisibility(View.VISIBLE);
                }
                // Page bounds, for example with 60 records: index 1 covers rows 0 to 24, index 2
                // rows 25 to 49, and index 3 rows 50 to 59, because max is capped at the list
                // size.
                int max = Math.min(items.size(), index * pageSize);
                for (int i = pageSize * (index - 1); i < max; i++) {
                    mListView.addView(getItemView(inflater, i));
                }
                if (mOnFragmentUiUpdateListener != null) {
                    mOnFragmentUiUpdateListener.onUiUpdate();
                }
                // On the last page, index 3 × 25 = 75 ≥ 60, so load-more disappears.
                if ((index * pageSize) >= items.size()) {
                    find(View.class, R.id.load_more_record).setVisibility(View.GONE);
                }
                if (index > 1) {
                    // From the second page on, the scroll view moves down by its own height so the
                    // newly added rows come into view.
                    int height = AssignmentDetailActivity.this.pullToScrollview.getHeight();
                    AssignmentDetailActivity.this.pullToScrollview.scrollTo(0, height);
                }
                // Advances to the next page only after the current one is shown. A later load-more
                // tap continues from here.
                index++;
                return;
            }
            mListView.addView(inflater.inflate(R.layout.no_content_layout, null));
        }

        /**
         * 1-based number of the next page to show. Only updateUI advances it.
         */
        private int index = 1;

        @Override
        protected void initialViews() {
            // Starts from an empty list and a single header row before loading.
            items.clear();
            find(View.class, R.id.load_more_record).setOnClickListener(this);
            mListView = find(LinearLayout.class, R.id.listView);
            mListView.addView(LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_loan_detail_investment_record_header, null));
            loadData();
        }

        private View getItemView(LayoutInflater inflater, int position) {
            View view = inflater.inflate(R.layout.item_loan_detail_investment_record, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView money = (TextView) view.findViewById(R.id.money);
            TextView date = (TextView) view.findViewById(R.id.date);
            String username = items.get(position).getUsername();
            // Shows only the first two characters of the username followed by "***", so "zhangsan"
            // becomes "zh***".
            name.setText(username.substring(0, 2) + "***");
            money.setText(items.get(position).getInvestAmount() + "");
            date.setText(items.get(position).getInvestTime());
            return view;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.load_more_record: {
                    updateUI();
                    break;
                }
            }
        }

        @Override
        public void loadData() {
            RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
            paramsBuilder.put("token_key", AssignmentDetailActivity.this.getToken().getTokenKey())
                    .put("call_id", System.currentTimeMillis())
                    .put("format", "json")
                    .put("ie", "UTF-8");
            paramsBuilder.put("borrowId", "" + mBorrowId);
            HttpRestClient.post(getActivity(), "https://www.p2p-platform.example/appInvestmentRecord.do", paramsBuilder.build(), mInvestmentRecordHandler);
        }
    }

    /**
     * Repayment-schedule page. It requests the repayment rows for mBorrowId and shows them all at
     * once under a header row.
     */
    private class RepaymentDetailFragment extends BaseMainView {
        private LinearLayout mListView;
        private OnFragmentUiUpdateListener mOnFragmentUiUpdateListener;

        private List<RepaymentContent.RepayItem> items = new ArrayList<>();

        public RepaymentDetailFragment(AssignmentDetailActivity assignmentDetailActivity) {
            super(assignmentDetailActivity);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_loaddetail_repayment_detail;
        }

        @Override
        protected void initialViews() {
            // Starts from an empty list and a single header row before loading.
            items.clear();
            mListView = find(LinearLayout.class, R.id.listView);
            mListView.addView(LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_loan_detail_repayment_detail_header, null));
            loadData();
        }

        public void updateUI() {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            if (items.size() > 0) {
                // Adds every row in one pass, with no paging, then asks for the pager to be
                // refitted.
                for (int i = 0; i < items.size(); i++) {
                    mListView.addView(getItemView(inflater, i));
                }
                if (mOnFragmentUiUpdateListener != null) {
                    mOnFragmentUiUpdateListener.onUiUpdate();
                }
                return;
            }
            // An empty schedule gets a no-content row without notifying the listener, so the pager
            // height is not refitted for it.
            mListView.addView(inflater.inflate(R.layout.no_content_layout, null));
        }

        private View getItemView(LayoutInflater inflater, int position) {
            View view = inflater.inflate(R.layout.item_loan_detail_repayment_detail, null);
            TextView time = (TextView) view.findViewById(R.id.time);
            TextView money = (TextView) view.findViewById(R.id.money);
            TextView status = (TextView) view.findViewById(R.id.status);
            time.setText(items.get(position).getRepayDate());
            money.setText(items.get(position).getStillPI() + "");
            // Status 1 reads as not repaid, 2 as repaid and 3 as repaying. Any other value leaves
            // the status text as the layout defines it.
            int type = items.get(position).getRepayStatus();
            if (type == 1) {
                status.setText("未偿还");
            } else if (type == 2) {
                status.setText("已偿还");
            } else if (type == 3) {
                status.setText("偿还中");
            }
            return view;
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void loadData() {
            RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
            paramsBuilder.put("token_key", AssignmentDetailActivity.this.getToken().getTokenKey())
                    .put("call_id", System.currentTimeMillis())
                    .put("format", "json")
                    .put("ie", "UTF-8");
            paramsBuilder.put("borrowId", "" + mBorrowId);
            HttpRestClient.post(getActivity(), "https://www.p2p-platform.example/appRepaymentContent.do", paramsBuilder.build(), mRepaymentContentHandler);
        }

        /**
         * Renders only when the first array element has resp_code 0 and resp_msg "Success". Rows
         * are appended to items before updateUI draws them.
         */
        private JsonHttpResponseHandler mRepaymentContentHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                if (statusCode == HttpStatus.SC_OK && response != null) {
                    JSONObject json = response.optJSONObject(0);
                    if (json != null) {
                        String respMsg = json.optString("resp_msg");
                        int respCode = json.optInt("resp_code");
                        if (respCode == 0) {
                            if ("Success".equals(respMsg)) {
                                RepaymentContent content = new RepaymentContent(json);
                                items.addAll(content.getmItems());
                                updateUI();
                            }
                        }
                    }
                }
            }
        };
    }

}
