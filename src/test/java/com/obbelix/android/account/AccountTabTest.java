/*
 * Drives the main screen's account tab against the test server. Each test signs in and starts the
 * app, then reads the tab's texts, badges and card list, or follows each link to the screen it
 * starts. A user without the third-party account is checked on its own path. Expected values are
 * read from the server's state, so sums such as today's income follow whatever the seed holds.
 * Both back paths out of the asset screen must bring the main screen back to the account page at
 * index 2.
 */
package com.obbelix.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.base.model.NewMsgModel;
import com.obbelix.android.more.MoreActivity;
import com.obbelix.standin.State;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

/** The account tab: the user's name and sums, the cards, the red-envelope mark and the links. */
public class AccountTabTest extends AccountTestCase {

    @Test
    public void accountTabShowsNameSumsTodaysIncomeCardsAndEnvelopeMark() {
        signIn("zhangsan", "14789");
        startApp();
        // The user-info poll at start tells of an unseen red envelope.
        waitFor(() -> NewMsgModel.getInstance().getRedEnvelopesId() > 0);
        showAccountTab();

        assertEquals("欢迎您，张先生", text(main, R.id.realName));
        assertEquals("zhangsan", text(main, R.id.user_name));
        assertEquals("￥20000.00", text(main, R.id.usableSum2));
        // Today's income is the interest summed over entries due today; entries of 12.5 and 7.5
        // would show ￥20.00. The US locale makes the decimal separator a dot.
        assertEquals(String.format(Locale.US, "￥%.2f", todaysInterest("zhangsan")), text(main, R.id.usableSum1));
        assertEquals(1, MainApplication.cardList.size());
        assertEquals("ICBC", MainApplication.cardList.get(0).getBankCode());
        assertEquals("6222020200001234", MainApplication.cardList.get(0).getCardNo());
        assertEquals(View.VISIBLE, main.findViewById(R.id.MyRedenvelop_hava).getVisibility());

        click(main, R.id.MyRedenvelop);
        started(MyRedEnvelopActivity.class);
        // Opening the envelopes clears the mark at once, and the mark stays cleared when the tab
        // is shown again.
        assertEquals(View.GONE, main.findViewById(R.id.MyRedenvelop_hava).getVisibility());
        showAccountTab();
        assertEquals(View.GONE, main.findViewById(R.id.MyRedenvelop_hava).getVisibility());
    }

    @Test
    public void theUserInfoPollShowsTheTabBadges() {
        signIn("zhangsan", "14789");
        startApp();
        // The poll at start tells of an unseen red envelope and of the received repayments.
        waitFor(() -> badge(R.id.myAccount) != null);
        int received = server.state().receivedCount(server.state().user("zhangsan"));
        assertTrue(received > 0);
        // The collection tab shows the received count as its number, while the account tab shows a
        // bare dot, which badge() reports as an empty string.
        assertEquals(String.valueOf(received), badge(R.id.collection));
        assertEquals("", badge(R.id.myAccount));
    }

    @Test
    public void linksStartTheirScreens() {
        openAccountTab("zhangsan");
        // Each pair is a view id on the account tab and the screen its click must start. The loop
        // checks each pair right after its click.
        Object[][] links = {
                {R.id.DealDetail, DealDetailsActivity.class}, {R.id.DealDetail_Money, DealDetailsActivity.class},
                {R.id.recharge, RechargeActivity.class}, {R.id.withdrawals, WithdrawalsActivity.class},
                {R.id.Investment, InvestmentRecordsActivity.class}, {R.id.Assetaccount, AssetAccountActivity.class},
                {R.id.Assetaccount_Money, AssetAccountActivity.class}, {R.id.account_my_info_next, SafetyCenterActivity.class},
                {R.id.more, MoreActivity.class}, {R.id.share_invite_ll, InviteFriendActivity.class},
                {R.id.increase_roll_ll, IncreaseRollActivity.class}};
        for (Object[] link : links) {
            click(main, (Integer) link[0]);
            started((Class) link[1]);
        }
        // The invest link starts no screen and leaves the pager on the first page.
        click(main, R.id.invest);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void withoutTheThirdPartyAccountItsLinksLeadToTheAccountState() {
        openAccountTab("m13800000004");
        // This user has no third-party account, so the tab shows a prompt. Cancelling closes the
        // prompt, and the balance shows zero.
        Dialog prompt = dialogWith(R.id.prompt_ok);
        assertTrue(((TextView) prompt.findViewById(R.id.prompt_huifu_word)).getText().toString().startsWith("开通后"));
        prompt.findViewById(R.id.prompt_cancel).performClick();
        assertFalse(prompt.isShowing());
        assertEquals("￥0.00", text(main, R.id.usableSum2));

        for (int link : new int[] {R.id.recharge, R.id.withdrawals, R.id.invest, R.id.DealDetail,
                R.id.DealDetail_Money, R.id.Investment}) {
            click(main, link);
            // Every money link leads to the account-state screen instead, with the state extra set
            // to the not-opened text. Only the asset link still opens its own screen.
            assertEquals("未开通", started(OpenThirdPartPaymentStateActivity.class).getStringExtra("state"));
        }
        click(main, R.id.Assetaccount);
        started(AssetAccountActivity.class);
    }

    @Test
    public void assetAccountShowsTheStoredSumsAndReturnsToTheAccountTab() {
        openAccountTab("zhangsan");
        State.User u = server.state().user("zhangsan");
        AssetAccountActivity asset = open(main, R.id.Assetaccount, AssetAccountActivity.class);
        assertEquals("20000.00", text(asset, R.id.usableSum));
        assertEquals(String.format(Locale.US, "%.2f", u.recharged), text(asset, R.id.accumulativeRecharge));
        assertTrue(Double.parseDouble(text(asset, R.id.totalSum)) > 20000);
        assertTrue(Double.parseDouble(text(asset, R.id.forPayPrincipal)) > 0);

        click(asset, R.id.asset_Recharge);
        started(RechargeActivity.class);
        click(asset, R.id.asset_Withdrawals);
        started(WithdrawalsActivity.class);

        ViewPager pager = (ViewPager) main.findViewById(R.id.container);
        // The pager is moved off the account page first, so landing back on index 2 can only come
        // from the back button.
        pager.setCurrentItem(0);
        click(asset, R.id.asset_back);
        Intent back = nextIntent();
        // Only the CLEAR_TOP bit is compared, so other flags on the intent don't matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        toMain(back);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(asset.isFinishing());

        AssetAccountActivity again = open(main, R.id.Assetaccount_Money, AssetAccountActivity.class);
        pager.setCurrentItem(0);
        // The hardware back key must take the same path back to the account page as the back
        // button.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        toMain(nextIntent());
        assertEquals(2, pager.getCurrentItem());
    }

    /** The number a tab's badge shows ("" for a plain dot), or null while the badge is hidden. */
    private String badge(int tab) {
        View button = main.findViewById(tab);
        // isShow and mNumberText are private fields of the tab button, read by reflection.
        // Renaming either of them breaks this helper.
        boolean shown = ReflectionHelpers.getField(button, "isShow");
        return shown ? ReflectionHelpers.<String>getField(button, "mNumberText") : null;
    }

    /** The interest of the user's repayments due today, which the server counts as today's income. */
    private double todaysInterest(String user) {
        double sum = 0;
        // entriesOn yields pairs whose second element is a plan entry. Only the entry's interest
        // is added to the sum.
        for (Object[] entry : server.state().entriesOn(server.state().user(user), server.state().today())) {
            sum += ((State.PlanEntry) entry[1]).interest;
        }
        return sum;
    }
}
