/*
 * Tests recharging through the recharge screen. The screen checks the amount and picks quick pay
 * or online banking and a bank, then starts a web screen that posts its form to the gateway. Quick
 * pay needs the explanation agreed once; online banking skips it. Success raises the server's
 * usable balance by the amount. A refused form leaves the balance as it was, and an ended session
 * brings a new-login prompt. A failing request closes the loading dialog and starts nothing.
 */
package com.obbelix.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.obbelix.android.R;

import org.junit.Test;

/** Recharging the account through the gateway's page. */
public class RechargeTest extends AccountTestCase {

    /** Posts the form the recharge page built to the gateway and hands the answer to its page. */
    private void submit(WebdrechargeActivity web, String form) {
        // Here the gateway URL travels as the web screen's HFReqURL extra, and the form comes from
        // its data field.
        gateway((WebView) web.findViewById(R.id.huifu_web), web.getIntent().getStringExtra("HFReqURL"), form);
    }

    /** Asks for a quick-pay recharge of the amount, agreeing to the explanation. */
    private void quickPay(RechargeActivity recharge, String amount) {
        type(recharge, R.id.recharge_num, amount);
        click(recharge, R.id.recharge_ok);
        // The agree box must be ticked before the popup's OK is accepted; settle then lets the
        // recharge request finish.
        click(popup(), R.id.isAgree_recharge);
        click(popup(), R.id.recharge_explain_ok);
        settle();
    }

    @Test
    public void rechargeAddsTheMoneyToTheBalance() {
        openAccountTab("zhangsan");
        RechargeActivity recharge = open(main, R.id.recharge, RechargeActivity.class);
        assertEquals("20000.00", text(recharge, R.id.recharge_my_money));
        // The quick card's bank is the only one for quick pay.
        assertEquals("快捷支付", text(recharge, R.id.recharge_type));
        assertEquals("工商银行", text(recharge, R.id.recharge_two_name));
        assertEquals("*该银行单笔限额5万元，单日限额5万元", text(recharge, R.id.limit_remind));
        assertFalse(recharge.findViewById(R.id.recharge_type_two).isClickable());

        type(recharge, R.id.recharge_num, "500");
        click(recharge, R.id.recharge_ok);
        click(popup(), R.id.isAgree_recharge);
        click(popup(), R.id.recharge_explain_ok);
        settle();
        WebdrechargeActivity web = next(WebdrechargeActivity.class);
        assertEquals("ICBC", web.getIntent().getStringExtra("OpenBankId"));
        // The unaltered form is accepted, so the next screen is the success one and the web screen
        // finishes.
        submit(web, form(web));

        SuccessActivity success = next(SuccessActivity.class);
        assertEquals("充值成功", text(success, R.id.success_title));
        assertEquals("恭喜您，充值成功", text(success, R.id.success_message));
        assertEquals("立即去投资", text(success, R.id.success_go_recharge));
        assertEquals("我的账户>>", text(success, R.id.success_go_other));
        assertTrue(web.isFinishing());
        click(success, R.id.success_go_other);
        toMain(nextIntent());
        showAccountTab();
        // 20000.00 plus the 500 recharged gives 20500.00 once the tab reloads.
        assertEquals("￥20500.00", text(main, R.id.usableSum2));
    }

    @Test
    public void rechargeChecksTheAmountAndAsksOnceToAgreeToTheExplanation() {
        openAccountTab("zhangsan");
        RechargeActivity recharge = open(main, R.id.recharge, RechargeActivity.class);
        click(recharge, R.id.recharge_ok);
        assertEquals("请输入充值金额", lastToast());
        type(recharge, R.id.recharge_num, "0.5");
        click(recharge, R.id.recharge_ok);
        assertEquals("充值金额需大于等于1元", lastToast());
        type(recharge, R.id.recharge_num, "12.345");
        // The input keeps at most two decimals, so 12.345 becomes 12.34. A lone dot gets a 0
        // before it, and 05 is left as 0.
        assertEquals("12.34", text(recharge, R.id.recharge_num));
        type(recharge, R.id.recharge_num, ".");
        assertEquals("0.", text(recharge, R.id.recharge_num));
        type(recharge, R.id.recharge_num, "05");
        assertEquals("0", text(recharge, R.id.recharge_num));

        type(recharge, R.id.recharge_num, "100");
        click(recharge, R.id.recharge_ok);
        // Confirming without ticking the box only shows a toast.
        click(popup(), R.id.recharge_explain_ok);
        assertEquals("您未同意充值说明", lastToast());
        click(popup(), R.id.isAgree_recharge);
        click(popup(), R.id.recharge_explain_ok);
        settle();
        next(WebdrechargeActivity.class);

        // Once agreed, the next quick-pay recharge goes straight to the gateway.
        recharge = open(main, R.id.recharge, RechargeActivity.class);
        type(recharge, R.id.recharge_num, "100");
        click(recharge, R.id.recharge_ok);
        settle();
        next(WebdrechargeActivity.class);
    }

    @Test
    public void theMethodAndBankArePickedOnTheirScreens() {
        openAccountTab("lisi");
        RechargeActivity recharge = open(main, R.id.recharge, RechargeActivity.class);
        assertEquals("中国建设银行", text(recharge, R.id.recharge_two_name));

        ChooseBankActivity banks = open(recharge, R.id.recharge_type_two, ChooseBankActivity.class);
        ListView list = (ListView) banks.findViewById(R.id.bankcard_listView);
        // The bank list has 12 rows, with the current bank, the first row, marked. Tapping row 2
        // returns that bank and its own limits.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.bankcard_isChoose).getVisibility());
        tapRow(list, 2);
        returnResult(banks, recharge);
        assertEquals("中国银行", text(recharge, R.id.recharge_two_name));
        assertEquals("*该银行单笔限额5万元，单日限额50万元", text(recharge, R.id.limit_remind));

        ChooseTypeActivity types = open(recharge, R.id.recharge_type_choose, ChooseTypeActivity.class);
        assertEquals(View.VISIBLE, types.findViewById(R.id.type_one_image).getVisibility());
        assertEquals(View.GONE, types.findViewById(R.id.type_two_image).getVisibility());
        click(types, R.id.type_two);
        returnResult(types, recharge);
        // Switching to online banking also changes the shown bank, and the bank chooser then shows
        // the online-banking choices.
        assertEquals("网银支付", text(recharge, R.id.recharge_type));
        assertEquals("招商银行", text(recharge, R.id.recharge_two_name));

        banks = open(recharge, R.id.recharge_type_two, ChooseBankActivity.class);
        assertEquals(View.VISIBLE, banks.findViewById(R.id.type_two).getVisibility());
        assertEquals(View.VISIBLE, banks.findViewById(R.id.type_zhaohang_image).getVisibility());
        click(banks, R.id.type_jianhang);
        returnResult(banks, recharge);
        assertEquals("中国建设银行", text(recharge, R.id.recharge_two_name));

        // Online banking needs no explanation.
        type(recharge, R.id.recharge_num, "100");
        click(recharge, R.id.recharge_ok);
        settle();
        WebdrechargeActivity web = next(WebdrechargeActivity.class);
        // Online banking sends GateBusiId B2C, and the chosen bank goes out as OpenBankId.
        assertEquals("B2C", web.getIntent().getStringExtra("GateBusiId"));
        assertEquals("CCB", web.getIntent().getStringExtra("OpenBankId"));
        submit(web, form(web));
        next(SuccessActivity.class);
        // 5000 plus the 100 recharged gives 5100.
        assertEquals(5100, server.state().user("lisi").usable, 0.001);
    }

    @Test
    public void aRefusalShowsTheFailureOrTheNewLoginPrompt() {
        openAccountTab("lisi");
        RechargeActivity recharge = open(main, R.id.recharge, RechargeActivity.class);
        ChooseTypeActivity types = open(recharge, R.id.recharge_type_choose, ChooseTypeActivity.class);
        click(types, R.id.type_two);
        returnResult(types, recharge);
        type(recharge, R.id.recharge_num, "100");
        click(recharge, R.id.recharge_ok);
        settle();
        WebdrechargeActivity web = next(WebdrechargeActivity.class);
        submit(web, form(web).replaceAll("ChkValue=[0-9A-F]+", "ChkValue=00"));
        FailureActivity failure = next(FailureActivity.class);
        assertEquals("充值失败", text(failure, R.id.fail_title));
        assertEquals("充值失败", text(failure, R.id.fail_message));
        // The refused recharge leaves the balance at 5000.
        assertEquals(5000, server.state().user("lisi").usable, 0.001);

        // Ending the user's sessions on the server makes the next request come back asking for a
        // new login.
        server.state().endSessions(server.state().user("lisi"));
        click(recharge, R.id.recharge_ok);
        settle();
        assertTrue(reloginAsked());
    }

    @Test
    public void aQuickCardOfABankOutsideTheQuickListStillRecharges() {
        // The quick card's bank code is changed before the app starts, and that code is still sent
        // as OpenBankId.
        server.state().user("zhangsan").cards.get(0).bankCode = "CMB";
        openAccountTab("zhangsan");
        quickPay(open(main, R.id.recharge, RechargeActivity.class), "500");
        assertEquals("CMB", next(WebdrechargeActivity.class).getIntent().getStringExtra("OpenBankId"));
    }

    @Test
    public void aFailedRequestClosesTheLoadingDialog() {
        openAccountTab("zhangsan");
        RechargeActivity recharge = open(main, R.id.recharge, RechargeActivity.class);
        server.answerNext("appPersonalAccountRecharge.do", 500, "error");
        quickPay(recharge, "500");
        // mLoading is read from the screen itself and must be hidden after the failure.
        assertFalse(recharge.mLoading.isShowing());
        assertEquals("充值请求失败，请重试", lastToast());
        // The failed request shows a retry toast, and no screen is started.
        assertNothingStarted();
    }
}
