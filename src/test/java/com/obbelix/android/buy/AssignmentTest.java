package com.obbelix.android.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obbelix.android.R;
import com.obbelix.android.account.RechargeActivity;
import com.obbelix.android.account.SuccessActivity;
import com.obbelix.android.investment.AssignmentActivity;
import com.obbelix.android.investment.AssignmentDetailActivity;
import com.obbelix.android.investment.HFWebViewActivity;
import com.obbelix.android.investment.model.CreditorinfoMap;
import com.obbelix.android.login.LoginActivity;
import com.obbelix.standin.State;

import org.junit.Test;

/** Claims on sale: a claim's detail with its tabs, and buying it through the gateway. */
public class AssignmentTest extends BuyTestCase {

    /** The claims tab of the first tab, once its rows are drawn. */
    void openClaims() {
        // The list fills asynchronously. Waiting for two rows and a drawn total field keeps later
        // row lookups from failing on a half-filled list.
        click(main, R.id.loan_layout);
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.projects_loan_Layout)).getChildCount() == 2
                && main.findViewById(R.id.projects_loan_Layout).findViewById(R.id.total) != null);
    }

    /** The pager's page that holds a view with the given id. */
    View page(ViewPager pager, int id) {
        // ViewPager keeps its pages as children in the order they were added, not by position, so
        // a page is found by a view only it contains.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        // An AssertionError naming the id makes a missing tab fail the test directly instead of
        // surfacing later as a null dereference.
        throw new AssertionError("no page with view " + id);
    }

    @Test
    public void seeAClaimAndBuyItThroughTheGateway() {
        openApp("zhangsan");
        openClaims();
        // The 19900 row is the claim the buyer can afford. Clicking the row itself opens the
        // detail page, while the other tests click its investing_layout to go straight to the buy
        // page.
        row(R.id.projects_loan_Layout, "19900", R.id.total).performClick();
        final AssignmentDetailActivity detail = next(AssignmentDetailActivity.class);
        // The detail arrives from the server after the activity starts, so both the content and
        // the car section must be visible before any text is read.
        waitFor(() -> detail.findViewById(R.id.hava_content_layout).getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.car_layout).getVisibility() == View.VISIBLE);
        assertEquals("车辆抵押借款", text(detail, R.id.assignment_detail_title));
        assertEquals("19900.00元", text(detail, R.id.assignment_cdamt));
        assertEquals("11.00%", text(detail, R.id.assignment_anRate));
        assertEquals("6个月", text(detail, R.id.assignment_deadline));
        assertEquals("按月付息，到期还本", text(detail, R.id.repayment));
        assertEquals("轿车", text(detail, R.id.car_type));
        assertEquals("立即购买", text(detail, R.id.assignment_investment_btn));

        final ViewPager pager = (ViewPager) detail.findViewById(R.id.assignment_viewPager);
        click(detail, R.id.assignment_records);
        // Index 1 is the records tab and index 2 the repayment tab; clicking a header must
        // actually move the pager.
        assertEquals(1, pager.getCurrentItem());
        final ViewGroup records = (ViewGroup) page(pager, R.id.load_more_record).findViewById(R.id.listView);
        // The list holds one extra child besides its three records, hence 1 + 3, and child 2 is
        // read as a record row.
        waitFor(() -> records.getChildCount() == 1 + 3);
        assertEquals("li***", text(records.getChildAt(2), R.id.name));
        click(detail, R.id.assignment_repayment_detail);
        assertEquals(2, pager.getCurrentItem());
        final ViewGroup repayments = (ViewGroup) page(pager, R.id.time).findViewById(R.id.listView);
        // Again one extra child, plus six repayment rows for the six-month claim.
        waitFor(() -> repayments.getChildCount() == 1 + 6);
        // A positive height rules out the negative MATCH_PARENT and WRAP_CONTENT constants. The
        // pager must therefore have an explicit height at least as tall as the repayment page.
        assertTrue("the pager is as tall as its tallest tab", pager.getLayoutParams().height > 0
                && pager.getLayoutParams().height >= page(pager, R.id.time).getMeasuredHeight());

        final AssignmentActivity buy = open(detail, R.id.assignment_investment_btn, AssignmentActivity.class);
        waitFor(() -> buy.findViewById(R.id.hava_layout).getVisibility() == View.VISIBLE);
        assertEquals("车", text(buy, R.id.assignment_title_img));
        assertEquals("车辆抵押借款", text(buy, R.id.assignment_title));
        assertEquals("19900.00元", text(buy, R.id.assignment_price));
        // The price is 19900 and the shown balance is 20000; the final balance check builds on
        // both figures.
        assertEquals("20000.00元", text(buy, R.id.assignment_money));

        click(buy, R.id.assignmentnow_btn);
        // Buying makes a server round trip before the gateway screen starts, so the test waits for
        // that start before taking the next activity.
        waitForStart();
        HFWebViewActivity web = next(HFWebViewActivity.class);
        CreditorinfoMap order = (CreditorinfoMap) web.getIntent().getSerializableExtra("creditorinfoMap");
        // The form comes from the gateway screen's own build_Creditor_Parameters and is posted to
        // the request URL carried in the order extra.
        gateway(web, "build_Creditor_Parameters", order.getHFReqURL());
        SuccessActivity success = next(SuccessActivity.class);
        assertEquals("购买成功", text(success, R.id.success_title));
        assertEquals("恭喜您，债权购买成功！", text(success, R.id.success_message));
        assertEquals("继续购买", text(success, R.id.success_go_recharge));

        State s = server.state();
        State.Claim claim = s.claims.get(0);
        // A sold claim carries status 2; the refused-seller test expects an unsold claim to stay
        // at 1.
        assertEquals(2, claim.status);
        assertEquals("zhangsan", claim.buyer.userName);
        // The buyer keeps 20000 - 19900 = 100 of the balance shown on the buy page.
        assertEquals(100, s.user("zhangsan").usable, 0.001);
        assertEquals(24900, s.user("lisi").usable, 0.001);
    }

    @Test
    public void aPriceAboveTheBalanceAsksToRechargeInstead() {
        openApp("zhangsan");
        openClaims();
        // The 20100 claim costs 100 more than the 20000 balance, so the client stops it before any
        // order is sent.
        click(row(R.id.projects_loan_Layout, "20100", R.id.total), R.id.investing_layout);
        final AssignmentActivity buy = next(AssignmentActivity.class);
        waitFor(() -> buy.findViewById(R.id.hava_layout).getVisibility() == View.VISIBLE);
        click(buy, R.id.assignmentnow_btn);
        Dialog low = dialog();
        assertTrue(low.isShowing());
        assertTrue(text(low, R.id.txt_msg).startsWith("您的账户余额不足，请先充值"));
        // btn_neg on this dialog leads to recharge. The empty order list proves nothing reached
        // the server.
        click(low, R.id.btn_neg);
        started(RechargeActivity.class);
        assertTrue(server.state().orders.isEmpty());
    }

    @Test
    public void theServerRefusesToSellAClaimToItsSeller() {
        // This user sells the 20100 claim, so the client lets the purchase through and only the
        // server refuses it.
        openApp("wangwu");
        openClaims();
        click(row(R.id.projects_loan_Layout, "20100", R.id.total), R.id.investing_layout);
        final AssignmentActivity buy = next(AssignmentActivity.class);
        waitFor(() -> buy.findViewById(R.id.hava_layout).getVisibility() == View.VISIBLE);
        click(buy, R.id.assignmentnow_btn);
        // The refusal arrives asynchronously as a toast, so the test polls for it.
        waitFor(() -> "请不要购买自己出售的债权".equals(lastToast()));
        // Claim index 1 is the 20100 claim, and it stays unsold.
        assertEquals(1, server.state().claims.get(1).status);
    }

    @Test
    public void aBuyPageThatFailsToLoadSaysSoAndCloses() {
        openApp("zhangsan");
        openClaims();
        // Only the next buy-init request fails with HTTP 500, so the list loaded before it is
        // unaffected.
        server.answerNext("appCreditorBuyInit.do", 500, "error");
        click(row(R.id.projects_loan_Layout, "20100", R.id.total), R.id.investing_layout);
        AssignmentActivity buy = next(AssignmentActivity.class);
        // The failed reply must be handled before checking that the loading dialog is hidden and
        // the screen closes.
        settle();
        assertFalse(buy.mLoading.isShowing());
        assertEquals("程序开了小差，请稍后再试~", lastToast());
        assertTrue(buy.isFinishing());
    }

    @Test
    public void aGuestSeesTheDetailAndIsSentToLogIn() {
        // A guest has no user info to wait for, so only the project list is awaited.
        main = startApp();
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.projectsLayout)).getChildCount() > 1);
        openClaims();
        click(row(R.id.projects_loan_Layout, "19900", R.id.total), R.id.investing_layout);
        final AssignmentDetailActivity detail = next(AssignmentDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.hava_content_layout).getVisibility() == View.VISIBLE);
        // Signed out, the buy button offers login instead of buying.
        assertEquals("登录后投资", text(detail, R.id.assignment_investment_btn));
        click(detail, R.id.assignment_investment_btn);
        Intent login = started(LoginActivity.class);
        // The login intent must carry a "go to" parcelable; only its presence is checked.
        assertNotNull(login.getParcelableExtra("go to"));
    }
}
