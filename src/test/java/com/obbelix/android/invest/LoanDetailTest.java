/*
 * Drives a loan's detail screen, opened by tapping a project row on the main screen's investment
 * tab. open starts the app only once, so later sign-ins apply to the same main screen before the
 * next detail opens; openLoaded also waits for the summary and the first two tabs. The tests check
 * the summary, the income calculator and seek bar, the three tabs and the pager's height, and what
 * the invest button says and starts for a guest, a user without a payment account, and a user with
 * one. page tells the tabs apart by views that only one of them holds.
 */
package com.obbelix.android.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.obbelix.android.R;
import com.obbelix.android.account.OpenThirdPartPaymentStateActivity;
import com.obbelix.android.investment.InvestmentActivity;
import com.obbelix.android.investment.LoanDetailActivity;
import com.obbelix.android.login.LoginActivity;
import com.obbelix.standin.State;

import org.junit.Test;

import java.util.List;

/** A loan's detail: summary, income calculator, three tabs, the invest button. */
public class LoanDetailTest extends InvestTestCase {

    private LoanDetailActivity detail;

    /** Opens, from the investment tab, the detail of the row at index (newest first). */
    private void open(int index) {
        // Reusing main keeps one main screen, so a sign-in between two opens applies to the rows
        // clicked next.
        if (main == null) {
            startApp();
        }
        final LinearLayout projects = (LinearLayout) main.findViewById(R.id.projectsLayout);
        // Waits for a real row: the placeholder row has no title view.
        waitFor(() -> projects.getChildCount() > index && projects.getChildAt(index).findViewById(R.id.title) != null);
        projects.getChildAt(index).performClick();
        detail = next(LoanDetailActivity.class);
    }

    /** Opens a detail and waits for its summary and its three tabs. */
    private void openLoaded(int index) {
        open(index);
        // Waits for the summary, the borrower tab's content, and a records list with more than its
        // header row.
        waitFor(() -> detail.findViewById(R.id.hava_content_layout).getVisibility() == View.VISIBLE
                && rows(0, R.id.hava_content).getVisibility() == View.VISIBLE
                && rows(1, R.id.listView).getChildCount() > 1);
    }

    @Test
    public void detailShowsSummaryIncomeAndTabsInFull() {
        openLoaded(3);
        assertEquals("企业经营周转借款", text(detail, R.id.loan_detail_title));
        assertEquals("100000元", text(detail, R.id.total));
        assertEquals("12", text(detail, R.id.annual_rate));
        assertEquals("6个月", text(detail, R.id.timeLimit));
        assertEquals("按月付息，到期还本", text(detail, R.id.repayment));
        assertEquals("30%", text(detail, R.id.progress_text));

        // The calculator starts at 100 and follows what is typed: 12% for 6 months, less the fee.
        assertEquals("100", text(detail, R.id.invest_all_input));
        assertEquals("5.40", text(detail, R.id.income));
        type(detail, R.id.invest_all_input, "10000");
        assertEquals("540.00", text(detail, R.id.income));
        assertEquals(10000, seekBar().getProgress());
        // The bar's maximum is the loan's amount of 100000, and its progress follows the amount
        // typed.
        assertEquals(100000, seekBar().getMax());

        // Borrower tab: the enterprise block of an enterprise loan.
        View borrower = rows(0, R.id.hava_content);
        assertEquals(View.VISIBLE, borrower.findViewById(R.id.enterprise_layout).getVisibility());
        assertEquals(View.GONE, borrower.findViewById(R.id.house_layout).getVisibility());
        assertEquals("示例担保有限公司", text(borrower, R.id.comname));
        assertEquals("500万元", text(borrower, R.id.registered_capital));
        assertEquals("批发零售", text(borrower, R.id.trade));
        // Records tab: header and the one investment, name masked.
        LinearLayout records = rows(1, R.id.listView);
        assertEquals(2, records.getChildCount());
        assertEquals("wa***", text(records.getChildAt(1), R.id.name));
        assertEquals("30000.00", text(records.getChildAt(1), R.id.money));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        // Measured now, while the pager still holds these pages: once tab 2 is shown, page may
        // return null for a page the pager no longer holds.
        int borrowerHeight = contentHeight(page(0), pager.getWidth());
        int recordsHeight = contentHeight(page(1), pager.getWidth());

        // Repayment tab: header and one row per month.
        click(detail, R.id.repayment_detail);
        assertEquals(2, pager.getCurrentItem());
        waitFor(() -> rows(2, R.id.listView).getChildCount() > 1);
        LinearLayout repayments = rows(2, R.id.listView);
        // The expected plan comes from the server state for project 101, at an amount of 100000
        // and a rate of 12.
        List<State.PlanEntry> plan = server.state().plan(server.state().project(101), 100000, 12);
        // One header row plus one row per plan entry.
        assertEquals(1 + plan.size(), repayments.getChildCount());
        assertEquals(plan.get(0).date.format(State.DAY), text(repayments.getChildAt(1), R.id.time));
        assertEquals("未偿还", text(repayments.getChildAt(1), R.id.status));

        // The pager is as tall as its tallest tab, so each tab shows in full.
        int tallest = Math.max(contentHeight(page(2), pager.getWidth()), Math.max(borrowerHeight, recordsHeight));
        assertTrue(tallest > 0);
        assertEquals(tallest, pager.getHeight());
    }

    @Test
    public void calculatorKeepsAmountWithinTheLoanAndFollowsTheBar() {
        openLoaded(3);
        type(detail, R.id.invest_all_input, "200000");
        // An amount above the loan's 100000 is cut to 100000, and the bar goes to its maximum.
        assertEquals("100000", text(detail, R.id.invest_all_input));
        assertEquals(100000, seekBar().getProgress());
        // Leading zeros are dropped, but a decimal part is kept.
        type(detail, R.id.invest_all_input, "0123");
        assertEquals("123", text(detail, R.id.invest_all_input));
        type(detail, R.id.invest_all_input, "000.5");
        assertEquals("0.5", text(detail, R.id.invest_all_input));
        // Moving the bar rewrites the amount field.
        seekBar().setProgress(300);
        assertEquals("300", text(detail, R.id.invest_all_input));
        type(detail, R.id.invest_all_input, "");
        // Emptying the field sets the bar to 0 and the income to 0.00.
        assertEquals(0, seekBar().getProgress());
        assertEquals("0.00", text(detail, R.id.income));
        seekBar().setProgress(2000);
        assertEquals("2000", text(detail, R.id.invest_all_input));
        // 2000 × 12% ÷ 12 × 6 = 120, less 12, gives 108.00.
        assertEquals("108.00", text(detail, R.id.income));
    }

    /** Monthly interest up to a cent, the fee down to a cent, the net on exact cents. */
    @Test
    public void incomeIsCountedOnExactCents() {
        State.Project loan = server.state().project(101);
        // At 9.6% over 4 months, 100 earns 0.80 a month, 3.20 in all, less 0.32, giving 2.88; 800
        // earns 6.40 a month, 25.60, less 2.56, giving 23.04. Every step lands on a whole cent, so
        // any drift in the arithmetic shows.
        loan.annualRate = 9.6;
        loan.deadline = 4;
        openLoaded(3);
        assertEquals("2.88", text(detail, R.id.income));
        type(detail, R.id.invest_all_input, "800");
        assertEquals("23.04", text(detail, R.id.income));
    }

    @Test
    public void investButtonFollowsLoginAccountAndLoanState() {
        // A guest is asked to log in and comes back here afterwards.
        open(3);
        waitFor(() -> detail.findViewById(R.id.hava_content_layout).getVisibility() == View.VISIBLE);
        assertEquals("登录后投资", text(detail, R.id.investment_btn));
        click(detail, R.id.investment_btn);
        Intent login = started(LoginActivity.class);
        // GO_TO carries the intent to return to after login: this same loan's detail.
        Intent back = login.getParcelableExtra(LoginActivity.GO_TO);
        assertEquals(LoanDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(101, back.getIntExtra("main_investment_loan_id", 0));

        // Without a payment account the button opens one.
        signInWithProfile("m13800000004");
        open(3);
        waitFor(() -> detail.findViewById(R.id.hava_content_layout).getVisibility() == View.VISIBLE);
        assertEquals("开通第三方支付账户", text(detail, R.id.investment_btn));
        click(detail, R.id.investment_btn);
        assertEquals("未开通", started(OpenThirdPartPaymentStateActivity.class).getStringExtra("state"));

        // With one, a raising loan is invested in; a repaid one only says so.
        signInWithProfile("zhangsan");
        open(3);
        waitFor(() -> detail.findViewById(R.id.hava_content_layout).getVisibility() == View.VISIBLE);
        assertEquals("立即投资", text(detail, R.id.investment_btn));
        click(detail, R.id.investment_btn);
        Intent invest = started(InvestmentActivity.class);
        assertEquals(101, invest.getIntExtra("main_investment_loan_id", 0));
        assertEquals("1", invest.getStringExtra("type"));
        // Row 0 is a repaid loan; its button only shows the state and starts nothing.
        open(0);
        waitFor(() -> detail.findViewById(R.id.hava_content_layout).getVisibility() == View.VISIBLE);
        assertEquals("已还款", text(detail, R.id.investment_btn));
        click(detail, R.id.investment_btn);
        assertNothingStarted();
    }

    @Test
    public void detailWithoutItsDataKeepsThePlaceholder() {
        startApp();
        final LinearLayout projects = (LinearLayout) main.findViewById(R.id.projectsLayout);
        waitFor(() -> projects.getChildCount() == 4 && projects.getChildAt(3).findViewById(R.id.title) != null);
        // The project is removed after the list has loaded, so its row is still there but the
        // detail request finds no data.
        server.state().projects.remove(server.state().project(101));
        open(3);
        // The wait is on the button text because the placeholder never changes.
        waitFor(() -> "登录后投资".equals(text(detail, R.id.investment_btn)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_content_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.hava_content_layout).getVisibility());
        assertEquals("登录后投资", text(detail, R.id.investment_btn));

        // Offline, opening another row only gives the network toast, and the placeholder stays.
        goOffline();
        open(2);
        assertEquals("网络连接不可用，请检查网络设置", lastToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_content_layout).getVisibility());
    }

    @Test
    public void repaymentsReplyWithoutItsListShowsNoRows() {
        // The next repayment reply carries only its status fields and no entries.
        server.answerNext("appRepaymentContent.do", 200, "[{\"resp_code\":0,\"resp_msg\":\"Success\"}]");
        open(3);
        settle();
        click(detail, R.id.repayment_detail);
        // With no entries, the list has two children, not a header plus one row per plan month as
        // when the plan is full.
        assertEquals(2, rows(2, R.id.listView).getChildCount());
    }

    private SeekBar seekBar() {
        return (SeekBar) detail.findViewById(R.id.invest_seekBar);
    }

    /** The view of tab 0 (borrower), 1 (records) or 2 (repayments) while the pager holds it. */
    private View page(int tab) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The records and repayment tabs both have a listView; only the records tab has
            // load_more_record.
            boolean records = page.findViewById(R.id.load_more_record) != null;
            if (tab == 0 ? page.findViewById(R.id.hava_content) != null
                    : page.findViewById(R.id.listView) != null && records == (tab == 1)) {
                return page;
            }
        }
        // Null when the pager does not currently hold that tab.
        return null;
    }

    private LinearLayout rows(int tab, int id) {
        return (LinearLayout) page(tab).findViewById(id);
    }

    /** The page's content height at the pager's width. */
    private static int contentHeight(View page, int width) {
        // An exact width and an unspecified height give the page's natural height at the pager's
        // width.
        page.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return page.getMeasuredHeight();
    }
}
