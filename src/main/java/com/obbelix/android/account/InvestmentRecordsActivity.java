/*
 * Shows a user's investment records as three swipeable pages in a ViewPager, with one tab label
 * and one underline above each page. Each page is an inner class that extends BaseMainView and
 * keeps its own list, adapter, page counter and response handler. All three pages post to the same
 * endpoint and differ in the investType they send. Tab clicks and swipes both pass through
 * changview, which highlights the chosen tab and calls that page's loadData, and the page fetches
 * only on its first load. After that, pull-down reloads from page 1 and pull-up appends the next
 * page, and every reply goes through the page's handler into handleInvestList.
 */
package com.obbelix.android.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.BaseMainView;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.adapter.MyPagerAdapter;
import com.obbelix.android.base.adapter.RecordAdapter;
import com.obbelix.android.base.model.InvestmentRecordModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *投资记录
 */
public class InvestmentRecordsActivity extends BaseActivity {
    /**
     * The back button plus the three tab labels and their underline views. changview recolours and
     * resizes all six tab views together, so each one must exist in the layout.
     */
    private TextView return_btn, record_before,record_before_line,record_center_line,record_after_line,
            record_center, record_after;
    /**
     * One page object per tab. Each keeps its own rows and paging state, so loading one page never
     * touches another.
     */
    private RecordBeforeFragment mRecordBeforeFragmnet;
    private RecordCenterFragment mRecordCenterFragmnet;
    private RecordAfterFragment mRecordAfterFragmnet;
    /**
     * Holds the three inflated page views at positions 0, 1 and 2, which match tab numbers 1, 2
     * and 3 in changview.
     */
    private ViewPager mViewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return_btn = find(TextView.class, R.id.return_btn);
        return_btn.setOnClickListener(this);

        record_after = find(TextView.class, R.id.record_after);
        record_center = find(TextView.class, R.id.record_center);
        record_before = find(TextView.class, R.id.record_before);
        record_before.setOnClickListener(this);
        record_center.setOnClickListener(this);
        record_after.setOnClickListener(this);
        record_before_line=find(TextView.class,R.id.record_before_line);
        record_center_line=find(TextView.class,R.id.record_center_line);
        record_after_line=find(TextView.class,R.id.record_after_line);


        // Each page gets the activity so its replies can use the activity's token, loading
        // indicator and dialog.
        mRecordBeforeFragmnet = new RecordBeforeFragment(this);
        mRecordCenterFragmnet = new RecordCenterFragment(this);
        mRecordAfterFragmnet = new RecordAfterFragment(this);

        // Every page receives its inflated view through setmView before any initialViews call, and
        // initialViews then looks up that page's widgets with find.
        LayoutInflater mLi = LayoutInflater.from(this);
        View before_view = mLi.inflate(mRecordBeforeFragmnet.getLayoutId(), null);
        mRecordBeforeFragmnet.setmView(before_view);

        View center_view = mLi.inflate(mRecordCenterFragmnet.getLayoutId(), null);
        mRecordCenterFragmnet.setmView(center_view);

        View after_view = mLi.inflate(mRecordAfterFragmnet.getLayoutId(), null);
        mRecordAfterFragmnet.setmView(after_view);

        List<View> viewList = new ArrayList<>();// 将要分页显示的View装入数组中
        viewList.add(before_view);
        viewList.add(center_view);
        viewList.add(after_view);

        // initialViews wires the adapter and refresh callbacks and creates the response handler.
        // No request is sent here, because fetching waits for loadData.
        mRecordBeforeFragmnet.initialViews();
        mRecordCenterFragmnet.initialViews();
        mRecordAfterFragmnet.initialViews();

        mViewPager = find(ViewPager.class, R.id.investment_record_viewPager);
        // The view list is in before, center, after order, so pager position p shows the page for
        // tab p + 1.
        MyPagerAdapter mAdapter = new MyPagerAdapter(viewList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Runs when the user swipes and when setCurrentItem moves to another page.
                // Position 0 to 2 becomes tab 1 to 3, for example position 2 calls changview(3).
                changview(position + 1);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Any non-null "changview" extra opens on position 1. That differs from the starting
        // position 0, so onPageSelected fires and changview(2) loads the centre page. Without the
        // extra, changview(1) is called directly, because the initial page 0 never fires
        // onPageSelected.
        if (getIntent().getStringExtra("changview")!=null) {
            mViewPager.setCurrentItem(1);
        }else {

            changview(1);
        }
    }
   /**
    * Colours tab num orange and gives it a 4-pixel orange underline. The other two tabs get dark
    * grey text and 2-pixel underlines in the line colour, and then the chosen page's loadData
    * runs. Each branch sets all three tabs, so the result does not depend on the previous tab. A
    * num other than 1, 2 or 3 changes nothing.
    */
   private void changview(int num){
       if (num==1){
           record_before.setTextColor(getResources().getColor(R.color.orange));
           record_before_line.setBackgroundColor(getResources().getColor(R.color.orange));

           record_center.setTextColor(Color.parseColor("#333333"));
           record_center_line.setBackgroundColor(getResources().getColor(R.color.line));

           record_after.setTextColor(Color.parseColor("#333333"));
           record_after_line.setBackgroundColor(getResources().getColor(R.color.line));
           // Heights are raw pixels. The cast requires each underline view to sit inside a
           // LinearLayout.
           LinearLayout.LayoutParams linearParams1 =(LinearLayout.LayoutParams) record_before_line.getLayoutParams();
           linearParams1.height=4;
           record_before_line.setLayoutParams(linearParams1);
           LinearLayout.LayoutParams linearParams2 =(LinearLayout.LayoutParams) record_center_line.getLayoutParams();
           linearParams2.height=2;
           record_center_line.setLayoutParams(linearParams2);
           LinearLayout.LayoutParams linearParams3 =(LinearLayout.LayoutParams) record_after_line.getLayoutParams();
           linearParams3.height=2;
           record_after_line.setLayoutParams(linearParams3);
           // loadData sends a request only the first time it is called, so returning to this tab
           // keeps the rows already shown.
           mRecordBeforeFragmnet.loadData();

       }else  if (num==2){
           record_center.setTextColor(getResources().getColor(R.color.orange));
           record_center_line.setBackgroundColor(getResources().getColor(R.color.orange));

           record_before.setTextColor(Color.parseColor("#333333"));
           record_before_line.setBackgroundColor(getResources().getColor(R.color.line));

           record_after.setTextColor(Color.parseColor("#333333"));
           record_after_line.setBackgroundColor(getResources().getColor(R.color.line));

           LinearLayout.LayoutParams linearParams1 =(LinearLayout.LayoutParams) record_before_line.getLayoutParams();
           linearParams1.height=2;
           record_before_line.setLayoutParams(linearParams1);
           LinearLayout.LayoutParams linearParams2 =(LinearLayout.LayoutParams) record_center_line.getLayoutParams();
           linearParams2.height=4;
           record_center_line.setLayoutParams(linearParams2);
           LinearLayout.LayoutParams linearParams3 =(LinearLayout.LayoutParams) record_after_line.getLayoutParams();
           linearParams3.height=2;
           record_after_line.setLayoutParams(linearParams3);
           // A click on this tab reaches here twice, once from onClick and again from
           // onPageSelected after setCurrentItem(1). The second loadData sends nothing.
           mRecordCenterFragmnet.loadData();
       }else  if (num==3){
           record_after.setTextColor(getResources().getColor(R.color.orange));
           record_after_line.setBackgroundColor(getResources().getColor(R.color.orange));

           record_center.setTextColor(Color.parseColor("#333333"));
           record_center_line.setBackgroundColor(getResources().getColor(R.color.line));

           record_before.setTextColor(Color.parseColor("#333333"));
           record_before_line.setBackgroundColor(getResources().getColor(R.color.line));


           LinearLayout.LayoutParams linearParams1 =(LinearLayout.LayoutParams) record_before_line.getLayoutParams();
           linearParams1.height=2;
           record_before_line.setLayoutParams(linearParams1);
           LinearLayout.LayoutParams linearParams2 =(LinearLayout.LayoutParams) record_center_line.getLayoutParams();
           linearParams2.height=2;
           record_center_line.setLayoutParams(linearParams2);
           LinearLayout.LayoutParams linearParams3 =(LinearLayout.LayoutParams) record_after_line.getLayoutParams();
           linearParams3.height=4;
           record_after_line.setLayoutParams(linearParams3);
           // Same guarded first load, here for the third page.
           mRecordAfterFragmnet.loadData();
       }
   }
    @Override
    protected int getContentViewId() {
        // The activity layout holds the back button, the tabs and the pager.
        return R.layout.activity_investmentrecords;
    }

    @Override
    public void onClick(View v) {
        // A tab click updates the highlight at once and then moves the pager. If the pager really
        // changes page, onPageSelected calls changview again with the same number, which only
        // redraws the tabs. A click on the tab already shown does not fire onPageSelected.
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.record_before:
                changview(1);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.record_center:
                changview(2);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.record_after:
                changview(3);
                mViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * First page. It requests investType "1", builds its adapter with 1, and is the only page that
     * checks the network before sending.
     */
    public class RecordBeforeFragment extends BaseMainView {
        private PullToRefreshListView RecordBefore_list;
        private RelativeLayout no_layout;
        /**
         * The adapter holds this same list object, so rows are added to it or cleared in place and
         * notifyDataSetChanged redraws. Assigning a new list would leave the adapter showing the
         * old one.
         */
        private ArrayList<InvestmentRecordModel> investList = new ArrayList<>();
        private RecordAdapter adapter;
        /**
         * Created at the end of initialViews and reused for every request of this page, so isClear
         * carries over between calls.
         */
        private mResponseHandler responseHandler;
        /**
         * Next page to request, starting at 1. It goes up before a pull-up and back down when a
         * request fails or cannot be sent. Example: pages 1 and 2 are loaded, a pull-up sets 3,
         * the request fails and the counter returns to 2, so the next pull-up asks for 3 again.
         */
        private int page_no = 1;
        private LinearLayout info_layout;

        public RecordBeforeFragment(BaseActivity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_investment_record;
        }

        @Override
        protected void initialViews() {
            RecordBefore_list = find(PullToRefreshListView.class,
                    R.id.redenvelog_record_list);
            no_layout = find(RelativeLayout.class, R.id.no_layout);
            info_layout = find(LinearLayout.class, R.id.info_layout);
            // The third argument is 1 here and 2 and 3 on the other pages, matching each page's
            // investType.
            adapter = new RecordAdapter(getActivity(), investList , 1);
            RecordBefore_list.setAdapter(adapter);
            RecordBefore_list.setPullToRefreshOverScrollEnabled(true);
            // BOTH enables pull-down and pull-up, which reach the two callbacks below.
            RecordBefore_list.setMode(PullToRefreshBase.Mode.BOTH);
            RecordBefore_list
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Paging restarts at 1. The old rows stay until a successful reply
                            // arrives, as handled in onSuccess.
                            page_no = 1;
                            responseHandler.setClearOnSuccess();
                            getInvestList();
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Advances to the next page. Rows from the reply are appended after
                            // the existing ones.
                            page_no++;
                            getInvestList();
                        }
                    });

            // The list is emptied, so running initialViews again starts from no rows.
            investList.clear();
            responseHandler = new mResponseHandler();

        }

        @Override
        public void onClick(View view) {

        }

        /**
         * 获取投资记录
         */
        private void getInvestList() {
            // With no network only the custom dialog is shown. No request is sent, so page_no
            // steps back and the pull ends here.
            if (!DisplayUtil.isNetworkAvailable(getActivity())) {
                DisplayUtil.showCustomDialog(getActivity());
                page_no--;
                RecordBefore_list.onRefreshComplete();
            } else {
                RequestParamsBuilder builder = new RequestParamsBuilder();
                // Each request sends the activity's token key, the current time in milliseconds as
                // call_id, json format, UTF-8, this page's investType and the current page_no.
                builder.put("token_key", InvestmentRecordsActivity.this.getToken().getTokenKey());
                builder.put("call_id", String.valueOf(System.currentTimeMillis()));
                builder.put("format", "json");
                builder.put("ie","UTF-8");
                builder.put("investType", "1");
                builder.put("page_no", page_no);
                // The shared handler shows the loading indicator when the request starts. Its
                // onFinish ends the pull animation after either outcome.
                HttpRestClient.post(
                        getActivity(),
                        "https://www.lending.example/appQueryInvestTendering.do",
                        builder.build(),
                        responseHandler
                );
            }
        }

        /**
         * Counts a reply as successful only when resp_code is 0 and resp_msg is exactly "Success".
         * The "list" field is read as a string, parsed into an array, and each entry is appended
         * as a model. A missing or unparsable list throws JSONException, which is printed and
         * leaves investList unchanged. The empty or info layout is then chosen from the size of
         * the whole list.
         */
        private void handleInvestList(JSONObject json) {
            int responseCode = json.optInt("resp_code");
            String respMsg = json.optString("resp_msg", "");

            if (responseCode == 0 && respMsg.equals("Success")) {
                try {
                    JSONArray jsonArray = new JSONArray(json.optString("list"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = (JSONObject) jsonArray.get(i);
                        InvestmentRecordModel investmentRecordModel = new InvestmentRecordModel();
                        investmentRecordModel.setBorrowTitle(temp.optString("borrowTitle"));
                        investmentRecordModel.setBorrowId(temp.optInt("borrowTitle"));
                        investmentRecordModel.setInvestAmount(temp.optString("investAmount"));
                        investmentRecordModel.setDeadline(temp.optInt("deadline"));
                        investmentRecordModel.setSchedules(temp.optInt("schedules"));
                        investmentRecordModel.setIsDayThe(temp.optInt("isDayThe"));
                        investmentRecordModel.setBorrowId(temp.optInt("borrowId"));
                        investmentRecordModel.setInvestid(temp.optInt("investid"));
                        investmentRecordModel.setBorrowStatus(temp.optInt("borrowStatus"));
                        investmentRecordModel.setProtype(temp.optString("protype"));
                        investList.add(investmentRecordModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: page 1 gave 10 rows and a pull-up page 2 gives none. The size is still
                // 10, so the rows stay visible and no_layout stays hidden.
                if (investList.size() > 0) {
                    adapter.notifyDataSetChanged();
                    no_layout.setVisibility(View.GONE);
                    info_layout.setVisibility(View.VISIBLE);
                } else {
                    info_layout.setVisibility(View.GONE);
                    no_layout.setVisibility(View.VISIBLE);
                }
                // On success this page hides the loading indicator here as well as in onFinish.
                InvestmentRecordsActivity.this.dismissLoading();
            } else if (responseCode == 101 || responseCode==12105) {
                // Codes 101 and 12105 hide the indicator and open the activity's base dialog. Any
                // other failing code leaves the rows and layouts unchanged.
                InvestmentRecordsActivity.this.dismissLoading();
                InvestmentRecordsActivity.this.showBaseDialog();
            }
        }


        @Override
        public void loadData() {
            // isLoaded comes from the base view and is set as soon as the request is sent,
            // whatever the reply. After that, only a pull reloads this page.
            if (!isLoaded) {
                getInvestList();
                isLoaded = true;
            }
        }

        private class mResponseHandler extends JsonHttpResponseHandler {
            /**
             * Set by pull-down and cleared only in onSuccess after a successful reply, so the
             * clear applies to the next successful reply.
             */
            private boolean isClear = false;

            public void setClearOnSuccess() {
                isClear = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Both failure overloads undo the page step, for a plain text body and for a JSON
                // error body alike.
                page_no--;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                page_no--;
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shown for each request this handler serves and hidden again in onFinish.
                InvestmentRecordsActivity.this.showLoading("正在加载中...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONArray response) {
                // Only a status 200 reply that is a non-empty JSON array is handled, and only its
                // first element is read. Any other reply leaves the list as it was.
                if (statusCode == 200 && response != null
                        && response.length() > 0) {
                    JSONObject json = response.optJSONObject(0);
                    if (json != null) {
                        // A pull-down refresh sets isClear. The old rows are dropped only when a
                        // successful reply arrives, so a failed or refused refresh leaves them on
                        // screen. The flag is reset here, so later pull-up pages append.
                        if (isClear && json.optInt("resp_code") == 0
                                && json.optString("resp_msg", "").equals("Success")) {
                            investList.clear();
                            isClear = false;
                        }
                        handleInvestList(json);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Ends the pull animation after success and after failure, because the library
                // calls onFinish after either one.
                RecordBefore_list.onRefreshComplete();
                super.onFinish();
                InvestmentRecordsActivity.this.dismissLoading();
            }
        }

    }

    /**
     * Second page. It works like the first with investType "2" and adapter argument 2. It sends
     * without a network check and leaves hiding the loading indicator to onFinish.
     */
    public class RecordCenterFragment extends BaseMainView {
        private PullToRefreshListView recordCenter_list;
        private RelativeLayout no_layout;
        private ArrayList<InvestmentRecordModel> investList = new ArrayList<>();
        private RecordAdapter adapter;
        private mResponseHandler responseHandler;
        /**
         * Same paging rule as the first page: up before a pull-up, back down on failure.
         */
        private int page_no = 1;
        private LinearLayout info_layout;


        public RecordCenterFragment(BaseActivity activity) {
            super(activity);
        }


        @Override
        protected int getLayoutId() {
            return R.layout.fragment_investment_record;
        }

        @Override
        protected void initialViews() {
            recordCenter_list = find(PullToRefreshListView.class,
                    R.id.redenvelog_record_list);
            no_layout = find(RelativeLayout.class, R.id.no_layout);
            info_layout = find(LinearLayout.class, R.id.info_layout);
            // As on the first page, the adapter holds investList itself, so changes are made to it
            // in place.
            adapter = new RecordAdapter(getActivity(), investList, 2);
            recordCenter_list.setAdapter(adapter);
            recordCenter_list.setPullToRefreshOverScrollEnabled(true);
            recordCenter_list.setMode(PullToRefreshBase.Mode.BOTH);
            recordCenter_list
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Resets to page 1 and arms the clear. The old rows stay until a
                            // successful reply.
                            page_no = 1;
                            responseHandler.setClearOnSuccess();
                            getInvestList();
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Advances to the next page, and its rows are appended.
                            page_no++;
                            getInvestList();
                        }
                    });


            // Emptied once during setup, before any request.
            investList.clear();
            responseHandler = new mResponseHandler();

        }

        @Override
        public void onClick(View view) {
        }

        /**
         * 获取投资记录
         */
        private void getInvestList() {
            // The parameters match the first page except investType.
            RequestParamsBuilder builder = new RequestParamsBuilder();
            builder.put("token_key", InvestmentRecordsActivity.this.getToken().getTokenKey());
            builder.put("call_id", String.valueOf(System.currentTimeMillis()));
            builder.put("format", "json");

            builder.put("ie","UTF-8");
            builder.put("investType", "2");
            builder.put("page_no", page_no);
            HttpRestClient.post(
                    getActivity(),
                    "https://www.lending.example/appQueryInvestTendering.do",
                    builder.build(),
                    responseHandler
            );
        }

        /**
         * Uses the same success test, parsing and empty-state choice as the first page. Codes 101
         * and 12105 only open the base dialog, and the indicator is hidden in onFinish.
         */
        private void handleInvestList(JSONObject json) {
            int responseCode = json.optInt("resp_code");
            String respMsg = json.optString("resp_msg", "");

            if (responseCode == 0 && respMsg.equals("Success")) {
                try {
                    JSONArray jsonArray = new JSONArray(json.optString("list"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = (JSONObject) jsonArray.get(i);
                        InvestmentRecordModel investmentRecordModel = new InvestmentRecordModel();
                        investmentRecordModel.setBorrowTitle(temp.optString("borrowTitle"));
                        investmentRecordModel.setBorrowId(temp.optInt("borrowTitle"));
                        // Stores realAmount, where the first page stores investAmount.
                        investmentRecordModel.setRealAmount(temp.optString("realAmount"));
                        investmentRecordModel.setDeadline(temp.optInt("deadline"));
                        investmentRecordModel.setSchedules(temp.optInt("schedules"));
                        investmentRecordModel.setIsDayThe(temp.optInt("isDayThe"));
                        investmentRecordModel.setBorrowId(temp.optInt("borrowId"));
                        investmentRecordModel.setInvestid(temp.optInt("investid"));
                        investmentRecordModel.setBorrowStatus(temp.optInt("borrowStatus"));
                        investmentRecordModel.setProtype(temp.optString("protype"));
                        investList.add(investmentRecordModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The layout choice uses the full list size, so an empty later page keeps earlier
                // rows visible.
                if (investList.size() > 0) {
                    no_layout.setVisibility(View.GONE);
                    info_layout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    no_layout.setVisibility(View.VISIBLE);
                    info_layout.setVisibility(View.GONE);
                }
            } else if (responseCode == 101 || responseCode==12105) {
                InvestmentRecordsActivity.this.showBaseDialog();
            }
        }

        @Override
        public void loadData() {
            // The first call sends the request. Later calls from tab switches do nothing.
            if (!isLoaded) {
                getInvestList();
                isLoaded = true;
            }
        }

        private class mResponseHandler extends JsonHttpResponseHandler {
            /**
             * If a pull-down refresh fails, this flag stays set. The next successful reply, even
             * one from a pull-up, then clears the list before appending.
             */
            private boolean isClear = false;

            public void setClearOnSuccess() {
                isClear = true;
            }

            @Override
            public void onStart() {
                super.onStart();
                InvestmentRecordsActivity.this.showLoading("正在加载中...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONArray response) {
                if (statusCode == 200 && response != null
                        && response.length() > 0) {
                    JSONObject json = response.optJSONObject(0);
                    if (json != null) {
                        // The list is cleared only for an armed refresh whose reply passes the
                        // same success test handleInvestList uses.
                        if (isClear && json.optInt("resp_code") == 0
                                && json.optString("resp_msg", "").equals("Success")) {
                            investList.clear();
                            isClear = false;
                        }
                        handleInvestList(json);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Undoes the page step for a text failure body.
                page_no--;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // Undoes the page step for a JSON failure body.
                page_no--;
            }

            @Override
            public void onFinish() {
                // Always stops the pull animation, then hides the loading indicator.
                recordCenter_list.onRefreshComplete();
                super.onFinish();
                InvestmentRecordsActivity.this.dismissLoading();
            }
        }

    }

    /**
     * Third page. It works like the second with investType "3" and adapter argument 3, also
     * without a network check.
     */
    public class RecordAfterFragment extends BaseMainView {

        private PullToRefreshListView recordAfter_list;
        private RelativeLayout no_layout;
        private LinearLayout info_layout;
        private ArrayList<InvestmentRecordModel> investList = new ArrayList<>();
        private RecordAdapter adapter;
        private mResponseHandler responseHandler;
        /**
         * Starts at 1. A pull-down sets it back to 1, a pull-up adds one, and a failure subtracts
         * one.
         */
        private int page_no = 1;

        public RecordAfterFragment(BaseActivity activity) {
            super(activity);
        }


        @Override
        protected int getLayoutId() {
            return R.layout.fragment_investment_record;
        }

        @Override
        protected void initialViews() {
            recordAfter_list = find(PullToRefreshListView.class,
                    R.id.redenvelog_record_list);
            no_layout = find(RelativeLayout.class, R.id.no_layout);
            info_layout = find(LinearLayout.class, R.id.info_layout);
            // The adapter shares this page's investList and gets 3 as its third argument.
            adapter = new RecordAdapter(getActivity(), investList,3);
            recordAfter_list.setAdapter(adapter);
            recordAfter_list.setPullToRefreshOverScrollEnabled(true);
            recordAfter_list.setMode(PullToRefreshBase.Mode.BOTH);
            recordAfter_list
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Restarts at page 1 and arms the clear. The rows stay until a
                            // successful reply.
                            page_no = 1;
                            responseHandler.setClearOnSuccess();
                            getInvestList();
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Requests the next page, and its rows are appended.
                            page_no++;
                            getInvestList();
                        }
                    });


            // Starts the page with no rows before its first load.
            investList.clear();
            responseHandler = new mResponseHandler();

        }

        @Override
        public void onClick(View view) {


        }

        /**
         * 获取投资记录
         */
        private void getInvestList() {
            // The request matches the other pages except for investType "3".
            RequestParamsBuilder builder = new RequestParamsBuilder();
            builder.put("token_key", InvestmentRecordsActivity.this.getToken().getTokenKey());
            builder.put("call_id", String.valueOf(System.currentTimeMillis()));
            builder.put("format", "json");
            builder.put("ie","UTF-8");
            builder.put("investType", "3");
            builder.put("page_no", page_no);
            HttpRestClient.post(
                    getActivity(),
                    "https://www.lending.example/appQueryInvestTendering.do",
                    builder.build(),
                    responseHandler
            );
        }

        /**
         * Uses the same success test and append rule as the other pages. A JSONException keeps the
         * rows already present.
         */
        private void handleInvestList(JSONObject json) {
            int responseCode = json.optInt("resp_code");
            String respMsg = json.optString("resp_msg", "");

            if (responseCode == 0 && respMsg.equals("Success")) {
                try {
                    JSONArray jsonArray = new JSONArray(json.optString("list"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = (JSONObject) jsonArray.get(i);
                        InvestmentRecordModel investmentRecordModel = new InvestmentRecordModel();
                        investmentRecordModel.setBorrowTitle(temp.optString("borrowTitle"));
                        investmentRecordModel.setBorrowId(temp.optInt("borrowTitle"));
                        // Like the second page, this one stores realAmount.
                        investmentRecordModel.setRealAmount(temp.optString("realAmount"));
                        investmentRecordModel.setDeadline(temp.optInt("deadline"));
                        investmentRecordModel.setSchedules(temp.optInt("schedules"));
                        investmentRecordModel.setIsDayThe(temp.optInt("isDayThe"));
                        investmentRecordModel.setBorrowId(temp.optInt("borrowId"));
                        investmentRecordModel.setInvestid(temp.optInt("investid"));
                        investmentRecordModel.setBorrowStatus(temp.optInt("borrowStatus"));
                        investmentRecordModel.setProtype(temp.optString("protype"));
                        investList.add(investmentRecordModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Shows the info layout whenever any rows exist, counting rows from earlier pages.
                if (investList.size() > 0) {
                    no_layout.setVisibility(View.GONE);
                    info_layout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    no_layout.setVisibility(View.VISIBLE);
                    info_layout.setVisibility(View.GONE);
                }
            } else if (responseCode == 101 || responseCode==12105) {
                // Codes 101 and 12105 open the base dialog, and other failing codes change
                // nothing.
                InvestmentRecordsActivity.this.showBaseDialog();
            }
        }

        @Override
        public void loadData() {
            // Fetches once. Later loads come only from pulls.
            if (!isLoaded) {
                getInvestList();
                isLoaded = true;
            }
        }

        private class mResponseHandler extends JsonHttpResponseHandler {
            /**
             * Armed by pull-down and consumed by the first successful reply.
             */
            private boolean isClear = false;

            public void setClearOnSuccess() {
                isClear = true;
            }

            @Override
            public void onStart() {
                super.onStart();
                // The loading indicator is shown at the start of every request from this page.
                InvestmentRecordsActivity.this.showLoading("正在加载中...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONArray response) {
                // Only the first element of a non-empty array from a status 200 reply is read.
                if (statusCode == 200 && response != null
                        && response.length() > 0) {
                    JSONObject json = response.optJSONObject(0);
                    if (json != null) {

                        // The old rows are dropped only once a successful reply has arrived after
                        // a pull-down refresh.
                        if (isClear && json.optInt("resp_code") == 0
                                && json.optString("resp_msg", "").equals("Success")) {
                            investList.clear();
                            isClear = false;
                        }
                        handleInvestList(json);
                    }
                }
                else if (statusCode == 101 || statusCode==12105) {
                    InvestmentRecordsActivity.this.showBaseDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Text failure: the page step is undone.
                page_no--;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // JSON failure: the page step is undone.
                page_no--;
            }

            @Override
            public void onFinish() {
                // Stops the pull animation and hides the indicator after every reply, success or
                // failure.
                recordAfter_list.onRefreshComplete();
                super.onFinish();
                InvestmentRecordsActivity.this.dismissLoading();
            }
        }


    }

}
