/*
 * Seeds investments in the server state and checks the records screen's three pager tabs and their
 * paging by ten. A repaid record opens the loan detail, and a repaying record's button opens its
 * repayment plan. Further tests cover the empty note and how a failed, offline or session-ended
 * request leaves the list. The page, list and rows helpers reach one tab's PullToRefreshListView
 * and its inner ListView.
 */
package com.obbelix.android.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.obbelix.android.R;
import com.obbelix.android.account.InvestmentRecordsActivity;
import com.obbelix.android.account.RepaymentActivity;
import com.obbelix.android.investment.LoanDetailActivity;
import com.obbelix.standin.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/**
 * 投资记录: the user's investments in three tabs (raising, being repaid, repaid), ten a page, and
 * the repayment plan of one.
 */
public class InvestmentRecordsTest extends RecordsTestCase {

    @Test
    public void recordsByStatusAndTheRepaymentPlanOfOne() {
        State s = server.state();
        State.User u = s.user("zhangsan");
        // Eleven new investments of 100 in project 101 fill the raising tab: ten on the first
        // page, and the eleventh only after a pull up.
        for (int i = 0; i < 11; i++) {
            s.invest(u, s.project(101), 100, null);
        }
        InvestmentRecordsActivity records = openFromAccount("zhangsan", R.id.Investment,
                InvestmentRecordsActivity.class);

        ListView raising = rows(records, 0);
        waitFor(() -> raising.getCount() == 10);
        View first = row(raising, 0);
        // A raising row shows the project name and the amount with two decimals. The term is split
        // into a number and a unit, and the raised percent appears as text, while the plan button
        // stays hidden.
        assertEquals("企业经营周转借款", text(first, R.id.title));
        assertEquals("100.00", text(first, R.id.total));
        assertEquals("6", text(first, R.id.timeLimit));
        assertEquals("个月", text(first, R.id.timeLimitUnit));
        assertEquals("31%", text(first, R.id.circlePercent_num));
        assertEquals(View.GONE, first.findViewById(R.id.record_investing).getVisibility());
        pull(list(records, 0), true);
        waitFor(() -> raising.getCount() == 11);

        click(records, R.id.record_center);
        ListView repaying = rows(records, 1);
        // The repaying and repaid tabs each hold one record already in the state, since the test
        // added only raising investments.
        waitFor(() -> repaying.getCount() == 1);
        View car = row(repaying, 0);
        assertEquals("车辆抵押借款", text(car, R.id.title));
        assertEquals("10000.00", text(car, R.id.total));
        // A repaying row hides the percent that raising rows show.
        assertEquals(View.GONE, car.findViewById(R.id.circlePercent_num).getVisibility());

        click(records, R.id.record_after);
        ListView repaid = rows(records, 2);
        waitFor(() -> repaid.getCount() == 1);
        View redemption = row(repaid, 0);
        assertEquals("赎楼短期借款", text(redemption, R.id.title));
        assertEquals("30", text(redemption, R.id.timeLimit));
        // The term unit follows the project, so this record shows 30 days where the raising one
        // showed 6 months.
        assertEquals("天", text(redemption, R.id.timeLimitUnit));

        redemption.performClick();
        Intent detail = started(LoanDetailActivity.class);
        // Clicking a repaid row itself starts the loan detail with loan id 104 and state 5 as
        // extras.
        assertEquals(104, detail.getIntExtra("main_investment_loan_id", 0));
        assertEquals(5, detail.getIntExtra("state", 0));

        car.findViewById(R.id.record_investing).performClick();
        RepaymentActivity plan = next(RepaymentActivity.class);
        assertEquals("车辆抵押借款", text(plan, R.id.repayment_name));
        // The name image shows the first character of the project name.
        assertEquals("车", text(plan, R.id.repayment_name_image));
        ListView periods = (ListView) plan.findViewById(R.id.repayment_list);
        waitFor(() -> periods.getAdapter() != null);
        // The car investment is the user's first in the state list, so its plan supplies the
        // expected due date.
        State.Investment car10000 = u.investments.get(0);
        assertEquals(6, periods.getCount());
        View last = row(periods, 5);
        // Periods read as index/count. The due date sits in the money view and the amount in the
        // status view: the sixth period shows 10000.00 and the first 0.00.
        assertEquals("6/6", text(last, R.id.time));
        assertEquals(car10000.plan.get(5).date.format(State.DAY), text(last, R.id.money));
        assertEquals("10000.00", text(last, R.id.status));
        assertEquals("0.00", text(row(periods, 0), R.id.status));
    }

    @Test
    public void aTabWithoutRecordsShowsTheEmptyNote() {
        InvestmentRecordsActivity records = openFromAccount("zhangsan", R.id.Investment,
                InvestmentRecordsActivity.class);
        View page = page(records, 0);
        waitFor(() -> page.findViewById(R.id.no_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.info_layout).getVisibility());
    }

    @Test
    public void anEndedSessionAsksToSignInAgainForThePlan() {
        InvestmentRecordsActivity records = openFromAccount("zhangsan", R.id.Investment,
                InvestmentRecordsActivity.class);
        click(records, R.id.record_center);
        ListView repaying = rows(records, 1);
        waitFor(() -> repaying.getCount() == 1);
        // The session ends only after the list has loaded, so it is the plan request that gets
        // refused. The loading dialog must still be closed afterwards.
        server.state().endSessions(server.state().user("zhangsan"));
        row(repaying, 0).findViewById(R.id.record_investing).performClick();
        RepaymentActivity plan = next(RepaymentActivity.class);
        waitFor(() -> reloginAsked());
        settle();
        assertFalse(plan.mLoading.isShowing());
    }

    @Test
    public void aFailedOrOfflinePullUpSkipsNoPage() {
        State s = server.state();
        // Twenty-one investments give pages of 10, 20 and 21 rows.
        for (int i = 0; i < 21; i++) {
            s.invest(s.user("zhangsan"), s.project(101), 100, null);
        }
        InvestmentRecordsActivity records = openFromAccount("zhangsan", R.id.Investment,
                InvestmentRecordsActivity.class);
        PullToRefreshListView list = list(records, 0);
        ListView raising = list.getRefreshableView();
        waitFor(() -> raising.getCount() == 10);
        // The 500 reply fails one pull up. The next pull must still fetch rows 11 to 20, so a
        // failed request may not advance the page.
        server.answerNext("appQueryInvestTendering.do", 500, "error");
        pull(list, true);
        settle();
        pull(list, true);
        waitFor(() -> raising.getCount() == 20);

        ConnectivityManager net = (ConnectivityManager) records.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // The saved network info is restored afterwards. While offline, the pull up ends at once
        // without refreshing, and once back online the next pull brings the 21st row.
        goOffline();
        pull(list, true);
        assertFalse(list.isRefreshing());
        shadowOf(net).setActiveNetworkInfo(online);
        pull(list, true);
        waitFor(() -> raising.getCount() == 21);
    }

    @Test
    public void aRefreshRefusedForAnEndedSessionKeepsTheRows() {
        State s = server.state();
        s.invest(s.user("zhangsan"), s.project(101), 100, null);
        InvestmentRecordsActivity records = openFromAccount("zhangsan", R.id.Investment,
                InvestmentRecordsActivity.class);
        ListView raising = rows(records, 0);
        waitFor(() -> raising.getCount() == 1);
        // A refresh refused for an ended session must raise the sign-in prompt and leave the row
        // already shown in place.
        s.endSessions(s.user("zhangsan"));
        pull(list(records, 0), false);
        waitFor(() -> reloginAsked());
        settle();
        assertEquals("企业经营周转借款", text(row(raising, 0), R.id.title));
    }

    /**
     * Each tab is one page of the records pager, and every page holds its own pull-to-refresh list
     * under the same view id.
     */
    private View page(InvestmentRecordsActivity records, int tab) {
        return page(records, R.id.investment_record_viewPager, tab);
    }

    private PullToRefreshListView list(InvestmentRecordsActivity records, int tab) {
        return (PullToRefreshListView) page(records, tab).findViewById(R.id.redenvelog_record_list);
    }

    private ListView rows(InvestmentRecordsActivity records, int tab) {
        return list(records, tab).getRefreshableView();
    }
}
