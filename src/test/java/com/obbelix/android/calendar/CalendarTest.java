package com.obbelix.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.android.AppTestCase;
import com.obbelix.android.R;
import com.obbelix.android.base.view.calendar.DayTextView;
import com.obbelix.android.base.view.wheel.WheelView;
import com.obbelix.android.collection.TodayRepayActivity;
import com.obbelix.android.investment.LoanDetailActivity;
import com.obbelix.android.main.MainActivity;
import com.obbelix.standin.State;

import org.junit.Test;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

/**
 * The repayment calendar and a day's repayments, on a new user's own investments: 2000 in the
 * newbie project 102 (all repaid in one month) and 1000 in 101 (interest monthly for six months),
 * so next month's day holds both repayments and the month after holds 101's interest alone.
 */
public class CalendarTest extends AppTestCase {

    /**
     * Formats a date as the month heading shows it: the year and a two-digit month.
     */
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy年MM月");

    /**
     * LocalDate.plusMonths clamps to the month's end, so 31 March gives 30 April.
     */
    private final LocalDate due = LocalDate.now().plusMonths(1);
    /**
     * Set by openCalendar; every helper that swipes or looks up cells needs it.
     */
    private ViewPager calendar;

    /** Invests for a new user through the stand-in's investing rule, then opens the calendar tab. */
    private MainActivity openCalendar() {
        State s = server.state();
        // A fresh user keeps the calendar free of other seeded investments.
        State.User u = s.addUser("13800000009", SEED_PASSWORD, "zhaoliu");
        u.isSync = "1";
        u.usable = 10000;
        for (Object[] pa : new Object[][]{{102, 2000.0}, {101, 1000.0}}) {
            State.Project p = s.project((Integer) pa[0]);
            // investCheck must return null for each amount. A refused investment then fails the
            // setup here rather than some calendar assertion later.
            assertNull(s.investCheck(u, p, (Double) pa[1]));
            s.invest(u, p, (Double) pa[1], null);
        }
        signIn(u.userName, "1235");
        MainActivity main = startApp();
        // The collection tab holds the calendar pager.
        click(main, R.id.collection);
        calendar = (ViewPager) main.findViewById(R.id.viewpager);
        return main;
    }

    /** Swipes the calendar by months and waits until the selected day shows its number of projects. */
    private void swipe(MainActivity main, int by, String projects) {
        // The swipe is done by moving the pager directly. The page change keeps the same day
        // selected, so only the panel reply is awaited.
        calendar.setCurrentItem(calendar.getCurrentItem() + by);
        waitForDay(main, projects);
    }

    /** Swipes the calendar by months, waits until a day is marked and taps it. */
    private void swipeTo(MainActivity main, int by, LocalDate day, String projects) {
        calendar.setCurrentItem(calendar.getCurrentItem() + by);
        // A cell's repay marking arrives with the month's reply; tapping before it is set could
        // select an unmarked day.
        waitFor(() -> cell(day).getRepay() != null);
        tap(cell(day));
        waitForDay(main, projects);
    }

    /** Waits until the replies for the month and the selected day have been shown. */
    private void waitForDay(MainActivity main, String projects) {
        // The month reply and the day reply arrive separately, so both the project count and the
        // earnings text must have settled.
        waitFor(() -> text(main, R.id.investNum).equals(projects) && !text(main, R.id.earn).equals("加载中..."));
    }

    /** The cell of a day on the page of a month (only that page holds the month's 15th). */
    private DayTextView cell(YearMonth month, LocalDate day) {
        // Pages show the tail of the previous month and the head of the next, so one date can
        // appear on two pages. The page is chosen as the one showing the month's 15th, which no
        // neighbouring page shows.
        for (int i = 0; i < calendar.getChildCount(); i++) {
            DayTextView found = null;
            boolean page = false;
            // The loop walks every id from cal_rel_1_1 to cal_day_6_7 and skips any id that is not
            // a DayTextView. It relies on those resource ids being numbered consecutively.
            for (int id = R.id.cal_rel_1_1; id <= R.id.cal_day_6_7; id++) {
                View v = calendar.getChildAt(i).findViewById(id);
                if (v instanceof DayTextView) {
                    String ymd = ((DayTextView) v).getDay().getYMD();
                    page |= ymd.equals(month.atDay(15).toString());
                    // Keeps the first cell on the page showing the day. found stays null if the
                    // page does not show it.
                    found = found == null && ymd.equals(day.toString()) ? (DayTextView) v : found;
                }
            }
            if (page) {
                return found;
            }
        }
        // Only pages the pager currently holds are searched, so a month far from the shown one
        // fails here.
        throw new AssertionError("no page shows " + month);
    }

    private DayTextView cell(LocalDate day) {
        return cell(YearMonth.from(day), day);
    }

    /** Taps a day as the user does: on its cell, whose layout calls MainActivity.selectCurrIncome. */
    private void tap(DayTextView day) {
        ((View) day.getParent()).performClick();
        idle();
    }

    private static int background(DayTextView day) {
        Drawable d = day.getBackground();
        // Gives the resource id the background was created from, or 0 with no background, so marks
        // compare directly with R.mipmap ids.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private void assertPanel(MainActivity main, String num, String earn, String principal) {
        assertEquals(num, text(main, R.id.investNum));
        // A count of zero must show the empty view and hide the content; any other count only
        // needs the content shown.
        if (num.equals("0个")) {
            assertEquals(View.VISIBLE, main.findViewById(R.id.noRepay).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.content).getVisibility());
        } else {
            assertEquals(View.VISIBLE, main.findViewById(R.id.content).getVisibility());
        }
        assertEquals(earn, text(main, R.id.earn));
        assertEquals(principal, text(main, R.id.forpayPrincipal));
    }

    @Test
    public void calendarMarksTheRepaymentDaysOfEachMonthAndShowsATappedDay() {
        MainActivity main = openCalendar();
        // The calendar opens on the current month, which holds no repayments from investments just
        // made.
        assertEquals(LocalDate.now().format(MONTH), text(main, R.id.curr_month));
        assertPanel(main, "0个", "0元", "0元");
        // The today button stays hidden while the current month is shown.
        assertEquals(View.GONE, main.findViewById(R.id.today).getVisibility());

        swipe(main, 1, "2个");
        assertEquals(due.format(MONTH), text(main, R.id.curr_month));
        // the same day of the month stays selected: the day both projects repay
        assertEquals(R.mipmap.orange_dot, background(cell(due)));
        // 2000 principal comes from 102. Interest is 33.33: 102's 23.33 plus 101's 1000 at 12%
        // over twelve months, which is 10.00.
        assertPanel(main, "2个", "33.33元", "2000.00元");
        assertEquals(View.VISIBLE, main.findViewById(R.id.today).getVisibility());

        // Any other day of the same month: the 1st, or the 2nd when due itself is the 1st.
        LocalDate other = due.withDayOfMonth(due.getDayOfMonth() == 1 ? 2 : 1);
        tap(cell(other));
        assertPanel(main, "0个", "0元", "0元");
        assertEquals(R.mipmap.orange_dot, background(cell(other)));
        // The selected day shows orange_dot. due, no longer selected but still holding repayments,
        // shows orange_circle_dot.
        assertEquals(R.mipmap.orange_circle_dot, background(cell(due)));

        // a day of the next month shown on this page is not chosen
        tap(cell(YearMonth.from(due), due.plusMonths(1).withDayOfMonth(1)));
        // The selection stays on other, because a next-month cell on this page is ignored.
        assertEquals(R.mipmap.orange_dot, background(cell(other)));

        tap(cell(due));
        waitForDay(main, "2个");
        assertPanel(main, "2个", "33.33元", "2000.00元");

        // Two months ahead only 101 repays: 10.00 interest and no principal.
        swipeTo(main, 1, LocalDate.now().plusMonths(2), "1个");
        assertEquals(LocalDate.now().plusMonths(2).format(MONTH), text(main, R.id.curr_month));
        assertPanel(main, "1个", "10.00元", "0.00元");

        // Back on the current month the panel is empty again.
        swipe(main, -2, "0个");
        assertEquals(LocalDate.now().format(MONTH), text(main, R.id.curr_month));
        assertPanel(main, "0个", "0元", "0元");
    }

    @Test
    public void monthSummaryShowsTheShownMonthAndTheNext() {
        MainActivity main = openCalendar();
        swipe(main, 1, "2个");

        // main_title_more opens a menu dialog, whose entry opens the summary dialog.
        click(main, R.id.main_title_more);
        dialog().findViewById(R.id.currMonthCollection).performClick();
        Dialog month = dialog();
        assertEquals("本月回款汇总", text(month, R.id.dialog_title));
        waitFor(() -> !text(month, R.id.collection_money_value).equals("加载中..."));
        // The summary follows the shown month, due's month here, not today's. It shows 2000.00
        // principal and 33.33 interest, all still pending because nothing is paid.
        assertEquals("￥2000.00", text(month, R.id.collection_money_value));
        assertEquals("￥33.33", text(month, R.id.collection_income_value));
        assertEquals("￥2000.00", text(month, R.id.collection_money_ing_value));
        assertEquals("￥33.33", text(month, R.id.collection_income_ing_value));
        // no_network_button closes the summary here.
        month.findViewById(R.id.no_network_button).performClick();
        assertFalse(month.isShowing());

        click(main, R.id.main_title_more);
        dialog().findViewById(R.id.nextMonthCollection).performClick();
        // The same dialog object is reused for the next month, so month is read again without
        // fetching a new dialog.
        assertEquals("下月回款汇总", text(month, R.id.dialog_title));
        waitFor(() -> !text(month, R.id.collection_money_value).equals("加载中..."));
        // The month after due holds only 101's 10.00 interest, and the pending rows are hidden.
        assertEquals("￥0.00", text(month, R.id.collection_money_value));
        assertEquals("￥10.00", text(month, R.id.collection_income_value));
        assertEquals(View.GONE, month.findViewById(R.id.collection_money_ing).getVisibility());
        assertEquals(View.GONE, month.findViewById(R.id.collection_income_ing).getVisibility());
    }

    @Test
    public void aMonthChosenOnTheWheelsIsShownAndTodayBringsTheCalendarBack() {
        MainActivity main = openCalendar();
        LocalDate later = LocalDate.now().plusMonths(2);

        click(main, R.id.curr_month);
        // The month and day wheels are zero-based, so later's month and day are set as their
        // values minus one.
        Dialog picker = dialog();
        // the year wheel holds 30 years with the shown year at index 15
        ((WheelView) picker.findViewById(R.id.year_wheel)).setCurrentItem(15 + later.getYear() - LocalDate.now().getYear());
        ((WheelView) picker.findViewById(R.id.month_wheel)).setCurrentItem(later.getMonthValue() - 1);
        ((WheelView) picker.findViewById(R.id.day_wheel)).setCurrentItem(later.getDayOfMonth() - 1);
        picker.findViewById(R.id.ok).performClick();
        // Choosing a month loads it as a swipe would, so the panel reply is awaited.
        waitForDay(main, "1个");
        assertFalse(picker.isShowing());
        assertEquals(later.format(MONTH), text(main, R.id.curr_month));
        // The day picked on the wheels becomes the selected cell.
        assertEquals(R.mipmap.orange_dot, background(cell(later)));
        assertPanel(main, "1个", "10.00元", "0.00元");

        // The today button returns to the current month and hides itself again.
        click(main, R.id.today);
        assertEquals(LocalDate.now().format(MONTH), text(main, R.id.curr_month));
        assertEquals(View.GONE, main.findViewById(R.id.today).getVisibility());

        swipe(main, 1, "2个");
        click(main, R.id.curr_month);
        // The picker's back_to_today entry does the same from another month.
        dialog().findViewById(R.id.back_to_today).performClick();
        assertEquals(LocalDate.now().format(MONTH), text(main, R.id.curr_month));
    }

    @Test
    public void swipingFromTheLastDayOfALongMonthShowsTheNextMonth() {
        MainActivity main = openCalendar();
        // January 31 of next year, so the following month is always shorter.
        LocalDate last = LocalDate.of(LocalDate.now().getYear() + 1, 1, 31);

        click(main, R.id.curr_month);
        // Year index 16 is next year, month index 0 is January and day index 30 is the 31st,
        // matching last.
        Dialog picker = dialog();
        ((WheelView) picker.findViewById(R.id.year_wheel)).setCurrentItem(16);
        ((WheelView) picker.findViewById(R.id.month_wheel)).setCurrentItem(0);
        ((WheelView) picker.findViewById(R.id.day_wheel)).setCurrentItem(30);
        picker.findViewById(R.id.ok).performClick();
        assertEquals(last.format(MONTH), text(main, R.id.curr_month));
        // the page beside it is drawn with February
        assertEquals("1", cell(last.plusMonths(1).withDayOfMonth(1)).getText().toString());

        // last.plusMonths(1) is February 28, or 29 in a leap year, and that clamped day must end
        // up selected.
        calendar.setCurrentItem(calendar.getCurrentItem() + 1);
        assertEquals(last.plusMonths(1).format(MONTH), text(main, R.id.curr_month));
        // the chosen day is kept within the shorter month
        assertEquals(R.mipmap.orange_dot, background(cell(last.plusMonths(1))));
    }

    @Test
    public void aDayListsItsProjectsAndARowOpensItsLoan() {
        MainActivity main = openCalendar();
        swipe(main, 1, "2个");

        // invest_rl opens the list of the selected day's repayments.
        TodayRepayActivity day = open(main, R.id.invest_rl, TodayRepayActivity.class);
        ListView list = (ListView) day.findViewById(R.id.record_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(due.format(DateTimeFormatter.ofPattern("MM月dd日")) + "回款", text(day, R.id.success_title));
        // Row 0 is 102's only period: 2000 principal plus 23.33 interest gives 2023.33. Row 1 is
        // 101's first of six periods, which is 10.00 interest alone.
        assertRow(list, 0, "房", "新手专享房产抵押", "待回款", "2023.33", "23.33", "1/1");
        assertRow(list, 1, "企", "企业经营周转借款", "待回款", "10.00", "10.00", "1/6");

        // Both loans still awaiting repayment open with state 4, and the row for 101 also passes
        // its project id.
        assertEquals(4, openLoan(list, 1).getIntExtra("state", 0));
        assertEquals(101, openLoan(list, 1).getIntExtra("main_investment_loan_id", 0));
        assertEquals(4, openLoan(list, 0).getIntExtra("state", 0));
    }

    @Test
    public void repaidDaysAreGreyAndALastRepaidPeriodOpensItsLoanAsRepaid() {
        MainActivity main = openCalendar();
        // Marking the first plan period paid on each investment settles 102 completely but only
        // 101's first month.
        for (State.Investment i : server.state().user("zhaoliu").investments) {
            i.plan.get(0).paid = true;
        }
        swipe(main, 1, "2个");
        // Selecting another day first makes due's own mark visible, and with everything paid on
        // that day it turns gray_dot.
        tap(cell(due.withDayOfMonth(due.getDayOfMonth() == 1 ? 2 : 1)));
        assertEquals(R.mipmap.gray_dot, background(cell(due)));
        tap(cell(due));
        waitForDay(main, "2个");

        TodayRepayActivity day = open(main, R.id.invest_rl, TodayRepayActivity.class);
        ListView list = (ListView) day.findViewById(R.id.record_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        TextView state = (TextView) row(list, 0).findViewById(R.id.repay_state);
        assertEquals("已回款", state.getText().toString());
        assertEquals(day.getResources().getColor(R.color.green), state.getCurrentTextColor());
        // 102's paid period was its last, so its loan opens with state 5. 101 still has periods
        // left and keeps 4.
        assertEquals(5, openLoan(list, 0).getIntExtra("state", 0));
        assertEquals(4, openLoan(list, 1).getIntExtra("state", 0));
    }

    private void assertRow(ListView list, int position, String tag, String title, String state, String amount,
            String income, String period) {
        View row = row(list, position);
        assertEquals(tag, text(row, R.id.title_img));
        assertEquals(title, text(row, R.id.title));
        assertEquals(state, text(row, R.id.repay_state));
        assertEquals(amount, text(row, R.id.investAmounts));
        assertEquals(income, text(row, R.id.currIncome));
        assertEquals(period, text(row, R.id.currStage));
    }

    /** Taps a row and returns the intent it started, which must open the loan's detail. */
    private Intent openLoan(ListView list, int position) {
        // The tapped row must start LoanDetailActivity; started returns that intent so its extras
        // can be read.
        tapRow(list, position);
        return started(LoanDetailActivity.class);
    }
}
