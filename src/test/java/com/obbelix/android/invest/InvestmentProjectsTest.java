/*
 * Drives the screen that lists all projects and all claims on sale, two pull-to-refresh lists in a
 * ViewPager, against server state the tests change first. Each test opens the screen from the main
 * screen, then waits on adapter counts and on refreshing having stopped before it checks row text.
 * list finds a page's list by its adapter class, and row scrolls a position into view before
 * returning its child view. Pulling up at the last row loads the next page; pulling down reloads
 * from the first page.
 */
package com.obbelix.android.invest;

import static org.junit.Assert.assertEquals;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbelix.android.R;
import com.obbelix.android.investment.InvestmentProjectsActivity;
import com.obbelix.android.investment.LoanDetailActivity;

import org.junit.Test;

/** All projects and all claims, page by page. */
public class InvestmentProjectsTest extends InvestTestCase {

    private InvestmentProjectsActivity screen;

    @Test
    public void listsPageOnWhenPulledUpAndReloadWhenPulledDown() {
        // Seven added projects plus the four seeded ones make eleven, so a first page of six
        // leaves five for the pull up.
        for (int id = 105; id <= 111; id++) {
            addProject(id, "新增项目" + id);
        }
        startApp();
        screen = open(main, R.id.moreInvestmentProject, InvestmentProjectsActivity.class);

        // Six of the eleven projects, newest first; pulling up at the end adds the other five.
        PullToRefreshListView projects = list(0);
        waitFor(() -> rows(projects) == 6);
        assertEquals("新增项目111", text(row(projects, 0), R.id.title));
        pullUpAtTheEnd(projects);
        // Also waiting for refreshing to stop makes sure the pull-up gesture has finished, not
        // only that the rows have arrived.
        waitFor(() -> rows(projects) == 11 && !projects.isRefreshing());
        // Row 10 is the oldest of the eleven, project 101.
        assertEquals("企业经营周转借款", text(row(projects, 10), R.id.title));
        assertEquals("30%", text(row(projects, 10), R.id.progress));

        // Pulling down starts again from the first page, as the server has it now.
        server.state().project(111).title = "改名项目";
        // A pull down only refreshes from the top of the list, so the list is scrolled back to row
        // 0 first.
        scrollTo(projects, 0);
        pull(projects, 300);
        waitFor(() -> rows(projects) == 6 && !projects.isRefreshing());
        assertEquals("改名项目", text(row(projects, 0), R.id.title));

        // A row opens its loan's detail.
        row(projects, 1).performClick();
        LoanDetailActivity detail = next(LoanDetailActivity.class);
        // After the reload, row 0 is project 111, so row 1 is project 110.
        assertEquals(110, detail.getIntent().getIntExtra("main_investment_loan_id", 0));

        // The claims tab lists the claims on sale.
        click(screen, R.id.claims_assignment);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        PullToRefreshListView claims = list(1);
        waitFor(() -> rows(claims) == 2);
        assertEquals("车辆抵押借款", text(row(claims, 0), R.id.title));
        assertEquals("19900", text(row(claims, 1), R.id.total));
    }

    @Test
    public void claimsTabOpensFirstWhenAskedFor() {
        startApp();
        click(main, R.id.loan_layout);
        screen = open(main, R.id.claimAssigmentProject, InvestmentProjectsActivity.class);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        PullToRefreshListView claims = list(1);
        waitFor(() -> rows(claims) == 2);
    }

    @Test
    public void offlineProjectsSayTheNetworkIsMissing() {
        startApp();
        goOffline();
        screen = open(main, R.id.moreInvestmentProject, InvestmentProjectsActivity.class);
        assertEquals("网络连接不可用，请检查网络设置", lastToast());
        assertEquals(0, rows(list(0)));
    }

    @Test
    public void aClaimNoLongerOnSaleLosesItsBuyButtonWhenItsRowIsReused() {
        startApp();
        click(main, R.id.loan_layout);
        screen = open(main, R.id.claimAssigmentProject, InvestmentProjectsActivity.class);
        PullToRefreshListView claims = list(1);
        waitFor(() -> rows(claims) == 2);
        assertEquals(View.VISIBLE, row(claims, 0).findViewById(R.id.investing_layout).getVisibility());
        // The claim at index 1 is the one row 0 shows; status 3 is the state the test expects to
        // hide its buy button.
        server.state().claims.get(1).status = 3;
        pull(claims, 300);
        waitFor(() -> !claims.isRefreshing());
        // Row 0 showed the button before the refresh, so this checks that the refreshed data hides
        // it and the row does not keep its earlier visibility.
        settle();
        assertEquals(View.GONE, row(claims, 0).findViewById(R.id.investing_layout).getVisibility());
    }

    /** The list of page 0 (projects) or 1 (claims). */
    private PullToRefreshListView list(int page) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        // ViewPager children are not in page order, and only the pages it currently holds exist.
        // Pages are therefore told apart by the class name of their adapter, and a page that is
        // not held ends in the AssertionError.
        for (int i = 0; i < pager.getChildCount(); i++) {
            PullToRefreshListView list = (PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.listView);
            if (list.getRefreshableView().getAdapter().getClass().getSimpleName()
                    .equals(page == 0 ? "AllProjListAdapter" : "ClaimsAssignmentListAdapter")) {
                return list;
            }
        }
        throw new AssertionError("page " + page + " not in the pager");
    }

    private static int rows(PullToRefreshListView list) {
        return list.getRefreshableView().getAdapter().getCount();
    }

    /** The row at position, brought into view. */
    private View row(PullToRefreshListView list, int position) {
        ListView view = list.getRefreshableView();
        scrollTo(list, position);
        // A ListView has child views only for its visible rows, so the position is made relative
        // to the first visible one.
        return view.getChildAt(position - view.getFirstVisiblePosition());
    }

    private void scrollTo(PullToRefreshListView list, int position) {
        list.getRefreshableView().setSelection(position);
        idle();
    }

    /** Scrolls to the last row, as a fling would, then pulls up. */
    private void pullUpAtTheEnd(PullToRefreshListView list) {
        // A pull up only loads the next page once the last row is reached, so the list is scrolled
        // there first, as a fling would.
        scrollTo(list, rows(list) - 1);
        pull(list, -300);
    }
}
