/*
 * Shows a month-by-month repayment calendar. A ViewPager cycles five reusable CalendarView pages,
 * cv holds the page currently in view, and currMonth and itemPosition track the month shown and
 * its pager index. sendRequest posts cv's month, and GetRepayDayDescHandler fills a per-day Repay
 * list on cv, after which showRepayView shows the selected day's totals. When a day has a repay
 * and isLoad is true, getPayDay fetches that day's figures, and GetOtherPayDayHandler writes them
 * back into the list and redraws. monthDateTime and dayDateTime hold the latest month and day
 * requested, so replies to older requests are dropped.
 */
package com.obbelix.android.collection;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.account.DealDetailsActivity;
import com.obbelix.android.base.BaseMainView;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.util.StringFormat;
import com.obbelix.android.base.view.CollectionMonthDialog;
import com.obbelix.android.base.view.CollectionMoreDialog;
import com.obbelix.android.base.view.calendar.CalendarChangeListener;
import com.obbelix.android.base.view.calendar.CalendarPagerAdapter;
import com.obbelix.android.base.view.calendar.CalendarView;
import com.obbelix.android.base.view.calendar.Day;
import com.obbelix.android.base.view.calendar.DayTextView;
import com.obbelix.android.base.view.calendar.TimeSelectDialog;
import com.obbelix.android.collection.model.Repay;
import com.obbelix.android.main.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionFragment extends BaseMainView {
    private ViewPager mViewPager;
    private View content, noRepay;
    private TextView curr_month, today, forpayPrincipal, earn, investNum;
    private CalendarView cv;
    /**
     * selectDay is the 1-based day of month picked in the calendar; itemPosition is the pager
     * index of the page showing currMonth.
     */
    private int selectDay, itemPosition;
    /**
     * Its month is the month on display; goMonthToday also keeps its day of month in step with the
     * selection.
     */
    private Calendar currMonth;
    private ArrayList<CalendarView> views;
    /**
     * User name at the last sendRequest; loadData compares it to the current user to force a
     * reload after a user switch.
     */
    private String lastName;
    private CollectionMoreDialog dialog;
    private CollectionMonthDialog monthDialog;
    /**
     * Set true once a reply for the latest month is handled, false when that reply has no leading
     * JSON object; loadData uses it for the current month.
     */
    private boolean monthLoaded;
    /**
     * Serialises handling of month replies.
     */
    private Object lock = new Object();
    /**
     * Year-month string of the latest month request; GetRepayDayDescHandler drops replies that
     * don't match it.
     */
    private String monthDateTime;
    /**
     * Repay date of the latest day request, or null after an empty showRepayView, so a late day
     * reply is ignored.
     */
    private String dayDateTime;

    public CollectionFragment(MainActivity activity) {
        super(activity);
    }

    public void onShow() {
    }

    /**
     * Does nothing until a page has been set into cv. The handler is given cv's day count and
     * month string as they are at request time, so the reply can be sized and matched later.
     */
    public void sendRequest() {
        if (cv != null) {
            lastName = activity.getUserInfo().getUserName();
            RequestParamsBuilder builder = new RequestParamsBuilder();
            builder.put("token_key", activity.getToken().getTokenKey());
            builder.put("call_id", String.valueOf(System.currentTimeMillis()));
            builder.put("ie", "UTF-8");
            builder.put("format", "json");
            String dateTime = StringFormat.DATE_DF_YYYY_MM.format(cv.getCal().getTime());
            // Updated before posting, so any earlier reply still in flight for another month fails
            // the match in the handler.
            monthDateTime = dateTime;
            builder.put("dateTime", dateTime);
            HttpRestClient.post(this.activity, "https://www.lending.example/appGetRepayDayDesc.do", builder.build(), new GetRepayDayDescHandler(cv.getDayCount(), dateTime));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @SuppressLint("InflateParams")
    @Override
    public void initialViews() {
        removeStatusBar();
        scrollView = find(ScrollView.class, R.id.collection_scrollview);
        mViewPager = find(ViewPager.class, R.id.viewpager);
        curr_month = find(TextView.class, R.id.curr_month);
        today = find(TextView.class, R.id.today);
        today.setOnClickListener(this);
        curr_month.setOnClickListener(this);
        find(View.class, R.id.main_title_more).setOnClickListener(this);
        find(View.class, R.id.invest_rl).setOnClickListener(this);
        find(View.class, R.id.earn_rl).setOnClickListener(this);
        find(View.class, R.id.forpay_rl).setOnClickListener(this);
        noRepay = find(View.class, R.id.noRepay);
        content = find(View.class, R.id.content);
        forpayPrincipal = find(TextView.class, R.id.forpayPrincipal);
        earn = find(TextView.class, R.id.earn);
        investNum = find(TextView.class, R.id.investNum);

        // All five pages come from the same layout; CalendarChangeListener gets the list so it can
        // pick the page for each pager position.
        final LayoutInflater mLi = LayoutInflater.from(activity);
        CalendarView main_1 = new CalendarView(mLi
                .inflate(R.layout.fragment_collection_calendar_view,
                        null), this);
        CalendarView main_2 = new CalendarView(mLi
                .inflate(R.layout.fragment_collection_calendar_view,
                        null), this);
        CalendarView main_3 = new CalendarView(mLi
                .inflate(R.layout.fragment_collection_calendar_view,
                        null), this);
        CalendarView main_4 = new CalendarView(mLi
                .inflate(R.layout.fragment_collection_calendar_view,
                        null), this);
        CalendarView main_5 = new CalendarView(mLi
                .inflate(R.layout.fragment_collection_calendar_view,
                        null), this);
        views = new ArrayList<CalendarView>();
        views.add(main_1);
        views.add(main_2);
        views.add(main_3);
        views.add(main_4);
        views.add(main_5);
        mViewPager.addOnPageChangeListener(new CalendarChangeListener(this, views));
        CalendarPagerAdapter mPagerAdapter = new CalendarPagerAdapter(views);
        mViewPager.setAdapter(mPagerAdapter);
        // On the first call currMonth is null, so goMonthToday takes its initialising branch and
        // places the pager.
        goMonthToday(Calendar.getInstance());
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        // Nothing happens until a page has been selected into cv.
        if (cv != null) {
            String currName = activity.getUserInfo().getUserName();
            // A different user, or no request yet (lastName still null), rebuilds the grid for
            // currMonth and refetches.
            if (!currName.equals(lastName)) {
                cv.initMonth(currMonth);
                activity.showLoading("加载中...");
                sendRequest();
            } else {
                // Same user, but the month moved since the last request: rebuild the grid before
                // deciding whether to fetch.
                if (!StringFormat.DATE_DF_YYYY_MM.format(currMonth.getTime()).equals(monthDateTime)) {
                    cv.initMonth(currMonth);
                }
                Date currTime = Calendar.getInstance().getTime();
                // For the current calendar month, refetch only if it has not loaded yet or if
                // today's cell holds a repay with status 0. Every other month always refetches.
                if (StringFormat.DATE_DF_YYYY_MM.format(currMonth.getTime()).equals(StringFormat.DATE_DF_YYYY_MM.format
                        (currTime))) {
                    if (!monthLoaded) {
                        activity.showLoading("加载中...");
                        sendRequest();
                    } else {
                        TreeMap<Integer, DayTextView> viewMap = cv.getViewMap();
                        if (viewMap != null && !viewMap.isEmpty()) {
                            String currDate = StringFormat.DATE_DF_YYYY_MM_DD.format(System
                                    .currentTimeMillis());
                            // Scans the cells for the one whose Day matches today's full date, and
                            // stops at the first match whether or not it fetched.
                            for (Map.Entry<Integer, DayTextView> el : viewMap.entrySet()) {
                                DayTextView textView = el.getValue();
                                Day d = textView.getDay();
                                if (d != null && currDate.equals(d.getYMD())) {
                                    Repay repay = textView.getRepay();
                                    if (repay != null && repay.getStatus() == 0) {
                                        activity.showLoading("加载中...");
                                        sendRequest();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    activity.showLoading("加载中...");
                    sendRequest();
                }
            }
        }
    }

    // 跳到相应的月并点击当天
    public void goMonthToday(Calendar currCalendar) {
        // Same month as shown: only the day changes, and cv selects it without turning the page.
        if (currMonth != null && StringFormat.DATE_DF_YYYY_MM.format(currCalendar.getTime()).equals
                (StringFormat.DATE_DF_YYYY_MM.format(currMonth.getTime()))) {
            currMonth.setTimeInMillis(currCalendar.getTimeInMillis());
            cv.goToday(currMonth.get(Calendar.DATE));
        } else {
            if (currMonth == null) {
                currMonth = Calendar.getInstance();
                currMonth.setTimeInMillis(currCalendar.getTimeInMillis());
                selectDay = currMonth.get(Calendar.DATE);
                // The first call starts the pager mid-range, rounded down to a multiple of five so
                // position mod 5 is 0 with room both ways: 2147483647 / 2 = 1073741823, and
                // 1073741823 % 5 = 3, giving 1073741820.
                int mid = Integer.MAX_VALUE / 2;
                int n = mid % views.size();
                itemPosition = mid - n;
            } else {
                // Months are counted as year * 12 + month, so any move to an earlier month steps
                // back one page and any later month steps forward one page, however far apart.
                int prev = currMonth.get(Calendar.YEAR) * 12 + currMonth.get(Calendar.MONTH);
                int curr = currCalendar.get(Calendar.YEAR) * 12 + currCalendar.get(Calendar.MONTH);
                if (prev > curr) {
                    itemPosition = itemPosition - 1;
                } else if (prev < curr) {
                    itemPosition = itemPosition + 1;
                }
                currMonth.setTimeInMillis(currCalendar.getTimeInMillis());
            }
            setSelectDay(currMonth.get(Calendar.DATE));
            mViewPager.setCurrentItem(itemPosition);
            setDayWeek(currMonth);
            // Clears the totals and sets the today button before any data for the new month
            // arrives.
            showRepayView(null, false, StringFormat.DATE_DF_YYYY_MM_DD.format(currMonth.getTime()));
        }
    }

    public void setDayWeek(Calendar cal) {
    }

    // 选择显示日期
    public void selectCurrIncome(View v) {
        // Passes the click to the current page so it selects the tapped day.
        cv.onClick(v);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Month items in the more-dialog close it and open the month dialog, which is built
            // once and reused, set up with the id of the item tapped.
            case R.id.currMonthCollection:
            case R.id.nextMonthCollection:
                dialog.dismiss();
                if (monthDialog == null) {
                    monthDialog = new CollectionMonthDialog(activity, this);
                    monthDialog.builder();
                }
                monthDialog.init(v.getId());
                monthDialog.show();
                break;
            case R.id.no_network_button:
                monthDialog.dismiss();
                break;
            // Opens the day's repayment list with the selected Day as a serializable extra; does
            // nothing if no day is selected.
            case R.id.invest_rl:
                if (cv.getSelectDayText() != null && cv.getSelectDayText().getDay() != null) {
                    intent = new Intent(this.activity, TodayRepayActivity.class);
                    intent.putExtra("selectDay", cv.getSelectDayText().getDay());
                    this.activity.startActivity(intent);
                }
                break;
            case R.id.earn_rl:
            case R.id.forpay_rl:
                Intent DealDetailintent=new Intent(this.activity, DealDetailsActivity.class);
                this.activity.startActivity(DealDetailintent);
                break;
            case R.id.today:
                // Returns the calendar to the current date and selects it.
                goMonthToday(Calendar.getInstance());
                break;
            case R.id.curr_month:
                new TimeSelectDialog(this).show();
                break;
            case R.id.main_title_more:
                if (dialog == null) {
                    dialog = new CollectionMoreDialog(activity, this);
                    dialog.builder();
                }
                dialog.show();
                break;
            default:
                break;
        }
    }

    public Calendar getCurrMonth() {
        return currMonth;
    }

    public void setCurrMonth(Calendar currMonth) {
        this.currMonth = currMonth;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setCurr_month(Calendar cal) {
        curr_month.setText(StringFormat.DATE_DF_Y_M.format(cal.getTime()));
    }

    public TextView getToday() {
        return today;
    }

    public void setSelectView(CalendarView cv) {
        this.cv = cv;
    }

    public int getSelectDay() {
        return selectDay;
    }

    public void setSelectDay(int selectDay) {
        this.selectDay = selectDay;
    }

    /**
     * 获取月信息
     */
    private class GetRepayDayDescHandler extends JsonHttpResponseHandler {
        private int dayCount;
        private String dateTime;

        public GetRepayDayDescHandler(int dayCount, String dateTime) {
            this.dayCount = dayCount;
            this.dateTime = dateTime;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            // Ignores non-200 replies, null bodies, and replies arriving before any month request.
            if (statusCode == 200 && response != null && monthDateTime != null) {
                synchronized (lock) {
                    JSONObject json = response.optJSONObject(0);
                    if (json != null) {
                        // Drops replies for a month other than the latest one requested.
                        if (dateTime.equals(monthDateTime)) {
                            int resp_code = json.optInt("resp_code");
                            String resp_msg = json.optString("resp_msg");
                            if (resp_code == 0 && "Success".equals(resp_msg)) {
                                JSONArray array = json.optJSONArray("repaydaylist");
                                if (array != null && array.length() > 0) {
                                    Repay r = new Repay(array.optJSONObject(0));
                                    // Rebuilds year-month from the first entry and pads the month
                                    // to two digits: month "3" gives 0 + "3" = "03". It must match
                                    // both the latest request and cv's page, so a reply for a page
                                    // swiped away from is dropped.
                                    String repayTime = r.getRepayYear() + "-"
                                            + (r.getRepayMonth().length() < 2 ? 0 + r.getRepayMonth() : r.getRepayMonth());
                                    if (!repayTime.equals(monthDateTime)) {
                                        return;
                                    }
                                    if (!StringFormat.DATE_DF_YYYY_MM.format(cv.getCal().getTime()).equals(repayTime)) {
                                        return;
                                    }
                                    // One slot per day, null where nothing is due. Entry for day
                                    // "15" goes to index 14; a later entry for the same day
                                    // overwrites the earlier one.
                                    List<Repay> repayList = new ArrayList<Repay>(Collections.nCopies(dayCount, null));
                                    for (int i = 0; i < array.length(); i++) {
                                        r = new Repay(array.optJSONObject(i));
                                        repayList.set(Integer.valueOf(r.getRepayDay()).intValue() - 1, r);
                                    }
                                    cv.setRepayList(repayList);
                                    // Exceptions from redrawing cell backgrounds are swallowed, so
                                    // the totals below still update.
                                    try {
                                        cv.initBackgroundResource();
                                    } catch (Exception e) {
                                    }
                                    r = null;
                                    // With no day selected (selectDay 0), r stays null and the
                                    // empty view is shown.
                                    if (selectDay > 0) {
                                        r = repayList.get(selectDay - 1);
                                    }
                                    // Builds the selected day's date within cv's month; with
                                    // isLoad true, showRepayView then fetches that day's figures.
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(cv.getCal().getTime());
                                    cal.set(Calendar.DATE, selectDay);
                                    showRepayView(r, true, StringFormat.DATE_DF_YYYY_MM_DD.format(cal.getTime()));
                                } else {
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(cv.getCal().getTime());
                                    cal.set(Calendar.DATE, selectDay);
                                    showRepayView(null, true, StringFormat.DATE_DF_YYYY_MM_DD.format(cal.getTime()));
                                }
                            }
                            // Marked loaded after any matching reply, even a non-success one; the
                            // early returns above leave it unchanged.
                            monthLoaded = true;
                        }
                    } else {
                        monthLoaded = false;
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            activity.dismissLoading();
            super.onFinish();
        }
    }

    public void showRepayView(Repay repay, boolean isLoad, String dateTime) {
        // The today button is hidden only when the date shown is the current date.
        if (dateTime.equals(StringFormat.DATE_DF_YYYY_MM_DD.format(Calendar.getInstance()
                .getTime()))) {
            today.setVisibility(View.GONE);
        } else {
            today.setVisibility(View.VISIBLE);
        }
        // No repay: show zeros and clear dayDateTime, so a pending day reply is discarded.
        if (repay == null) {
            content.setVisibility(View.GONE);
            noRepay.setVisibility(View.VISIBLE);
            investNum.setText("0个");
            earn.setText("0元");
            forpayPrincipal.setText("0元");
            dayDateTime = null;
        } else {
            content.setVisibility(View.VISIBLE);
            noRepay.setVisibility(View.GONE);
            // Shows the invest count, falling back to the unpaid count when the invest count is
            // zero.
            if (repay.getInvestNum() != 0) {
                investNum.setText(String.format("%d", repay.getInvestNum()) + "个");
            } else {
                investNum.setText(String.format("%d", repay.getUnPayNum()) + "个");
            }

            // isLoad shows placeholders and fetches the day's figures; otherwise the figures
            // already on repay are formatted.
            if (isLoad) {
                earn.setText("加载中...");
                forpayPrincipal.setText("加载中...");
                getPayDay(repay.getRepayDate());
            } else {
                earn.setText(StringFormat.DECI_DF_6.format(repay.getEarn()) + "元");
                forpayPrincipal.setText(StringFormat.DECI_DF_6.format(repay.getForpayPrincipal()) + "元");
            }
        }
    }

    private void getPayDay(String dateTime) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("token_key", activity.getToken().getTokenKey());
        builder.put("call_id", String.valueOf(System.currentTimeMillis()));
        builder.put("format", "json");
        builder.put("ie", "UTF-8");
        builder.put("flag", "2");
        builder.put("dateTime", dateTime);
        // Recorded before posting so GetOtherPayDayHandler can match its reply to this request.
        dayDateTime = dateTime;
        HttpRestClient.post(this.activity, "https://www.lending.example/appGetOtherPayDay.do", builder.build(), new GetOtherPayDayHandler());
    }

    /**
     * 获取日信息
     */
    private class GetOtherPayDayHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            if (statusCode == 200 && response != null && dayDateTime != null) {
                JSONObject json = response.optJSONObject(0);
                if (json != null) {
                    int resp_code = json.optInt("resp_code");
                    String resp_msg = json.optString("resp_msg");
                    if (resp_code == 0 && "Success".equals(resp_msg)) {
                        JSONArray array = json.optJSONArray("otherpay");
                        if (array != null && array.length() > 0) {
                            Repay r = new Repay(array.optJSONObject(0));
                            String repayTime = r.getRepayYear() + "-"
                                    + (r.getRepayMonth().length() < 2 ? 0 + r.getRepayMonth() : r.getRepayMonth());
                            if (r.getRepayDate() != null && r.getRepayDate().equals(dayDateTime)
                                    && StringFormat.DATE_DF_YYYY_MM.format(cv.getCal().getTime()).equals(repayTime)) {
                                List<Repay> listRepay = cv.getRepayList();
                                // The size check keeps the day index within cv's list. The entry
                                // is marked fromOther and replaces that day's slot, then is shown
                                // with isLoad false, so no further day request is made.
                                if (listRepay != null && listRepay.size() >= Integer.valueOf(r.getRepayDay()).intValue()) {
                                    r.setFromOther(true);
                                    listRepay.set(Integer.valueOf(r.getRepayDay()).intValue() - 1, r);
                                    showRepayView(r, false, r.getRepayDate());
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            activity.dismissLoading();
            super.onFinish();
        }
    }

}
