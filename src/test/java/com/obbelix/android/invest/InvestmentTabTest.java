/*
 * Drives the investment tab of the main screen: the banner carousel, the five newest projects, the
 * claims on sale, pull to refresh and what tapping rows starts. startTab opens the app and waits
 * until the banner holds every server banner and the first project row is a real row. Most tests
 * then change server state or the signed-in user and check row views, started intents, or the tab
 * bar's top margin. Replies can be replaced one at a time with answerNext to try empty or partial
 * data. The last test owns the MainActivity controller, so it can destroy the screen and check
 * that the timed refresh stops.
 */
package com.obbelix.android.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obbelix.android.R;
import com.obbelix.android.investment.AssignmentActivity;
import com.obbelix.android.investment.AssignmentDetailActivity;
import com.obbelix.android.investment.BannerWebViewActivity;
import com.obbelix.android.investment.InvestmentActivity;
import com.obbelix.android.investment.LoanDetailActivity;
import com.obbelix.android.main.MainActivity;
import com.obbelix.library.infiniteindicator.InfiniteIndicatorLayout;
import com.obbelix.standin.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The investment tab: banners, newest projects, claims on sale, pull to refresh. */
public class InvestmentTabTest extends InvestTestCase {

    /**
     * Set by startTab, or directly by tests that don't call it, and read by the helpers below.
     */
    private InfiniteIndicatorLayout banner;
    private LinearLayout projects;

    private void startTab() {
        startApp();
        banner = (InfiniteIndicatorLayout) main.findViewById(R.id.indicator_default_circle);
        projects = (LinearLayout) main.findViewById(R.id.projectsLayout);
        // A row with a title view is a real row; the placeholder row shown for an empty list has
        // only investment_nodata, as the empty-list test shows.
        waitFor(() -> banner.getmRecyleAdapter().getSliderCount() == server.state().banners.size()
                && projects.getChildCount() > 0 && projects.getChildAt(0).findViewById(R.id.title) != null);
    }

    @Test
    public void tabShowsBannersNewestProjectsAndClaims() {
        addProject(105, "新增项目一");
        addProject(106, "新增项目二");
        startTab();

        // The five newest of six projects: open ones with progress and invest button, the
        // others with their status image; the newbie badge on the newbie project.
        assertEquals(5, projects.getChildCount());
        assertEquals("新增项目二", text(projects.getChildAt(0), R.id.title));
        View repaid = projects.getChildAt(2), raising = projects.getChildAt(4);
        assertEquals("赎楼短期借款", text(repaid, R.id.title));
        assertEquals("赎", text(repaid, R.id.title_img));
        assertEquals("30天", text(repaid, R.id.timeLimit) + text(repaid, R.id.timeLimitUnit));
        assertEquals(View.VISIBLE, repaid.findViewById(R.id.invest_over_img).getVisibility());
        assertEquals(View.GONE, repaid.findViewById(R.id.investing_layout).getVisibility());
        assertEquals("新手专享房产抵押", text(raising, R.id.title));
        assertEquals("14", text(raising, R.id.annual_rate));
        assertEquals("0%", text(raising, R.id.progress));
        assertEquals(View.VISIBLE, raising.findViewById(R.id.investing_layout).getVisibility());
        assertEquals(View.VISIBLE, raising.findViewById(R.id.invest_new_people).getVisibility());

        // The carousel moves on by itself every interval, and its dots follow.
        ViewPager slides = (ViewPager) banner.getChildAt(0);
        int first = slides.getCurrentItem();
        assertTrue(dotSelected(0));
        // Settling first runs pending work, so the idle below covers exactly one server interval;
        // one interval moves the carousel on by one slide.
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.state().bannerInterval));
        assertEquals(first + 1, slides.getCurrentItem());
        assertTrue(dotSelected(1));
        assertFalse(dotSelected(0));

        // The claims tab lists the claims on sale.
        click(main, R.id.loan_layout);
        final LinearLayout claims = (LinearLayout) main.findViewById(R.id.projects_loan_Layout);
        waitFor(() -> claims.getChildCount() == 2 && claims.getChildAt(0).findViewById(R.id.total) != null);
        assertEquals(View.GONE, projects.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.claimAssigmentProject).getVisibility());
        View claim = claims.getChildAt(0);
        assertEquals("车辆抵押借款", text(claim, R.id.title));
        assertEquals("20100", text(claim, R.id.total));
        assertEquals(View.VISIBLE, claim.findViewById(R.id.investing_layout).getVisibility());
    }

    @Test
    public void bannerTapOpensItsPageWithTheToken() {
        signIn("zhangsan", "1236");
        startTab();
        currentSlide().performClick();

        BannerWebViewActivity page = next(BannerWebViewActivity.class);
        State.Banner first = server.state().banners.get(0);
        assertEquals(first.title, text(page, R.id.banner_title));
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The call_id value varies from call to call, so only the part before it and the ending
        // are checked.
        assertTrue(url, url.startsWith(server.baseUrl() + "/banner/" + first.id + ".html?token_key="
                + main.getToken().getTokenKey() + "&call_id="));
        assertTrue(url, url.endsWith("&ie=UTF-8"));
        click(page, R.id.bankcard_success_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void pullDownMovesTheTabBarAndReloadsListAndBanners() {
        startTab();
        View tabBar = main.findViewById(R.id.assignment_tab_bar);
        int underBanner = topMargin(tabBar);
        // Before any pull, the tab bar sits right under the banner: its top margin equals the
        // banner's height.
        assertEquals(banner.getHeight(), underBanner);
        server.state().project(101).title = "企业经营周转借款（二期）";
        State.Banner third = new State.Banner();
        third.id = 3;
        third.title = "第三张";
        third.color = "3366CC";
        third.text = "新活动";
        // Two seeded banners plus this one give the three slides waited for below.
        server.state().banners.add(third);

        PullToRefreshScrollView pullView = (PullToRefreshScrollView) main.findViewById(R.id.invest_scrollview);
        drag(pullView, 300);
        // The tab bar follows the pulled header down.
        assertEquals(underBanner - pullView.getScrollY(), topMargin(tabBar));
        assertTrue(topMargin(tabBar) > underBanner);
        release(pullView);

        waitFor(() -> "企业经营周转借款（二期）".equals(text(projects.getChildAt(3), R.id.title))
                && banner.getmRecyleAdapter().getSliderCount() == 3 && !pullView.isRefreshing());
        // Once the refresh ends, the header is back and so is the tab bar.
        assertEquals(underBanner, topMargin(tabBar));
    }

    @Test
    public void emptyListsShowTheirPlaceholders() {
        server.state().projects.clear();
        server.state().claims.clear();
        startApp();
        projects = (LinearLayout) main.findViewById(R.id.projectsLayout);
        final LinearLayout claims = (LinearLayout) main.findViewById(R.id.projects_loan_Layout);
        // Checking that the screen is not finishing shows that an empty reply doesn't close it;
        // the one child is the placeholder row.
        waitFor(() -> !main.isFinishing() && projects.getChildCount() == 1);
        click(main, R.id.loan_layout);
        waitFor(() -> claims.getChildCount() == 1);
        assertEquals("暂无投资项目", text(projects.getChildAt(0), R.id.investment_nodata));
        assertEquals("暂无债权转让项目", text(claims.getChildAt(0), R.id.investment_nodata));
    }

    @Test
    public void rowsLeadGuestsToDetailsAndPayingUsersToPurchase() {
        startTab();
        // With no added projects, row 3 is project 101.
        View raising = projects.getChildAt(3);
        raising.performClick();
        Intent detail = onlyStarted(LoanDetailActivity.class);
        assertEquals(101, detail.getIntExtra("main_investment_loan_id", 0));
        // A tap on the row passes state 2; a guest's tap on the invest button opens the same
        // detail with no state extra.
        assertEquals(2, detail.getIntExtra("state", -1));
        raising.findViewById(R.id.investing_layout).performClick();
        detail = onlyStarted(LoanDetailActivity.class);
        assertEquals(101, detail.getIntExtra("main_investment_loan_id", 0));
        assertFalse(detail.hasExtra("state"));
        click(main, R.id.loan_layout);
        final LinearLayout claims = (LinearLayout) main.findViewById(R.id.projects_loan_Layout);
        waitFor(() -> claims.getChildCount() == 2 && claims.getChildAt(0).findViewById(R.id.total) != null);
        claims.getChildAt(0).findViewById(R.id.investing_layout).performClick();
        Intent claimDetail = onlyStarted(AssignmentDetailActivity.class);
        State.Claim newest = server.state().claims.get(1);
        assertEquals(newest.id, claimDetail.getIntExtra("main_creditor_item_id", 0));
        // The claim's detail gets its loan id, 103, and state 1 along with the claim id.
        assertEquals(103, claimDetail.getIntExtra("borrowId", 0));
        assertEquals(1, claimDetail.getIntExtra("state", 0));

        // The same row views are clicked again without reopening the tab, so the rows check who is
        // signed in when clicked, not when built.
        signInWithProfile("zhangsan");
        raising.findViewById(R.id.investing_layout).performClick();
        Intent invest = onlyStarted(InvestmentActivity.class);
        assertEquals(101, invest.getIntExtra("main_investment_loan_id", 0));
        assertEquals("1", invest.getStringExtra("type"));
        // The time limit travels as the string "6", the loan's six months.
        assertEquals("6", invest.getStringExtra("main_inverstment_timeLimit"));
        claims.getChildAt(0).findViewById(R.id.investing_layout).performClick();
        assertEquals(newest.id, onlyStarted(AssignmentActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void specialAccountSeesWhatIsLeftToRaise() {
        // The added project is the newest, so it is row 0; its amount is 5000, with nothing raised
        // yet.
        addProject(105, "小额项目").amount = 5000;
        // The seeded user is renamed first, so signInWithProfile finds it under the new name.
        server.state().user("zhangsan").userName = "special_account";
        signInWithProfile("special_account");
        startTab();
        // With one project added, row 4 is project 101, and row 2 is a seeded project that shows
        // no special block.
        View small = projects.getChildAt(0), raising = projects.getChildAt(4);
        assertEquals(View.VISIBLE, raising.findViewById(R.id.special_layout).getVisibility());
        assertEquals("100000.00", text(raising, R.id.total_amount));
        // 100000 with 30% raised leaves 70000, shown in units of ten thousand as 7.00; the 5000
        // left on the small project stays in yuan.
        assertEquals("7.00万元", text(raising, R.id.balance_amount) + text(raising, R.id.balance_amount_unit));
        assertEquals("5000.00元", text(small, R.id.balance_amount) + text(small, R.id.balance_amount_unit));
        assertEquals(View.GONE, projects.getChildAt(2).findViewById(R.id.special_layout).getVisibility());
    }

    @Test
    public void emptyRepliesAndBannersWithoutListKeepTheTabRunning() {
        // Each answerNext replaces the next reply of that endpoint only; here both the banners and
        // the projects come back as empty arrays.
        server.answerNext("getBanner.do", 200, "[]");
        server.answerNext("appFinanceTendering.do", 200, "[]");
        startApp();
        settle();
        projects = (LinearLayout) main.findViewById(R.id.projectsLayout);
        assertEquals(1, projects.getChildCount());

        // A banner reply without its list: the pull still brings the projects.
        server.answerNext("getBanner.do", 200, "{\"interval\":6}");
        PullToRefreshScrollView pullView = (PullToRefreshScrollView) main.findViewById(R.id.invest_scrollview);
        pull(pullView, 300);
        // Four rows means the seeded projects have replaced the placeholder.
        waitFor(() -> projects.getChildCount() == 4 && !pullView.isRefreshing());
        settle();
        assertEquals("企业经营周转借款", text(projects.getChildAt(3), R.id.title));
    }

    @Test
    public void theTimedRefreshStopsWhenTheAppCloses() {
        // The screen is built directly instead of through startApp, so the test holds the
        // controller and can take it through to destroy.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        projects = (LinearLayout) app.get().findViewById(R.id.projectsLayout);
        waitFor(() -> projects.getChildCount() == 4 && projects.getChildAt(3).findViewById(R.id.title) != null);
        settle();
        app.pause().stop().destroy();
        server.state().project(101).title = "改名项目";
        // Six minutes of main-looper time pass after destroy; the title checked below must still
        // be the one loaded before the rename.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        settle();
        assertEquals("企业经营周转借款", text(projects.getChildAt(3), R.id.title));
    }

    /** The intent of the screen last started, the only one started; not created. */
    private Intent onlyStarted(Class<? extends Activity> expected) {
        // Takes the intent started for the expected screen, then checks that nothing else was
        // started, so a click that opened two screens fails.
        Intent intent = started(expected);
        assertNothingStarted();
        return intent;
    }

    private boolean dotSelected(int index) {
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        // A dot counts as selected when its background colour is opaque white.
        return ((GradientDrawable) dots.getChildAt(index).getBackground()).getColor().getDefaultColor() == 0xFFFFFFFF;
    }

    /** The slide the carousel shows now. */
    private View currentSlide() {
        ViewPager slides = (ViewPager) banner.getChildAt(0);
        for (int i = 0; i < slides.getChildCount(); i++) {
            // The slide whose left edge equals the pager's scroll offset is the one in view; if
            // none lines up, the AssertionError is thrown.
            if (slides.getChildAt(i).getLeft() == slides.getScrollX()) {
                return slides.getChildAt(i);
            }
        }
        throw new AssertionError("no slide in view");
    }

    private static int topMargin(View view) {
        // The cast requires the view's layout params to carry margins.
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
    }
}
