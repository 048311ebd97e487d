/*
 * Walks a signed-in user through a project's invest page: the amount checks, the coupon picker,
 * the gateway, and the one-step haste investment. Every test enters through openApp and investIn.
 * Money that should reach the server is checked afterwards as balances and project totals in the
 * server's State. Money that must not is checked by an empty order list or an unchanged total.
 * Project 101 starts at 30000 invested; the gateway refusal leaves that figure untouched and the
 * other tests add to it.
 */
package com.obbelix.android.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.obbelix.android.R;
import com.obbelix.android.account.FailureActivity;
import com.obbelix.android.account.RechargeActivity;
import com.obbelix.android.account.SuccessActivity;
import com.obbelix.android.investment.HFWebViewActivity;
import com.obbelix.android.investment.InvestmentActivity;
import com.obbelix.android.investment.InvestmentSelectRollActivity;
import com.obbelix.android.investment.model.InvestBorrowDetail;
import com.obbelix.android.more.AboutHasteInvestActivity;
import com.obbelix.android.more.IncreaseRollUserHelpActivity;
import com.obbelix.standin.State;

import org.junit.Test;

/** Investing in a project: the invest page, a coupon, the gateway and the result pages. */
public class InvestTest extends BuyTestCase {

    @Test
    public void investWithACouponThroughTheGateway() {
        openApp("zhangsan");
        InvestmentActivity invest = investIn("企业经营周转借款");
        assertEquals("企业经营周转借款", text(invest, R.id.investing_title));
        assertEquals("12.00%", text(invest, R.id.investing_annual_rate));
        assertEquals("6个月", text(invest, R.id.investing_timeLimit));
        // 20000 is the balance that ends at 19500 after the 500 investment below.
        assertEquals("70000.00 元", text(invest, R.id.investing_ablenum));
        assertEquals("20000.00 元", text(invest, R.id.investing_totalnum));
        assertEquals("可用加息券1张", text(invest, R.id.increase_num_tv));
        // investing_layout is hidden for this user; the haste test's user sees it in place of
        // investingnow_btn.
        assertEquals(View.GONE, invest.findViewById(R.id.investing_layout).getVisibility());

        type(invest, R.id.invest_all_input, "500");
        // Expected income is recomputed as the amount is typed, before any coupon is chosen.
        assertEquals("￥27.00", text(invest, R.id.income));

        InvestmentSelectRollActivity roll = open(invest, R.id.increase_num_tv, InvestmentSelectRollActivity.class);
        IncreaseRollUserHelpActivity help = open(roll, R.id.user_help, IncreaseRollUserHelpActivity.class);
        click(help, R.id.go_back);
        assertTrue(help.isFinishing());
        ListView coupons = (ListView) roll.findViewById(R.id.roll_listview);
        // Exactly one coupon is offered, so tapping row 0 picks it.
        assertEquals(1, coupons.getAdapter().getCount());
        tapRow(coupons, 0);
        assertEquals("使用加息券+1.0%", text(roll, R.id.percent));
        click(roll, R.id.button_ok);
        assertTrue(roll.isFinishing());
        assertEquals("已选加息券+1.0%", text(invest, R.id.increase_num_tv));
        // With the 1.0% coupon, the same 500 yields 29.28 instead of 27.00.
        assertEquals("￥29.28", text(invest, R.id.income));

        click(invest, R.id.investingnow_btn);
        waitForStart();
        // The invest page closes itself once the gateway screen has started.
        assertTrue(invest.isFinishing());
        HFWebViewActivity web = next(HFWebViewActivity.class);
        InvestBorrowDetail order = (InvestBorrowDetail) web.getIntent().getSerializableExtra("borrowDetail");
        // The form comes from build_Invest_Parameters and is posted to the URL in the borrowDetail
        // extra.
        gateway(web, "build_Invest_Parameters", order.getHFReqURL());
        assertTrue(web.isFinishing());

        SuccessActivity success = next(SuccessActivity.class);
        assertEquals("投资成功", text(success, R.id.success_title));
        assertEquals("继续投资", text(success, R.id.success_go_recharge));

        State s = server.state();
        State.User u = s.user("zhangsan");
        // 20000 - 500 = 19500 left. The newest investment is last in the list and carries the
        // coupon's 1.0%.
        assertEquals(19500, u.usable, 0.001);
        State.Investment made = u.investments.get(u.investments.size() - 1);
        assertEquals(101, made.project.id);
        assertEquals(500, made.principal, 0.001);
        assertEquals(1.0, made.couponPercent, 0.001);
        // 30000 + 500 = 30500 now invested in project 101.
        assertEquals(30500, s.invested(s.project(101)), 0.001);
    }

    @Test
    public void undoingTheNoCouponRowLeavesNoCouponShown() {
        openApp("zhangsan");
        InvestmentActivity invest = investIn("企业经营周转借款");
        InvestmentSelectRollActivity roll = open(invest, R.id.increase_num_tv, InvestmentSelectRollActivity.class);
        tapRow((ListView) roll.findViewById(R.id.roll_listview), 0);
        click(roll, R.id.button_ok);
        // "No coupon" is stored, then the screen is left without OK: the invest page keeps its coupon.
        roll = open(invest, R.id.increase_num_tv, InvestmentSelectRollActivity.class);
        click(roll, R.id.cancel_select_layout);
        click(roll, R.id.return_btn);

        // The picker reopens with nothing chosen, and tapping the no-coupon row again must not
        // bring a coupon back. After OK the invest page shows the available count, not a chosen
        // coupon.
        roll = open(invest, R.id.increase_num_tv, InvestmentSelectRollActivity.class);
        assertEquals("未使用", text(roll, R.id.percent));
        click(roll, R.id.cancel_select_layout);
        assertEquals("未使用", text(roll, R.id.percent));
        click(roll, R.id.button_ok);
        assertEquals("可用加息券1张", text(invest, R.id.increase_num_tv));
    }

    @Test
    public void hasteInvestAsksThenInvestsAtOnce() {
        openApp("wangwu");
        InvestmentActivity invest = investIn("企业经营周转借款");
        // For this user the haste section replaces the ordinary invest button.
        assertEquals(View.VISIBLE, invest.findViewById(R.id.investing_layout).getVisibility());
        assertEquals(View.GONE, invest.findViewById(R.id.investingnow_btn).getVisibility());

        AboutHasteInvestActivity about = open(invest, R.id.about_haste, AboutHasteInvestActivity.class);
        click(about, R.id.go_back);
        assertTrue(about.isFinishing());

        type(invest, R.id.invest_all_input, "1000");
        click(invest, R.id.investinghaste_btn);
        // Haste investing asks for confirmation, naming the typed amount, before anything is sent.
        Dialog confirm = dialog();
        assertEquals("您确定使用急速投标投资1000元吗？", text(confirm, R.id.txt_msg));
        click(confirm, R.id.btn_pos);
        waitForStart();
        // There is no gateway step: confirming goes straight from the invest page to the success
        // page.
        assertTrue(invest.isFinishing());
        SuccessActivity success = next(SuccessActivity.class);
        assertEquals("投资成功", text(success, R.id.success_title));
        assertEquals("恭喜您，投资成功!", text(success, R.id.success_message));

        State s = server.state();
        // 50000 - 1000 = 49000 left, and the project total rises from 30000 to 31000.
        assertEquals(49000, s.user("wangwu").usable, 0.001);
        assertEquals(31000, s.invested(s.project(101)), 0.001);
    }

    @Test
    public void amountChecksStopTheInvestmentBeforeTheServer() {
        openApp("lisi");
        InvestmentActivity invest = investIn("企业经营周转借款");
        // This user has no coupon, so the count reads as none and tapping it only toasts.
        assertEquals("无可用加息券", text(invest, R.id.increase_num_tv));
        click(invest, R.id.increase_num_tv);
        assertEquals("无可用的加息券", lastToast());

        click(invest, R.id.investingnow_btn);
        assertEquals("请输入投资金额", lastToast());
        // Each refused input has its own message, and the field is cleared after it. The inputs
        // are a fraction below 1, a malformed number, and an amount under the 100 minimum.
        String[][] refused = {
                {"0.5", "输入的首位数字不能为0"},
                {"1..2", "您输入的金额有误"},
                {"50", "最低投资金额为：100.0元"}};
        for (String[] r : refused) {
            type(invest, R.id.invest_all_input, r[0]);
            click(invest, R.id.investingnow_btn);
            assertEquals(r[1], lastToast());
            assertEquals("", text(invest, R.id.invest_all_input));
        }

        // 6000 passes the format checks but exceeds this user's balance, so the low-balance dialog
        // appears; its btn_neg opens recharge.
        type(invest, R.id.invest_all_input, "6000");
        click(invest, R.id.investingnow_btn);
        Dialog low = dialog();
        assertTrue(low.isShowing());
        assertTrue(text(low, R.id.txt_msg).startsWith("您的账户余额不足，请先充值"));
        click(low, R.id.btn_neg);
        started(RechargeActivity.class);

        // The invest-all button fills the field with 5000.00. None of these checks sent an order
        // to the server.
        click(invest, R.id.investingall_btn);
        assertEquals("5000.00", text(invest, R.id.invest_all_input));
        assertTrue(server.state().orders.isEmpty());
    }

    @Test
    public void openedOfflineTheCouponCountEndsWithoutAnEndlessLoading() {
        openApp("zhangsan");
        // Offline, the coupon request fails. investIn's wait for the count to leave its loading
        // text cannot be used, so the page is opened by hand.
        goOffline();
        click(row(R.id.projectsLayout, "企业经营周转借款", R.id.title), R.id.investing_layout);
        InvestmentActivity invest = next(InvestmentActivity.class);
        assertEquals("无可用加息券", text(invest, R.id.increase_num_tv));
        click(invest, R.id.increase_num_tv);
        assertEquals("无可用的加息券", lastToast());
        // mLoading may never have been created, so null also counts as not showing.
        assertTrue(invest.mLoading == null || !invest.mLoading.isShowing());
    }

    @Test
    public void newbieProjectShowsItsLimitsAndRefusesOldInvestors() {
        openApp("zhangsan");
        InvestmentActivity invest = investIn("新手专享房产抵押");
        // The newbie section shows a 5000 per-investment limit and a 100 minimum, and the coupon
        // count is hidden.
        assertEquals(View.VISIBLE, invest.findViewById(R.id.invest_new_people).getVisibility());
        assertEquals("5000.00 元", text(invest, R.id.investing_one_limit));
        assertEquals("100.00 元", text(invest, R.id.investing_limit_rate));
        assertEquals(View.GONE, invest.findViewById(R.id.increase_num_tv).getVisibility());

        type(invest, R.id.invest_all_input, "6000");
        click(invest, R.id.investingnow_btn);
        // Both limits are checked on the client, each with its own message.
        assertEquals("新手专享项目，每笔限额为5000.0元", lastToast());
        type(invest, R.id.invest_all_input, "50");
        click(invest, R.id.investingnow_btn);
        assertEquals("新手专享项目，起投金额为100.0元", lastToast());

        type(invest, R.id.invest_all_input, "1000");
        click(invest, R.id.investingnow_btn);
        // 1000 is within the limits, so the refusal comes from the server for a user who has
        // invested before. The page stays open.
        waitFor(() -> "您不是新手，把机会留给新人吧!".equals(lastToast()));
        assertTrue(!invest.isFinishing());
    }

    @Test
    public void aRefusalAtTheGatewayShowsTheFailurePage() {
        openApp("zhangsan");
        InvestmentActivity invest = investIn("企业经营周转借款");
        type(invest, R.id.invest_all_input, "500");
        click(invest, R.id.investingnow_btn);
        waitForStart();
        HFWebViewActivity web = next(HFWebViewActivity.class);
        // Lowering the balance after the client checks but before the gateway post means only the
        // gateway refuses.
        server.state().user("zhangsan").usable = 100;
        InvestBorrowDetail order = (InvestBorrowDetail) web.getIntent().getSerializableExtra("borrowDetail");
        gateway(web, "build_Invest_Parameters", order.getHFReqURL());

        FailureActivity failure = next(FailureActivity.class);
        assertEquals("投资失败", text(failure, R.id.fail_title));
        assertEquals("您的余额不足，请及时充值!", text(failure, R.id.fail_message));
        assertEquals("重新投资", text(failure, R.id.fail_back_begin));
        // The total stays at 30000, so the refused 500 was never booked.
        assertEquals(30000, server.state().invested(server.state().project(101)), 0.001);
    }
}
