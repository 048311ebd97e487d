/*
 * Tests withdrawing to a bound card. The withdrawal screen loads the balance and the card and
 * checks the amount, then starts a web screen that posts its form to the URL in its HFReqURL
 * extra. A user with a quick card has it shown at once. A user without one must pick a card, and
 * that card is kept after a successful withdrawal. Success lowers the server's usable balance by
 * the amount; a refused form keeps it. A balance the server lowered after loading gives a
 * processing failure.
 */
package com.obbelix.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obbelix.android.R;

import org.junit.Test;

/** Withdrawing money to a bound card through the gateway's page. */
public class WithdrawTest extends AccountTestCase {

    /** Posts the form the withdrawal page built to the gateway and hands the answer to its page. */
    private void submit(WebdrawalsActivity web, String form) {
        gateway((WebView) web.findViewById(R.id.huifu_web), web.getIntent().getStringExtra("HFReqURL"), form);
    }

    private WithdrawalsActivity openWithdrawals() {
        WithdrawalsActivity withdrawals = open(main, R.id.withdrawals, WithdrawalsActivity.class);
        // settle lets the screen's loading of the balance and the card finish before the test
        // reads them.
        settle();
        return withdrawals;
    }

    @Test
    public void withdrawingLowersTheBalance() {
        openAccountTab("zhangsan");
        WithdrawalsActivity withdrawals = openWithdrawals();
        assertEquals(View.VISIBLE, withdrawals.findViewById(R.id.have_bankcard).getVisibility());
        assertEquals("工商银行", text(withdrawals, R.id.hava_bankcard_name));
        assertEquals("6222020200001234", text(withdrawals, R.id.hava_bankcard_number));
        assertNotNull(((ImageView) withdrawals.findViewById(R.id.hava_bankcard_logo)).getDrawable());
        assertEquals("20000.00", text(withdrawals, R.id.withDrawals_money));
        assertTrue(text(withdrawals, R.id.Prompt_word).contains("普通提现手续费"));

        click(withdrawals, R.id.withDrawals_type);
        // The type popup dims the screen with background_bar, which hides again once a type is
        // chosen. The prompt's fee text follows the chosen type.
        assertEquals(View.VISIBLE, withdrawals.findViewById(R.id.background_bar).getVisibility());
        click(popup(), R.id.withdrawals_type_fast);
        assertEquals("快速提现", text(withdrawals, R.id.withdrawals_type_value));
        assertTrue(text(withdrawals, R.id.Prompt_word).contains("快速提现手续费"));
        assertEquals(View.GONE, withdrawals.findViewById(R.id.background_bar).getVisibility());

        type(withdrawals, R.id.withDrawals_num, "1000");
        click(withdrawals, R.id.withDrawals_money_ok);
        settle();
        WebdrawalsActivity web = next(WebdrawalsActivity.class);
        // The amount goes to the web screen as TransAmt with two decimals, so 1000 becomes
        // 1000.00.
        assertEquals("1000.00", web.getIntent().getStringExtra("TransAmt"));
        submit(web, form(web));

        SuccessActivity success = next(SuccessActivity.class);
        assertEquals("提现成功", text(success, R.id.success_title));
        assertEquals("恭喜您，提现申请成功！", text(success, R.id.success_message));
        assertEquals("查看投资项目", text(success, R.id.success_go_recharge));
        assertEquals("我的账户>>", text(success, R.id.success_go_other));
        assertTrue(web.isFinishing());
        click(success, R.id.success_go_other);
        toMain(nextIntent());
        showAccountTab();
        // 20000.00 less the 1000 withdrawn gives 19000.00.
        assertEquals("￥19000.00", text(main, R.id.usableSum2));
    }

    @Test
    public void withdrawalChecksTheAmountAgainstTheBalance() {
        openAccountTab("zhangsan");
        WithdrawalsActivity withdrawals = openWithdrawals();
        click(withdrawals, R.id.withDrawals_money_ok);
        assertEquals("请输入提现金额", lastToast());
        type(withdrawals, R.id.withDrawals_num, "1.5");
        click(withdrawals, R.id.withDrawals_money_ok);
        // The minimum is 2, so 1.5 is refused. 20000.01 is one cent over the 20000.00 balance and
        // is refused too.
        assertEquals("提现金额不得少于2元", lastToast());
        type(withdrawals, R.id.withDrawals_num, "20000.01");
        click(withdrawals, R.id.withDrawals_money_ok);
        assertEquals("您的提现金额大于可用金额", lastToast());
        type(withdrawals, R.id.withDrawals_num, "12.345");
        assertEquals("12.34", text(withdrawals, R.id.withDrawals_num));
        type(withdrawals, R.id.withDrawals_num, ".");
        assertEquals("0.", text(withdrawals, R.id.withDrawals_num));
        type(withdrawals, R.id.withDrawals_num, "05");
        assertEquals("0", text(withdrawals, R.id.withDrawals_num));
        // None of the refused amounts reached the server, which holds no orders.
        assertTrue(server.state().orders.isEmpty());
    }

    @Test
    public void withoutAQuickCardTheCardIsPickedAndKept() {
        openAccountTab("lisi");
        WithdrawalsActivity withdrawals = openWithdrawals();
        assertEquals(View.GONE, withdrawals.findViewById(R.id.have_bankcard).getVisibility());
        type(withdrawals, R.id.withDrawals_num, "100");
        click(withdrawals, R.id.withDrawals_money_ok);
        // Without a quick card no card is set, so confirming an amount asks for one.
        assertEquals("请设置提现银行卡", lastToast());

        MyCardActivity cards = open(withdrawals, R.id.withDrawals_MyCard, MyCardActivity.class);
        ListView list = (ListView) cards.findViewById(R.id.my_bankcard_list);
        tapRow(list, 0);
        // Tapping the first card and returning it fills in the card row and its logo.
        returnResult(cards, withdrawals);
        settle();
        assertEquals("中国建设银行", text(withdrawals, R.id.hava_bankcard_name));
        assertNotNull(((ImageView) withdrawals.findViewById(R.id.hava_bankcard_logo)).getDrawable());

        click(withdrawals, R.id.withDrawals_money_ok);
        settle();
        WebdrawalsActivity web = next(WebdrawalsActivity.class);
        submit(web, form(web));
        next(SuccessActivity.class);
        // 5000 less the 100 withdrawn gives 4900.
        assertEquals(4900, server.state().user("lisi").usable, 0.001);

        // The card of a successful withdrawal is the one shown next time.
        withdrawals = openWithdrawals();
        assertEquals(View.VISIBLE, withdrawals.findViewById(R.id.have_bankcard).getVisibility());
        assertEquals("6227000000005678", text(withdrawals, R.id.hava_bankcard_number));
    }

    @Test
    public void aRefusalShowsTheFailure() {
        openAccountTab("zhangsan");
        WithdrawalsActivity withdrawals = openWithdrawals();
        type(withdrawals, R.id.withDrawals_num, "1000");
        click(withdrawals, R.id.withDrawals_money_ok);
        settle();
        WebdrawalsActivity web = next(WebdrawalsActivity.class);
        // A ChkValue of 00 makes the gateway refuse, and the balance stays at 20000.
        submit(web, form(web).replaceAll("ChkValue=[0-9A-F]+", "ChkValue=00"));
        FailureActivity failure = next(FailureActivity.class);
        assertEquals("提现失败", text(failure, R.id.fail_title));
        assertEquals("提现失败", text(failure, R.id.fail_message));
        assertEquals(20000, server.state().user("zhangsan").usable, 0.001);

        // The server holds less than the balance the app last loaded.
        server.state().user("zhangsan").usable = 500;
        // The screen still holds the 20000 it loaded, so it lets 1000 through. The server's
        // refusal then ends on a failure screen, and the withdrawal screen finishes.
        click(withdrawals, R.id.withDrawals_money_ok);
        settle();
        failure = next(FailureActivity.class);
        assertEquals("提现业务处理失败", text(failure, R.id.fail_message));
        assertTrue(withdrawals.isFinishing());
    }

    @Test
    public void aFailedRequestClosesTheLoadingDialog() {
        openAccountTab("zhangsan");
        WithdrawalsActivity withdrawals = openWithdrawals();
        server.answerNext("appPersonalAccountWithdrawals20.do", 500, "error");
        type(withdrawals, R.id.withDrawals_num, "1000");
        click(withdrawals, R.id.withDrawals_money_ok);
        settle();
        // A failing withdrawal request must still hide the loading dialog and start nothing.
        assertFalse(withdrawals.mLoading.isShowing());
        assertEquals("提现失败", lastToast());
        assertNothingStarted();
    }
}
