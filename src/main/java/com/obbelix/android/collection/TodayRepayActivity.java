/*
 * Lists the repayments received on one day, picked in the calendar. onCreate reads the Day from
 * the "selectDay" extra and retitles the screen unless it is today. It then posts that day's date,
 * and the handler fills the adapter's list. A reply may arrive as an array, whose first element is
 * used, or as an object; both go through handleRepayList, and each success or failure ends with
 * notifyDataSetChanged.
 */
package com.obbelix.android.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.adapter.TodayRepayAdapter;
import com.obbelix.android.base.model.TodayRepayModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.StringFormat;
import com.obbelix.android.base.view.calendar.Day;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class TodayRepayActivity extends BaseActivity {

    private ListView record_list;
    private TodayRepayAdapter adapter;
    private JsonHttpResponseHandler mRepayResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            // For an array reply only the first element is read; an empty array counts as no data.
            if (statusCode == 200 && response != null && response.length() > 0) {
                JSONObject json = response.optJSONObject(0);
                if (json != null) {
                    handleRepayList(json);
                }
            } else {
                addTempData();
            }
            // Refreshes even when nothing changed, so the list always reflects the adapter's
            // current contents.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (statusCode == 200 && response != null) {
                handleRepayList(response);
            } else {
                addTempData();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            addTempData();
            adapter.notifyDataSetChanged();
        }

        private void handleRepayList(JSONObject json) {
            JSONArray array = json.optJSONArray("list");
            // Clears before refilling, so each reply replaces the list; a missing or empty "list"
            // leaves it empty.
            adapter.getReapyLis().clear();
            if (array != null && array.length() >= 1) {
                for (int i = 0; i < array.length(); i++) {
                    TodayRepayModel model = new TodayRepayModel(array.optJSONObject(i));
                    adapter.getReapyLis().add(model);
                }
            }
        }

        private void addTempData() {
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Clears the loading indicator shown in onCreate, whatever the outcome.
            dismissLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        find(View.class, R.id.rtn_back).setOnClickListener(this);
        record_list = find(ListView.class, R.id.record_list);
        // 1 实例化自定义扩展的BaseAdapter
        adapter = new TodayRepayAdapter(this);
        // 2 为ListView绑定Adapter
        record_list.setAdapter(adapter);
        // 3 为ListView绑定事件响应器
        record_list.setOnItemClickListener(adapter);
        // Shown before the request is sent and dismissed in the handler's onFinish.
        showLoading("今日回款加载中...");
        TextView success_title = find(TextView.class, R.id.success_title);
        Day day = (Day) getIntent().getSerializableExtra("selectDay");
        // The title is changed only for a day other than the current date, to its month and day
        // followed by 回款.
        if (!StringFormat.DATE_DF_YYYY_MM_DD.format(System.currentTimeMillis()).equals(day.getYMD())) {
            success_title.setText(StringFormat.DATE_DF_MMDD.format(day.getCal().getTime()) + "回款");
        }
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
        paramsBuilder.put("token_key", getToken().getTokenKey());
        paramsBuilder.put("call_id", String.valueOf(System.currentTimeMillis()));
        paramsBuilder.put("format", "json");
        paramsBuilder.put("ie", "UTF-8");
        // The request is keyed by the selected Day's full year-month-day string.
        paramsBuilder.put("dateTime", day.getYMD());
        HttpRestClient.post(this, "https://www.lending.example/appReceivedPayments.do", paramsBuilder.build(), mRepayResponseHandler);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_today_repay;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rtn_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
