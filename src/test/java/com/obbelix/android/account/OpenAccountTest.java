/*
 * Tests opening the third-party payment account for a seeded user who has none, through the state
 * screen or the prompt and then the gateway's page. A fully registered user goes from the prompt
 * to the opening screen, which posts its form to the gateway. A simplified registration is sent to
 * pick a user name first. A refused form, or giving up, leaves the server's isSync at 0.
 */
package com.obbelix.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.model.OpenThirdModel;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Opening the third-party payment account through the gateway's page. */
public class OpenAccountTest extends AccountTestCase {

    private static final String USER = "m13800000004";

    /** The seeded user who has not opened the account, as one who registered in full. */
    private void registeredInFull() {
        // With simplifyRegister at 0, the prompt leads to the opening screen. Left as seeded, it
        // leads to UpdateUserNameActivity, as the second test shows.
        server.state().user(USER).simplifyRegister = "0";
    }

    /** Posts the form the screen built to the gateway and hands the answer to its page. */
    private void submit(OpenThirdPartPaymentActivity open, String form) {
        OpenThirdModel model = ReflectionHelpers.getField(open, "openThirdModel");
        gateway((WebView) open.findViewById(R.id.thirdpartpayment), model.getHFReqURL(), form);
    }

    @Test
    public void openingTheAccountShowsItOpenOnTheAccountTab() {
        registeredInFull();
        openAccountTab(USER);
        OpenThirdPartPaymentStateActivity state = open(main, R.id.recharge, OpenThirdPartPaymentStateActivity.class);
        // The state screen shows the not-opened view and hides the opened one.
        assertEquals(View.VISIBLE, state.findViewById(R.id.state_unless).getVisibility());
        assertEquals(View.GONE, state.findViewById(R.id.state_ok).getVisibility());
        OpenThirdPartPaymentActivity open = open(state, R.id.prompt_ok, OpenThirdPartPaymentActivity.class);
        settle();

        submit(open, form(open));
        SuccessActivity success = next(SuccessActivity.class);
        assertEquals("恭喜您，开户成功！", text(success, R.id.success_title));
        assertTrue(open.isFinishing());
        // A successful opening sets the server's isSync to 1, after which the recharge link opens
        // the recharge screen.
        assertEquals("1", server.state().user(USER).isSync);

        click(success, R.id.success_back);
        toMain(nextIntent());
        showAccountTab();
        click(main, R.id.recharge);
        started(RechargeActivity.class);
    }

    @Test
    public void aSimplifiedRegistrationFirstPicksAUserName() {
        openAccountTab(USER);
        // Without full registration, the prompt's confirm leads to picking a user name, and so
        // does the state screen reached from withdrawals.
        dialogWith(R.id.prompt_ok).findViewById(R.id.prompt_ok).performClick();
        started(UpdateUserNameActivity.class);

        click(open(main, R.id.withdrawals, OpenThirdPartPaymentStateActivity.class), R.id.prompt_ok);
        started(UpdateUserNameActivity.class);
    }

    @Test
    public void aRefusedOrAbandonedOpeningLeavesTheAccountClosed() {
        registeredInFull();
        openAccountTab(USER);
        assertTrue(((TextView) dialogWith(R.id.prompt_ok).findViewById(R.id.prompt_huifu_word)).getText()
                .toString().startsWith("开通后"));
        dialogWith(R.id.prompt_ok).findViewById(R.id.prompt_ok).performClick();
        OpenThirdPartPaymentActivity open = next(OpenThirdPartPaymentActivity.class);
        settle();
        // Replacing the hex ChkValue with 00 makes the gateway refuse the form.
        submit(open, form(open).replaceAll("ChkValue=[0-9A-F]+", "ChkValue=00"));
        FailureActivity failure = next(FailureActivity.class);
        assertEquals("开户失败", text(failure, R.id.fail_title));
        assertEquals("0", server.state().user(USER).isSync);

        showAccountTab();
        dialogWith(R.id.prompt_ok).findViewById(R.id.prompt_ok).performClick();
        open = next(OpenThirdPartPaymentActivity.class);
        click(open, R.id.give_up_open);
        dialogWith(R.id.dialog_button2).findViewById(R.id.dialog_button2).performClick();
        // Giving up and confirming the dialog finishes the screen and sends an intent carrying
        // dib66 = 2.
        assertEquals(2, nextIntent().getIntExtra("dib66", 0));
        assertTrue(open.isFinishing());
    }

    @Test
    public void aFailedOpeningRequestIsShown() {
        registeredInFull();
        openAccountTab(USER);
        // The opening request fails once, so after settling the screen shows the failure toast.
        server.answerNext("appOpenHfAccount.do", 500, "error");
        dialogWith(R.id.prompt_ok).findViewById(R.id.prompt_ok).performClick();
        next(OpenThirdPartPaymentActivity.class);
        settle();
        assertEquals("开户失败", lastToast());
    }
}
