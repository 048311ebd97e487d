/*
 * Checks the safety centre for three seeded users: one with an opened account and a card, one
 * whose account is not opened, and one used for the gesture check. Each test opens the centre
 * through openSafetyCentre, which has already waited for the user name. It then clicks rows and
 * reads the started intents, toasts and dialogs, and for log out the stored token and the server's
 * sessions.
 */
package com.obbelix.android.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.account.MyCardActivity;
import com.obbelix.android.account.OpenThirdPartPaymentStateActivity;
import com.obbelix.android.account.PhoneVerifyActivity;
import com.obbelix.android.account.SafetyCenterActivity;
import com.obbelix.android.gesturelock.GestureEditActivity;
import com.obbelix.android.login.LoginActivity;
import com.obbelix.android.main.MainActivity;

import org.junit.Test;

/** The safety centre: its rows, the gesture switch behind the password check, and log out. */
public class SafetyCenterTest extends SafetyTestCase {

    @Test
    public void rowsShowTheAccountAndLeadToTheirPages() {
        SafetyCenterActivity centre = openSafetyCentre("zhangsan");
        assertEquals("已开通", text(centre, R.id.isSync));
        assertEquals("已验证", text(centre, R.id.isPhone));
        assertEquals("已添加", text(centre, R.id.isMyCard));

        PhoneVerifyActivity phone = open(centre, R.id.phone_verify_layout, PhoneVerifyActivity.class);
        assertEquals("13800000001", text(phone, R.id.cellphone_verification));
        click(phone, R.id.phoneverify_return);
        assertTrue(phone.isFinishing());

        click(centre, R.id.thirdpartpayment_layout);
        // The payment row passes the status text it shows as the state extra.
        assertEquals("已开通", started(OpenThirdPartPaymentStateActivity.class).getStringExtra("state"));
        click(centre, R.id.my_card_layout);
        started(MyCardActivity.class);
        click(centre, R.id.account_user_name_layout);
        // The user-name row opens nothing and only toasts that the name cannot be changed.
        assertEquals("当前用户名不允许修改", lastToast());
        click(centre, R.id.return_btn);
        assertTrue(centre.isFinishing());
    }

    @Test
    public void anAccountNotOpenedShowsInRedAndSendsTheCardRowToOpening() {
        SafetyCenterActivity centre = openSafetyCentre("m13800000004");
        assertEquals("未开通", text(centre, R.id.isSync));
        assertEquals(Color.RED, ((TextView) centre.findViewById(R.id.isSync)).getCurrentTextColor());
        assertEquals("未添加", text(centre, R.id.isMyCard));
        // The unopened status and the user name both turn Color.RED. The card row then leads to
        // the opening-status screen with the unopened state rather than to the card list.
        assertEquals(Color.RED, ((TextView) centre.findViewById(R.id.user_name)).getCurrentTextColor());

        click(centre, R.id.my_card_layout);
        assertEquals("未开通", started(OpenThirdPartPaymentStateActivity.class).getStringExtra("state"));
    }

    @Test
    public void gestureChangeAsksForTheLoginPasswordFirst() {
        SafetyCenterActivity centre = openSafetyCentre("lisi");
        click(centre, R.id.changeGst_layout);
        Dialog check = dialog();
        assertTrue(check.isShowing());
        assertEquals("请输入登录密码验证", text(check, R.id.dialog_title));
        click(check, R.id.dialog_button2);
        // Confirming with the field empty only toasts the prompt.
        assertEquals("请输入密码", lastToast());

        TextView password = (TextView) check.findViewById(R.id.dialog_edit);
        password.setText("wrong99");
        click(check, R.id.dialog_button2);
        // A filled field dismisses the dialog at once. The wrong-password toast arrives after the
        // server's reply, and the field is then cleared for the next try.
        assertTrue(!check.isShowing());
        waitFor(() -> "密码错误，请重试".equals(lastToast()));
        assertEquals("", password.getText().toString());

        // The second try reuses the same dialog and edit objects, so this row click must show that
        // same dialog again.
        click(centre, R.id.changeGst_layout);
        password.setText(SEED_PASSWORD);
        click(check, R.id.dialog_button2);
        waitForStart();
        next(GestureEditActivity.class);
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToTheInvestmentTab() {
        SafetyCenterActivity centre = openSafetyCentre("zhangsan");
        String token = storedToken();

        click(centre, R.id.exit_layout);
        Dialog confirm = dialog();
        assertEquals("确定退出当前账号？", text(confirm, R.id.txt_msg).trim());
        // In this dialog btn_pos only dismisses it and keeps the token; btn_neg is the button that
        // logs out.
        click(confirm, R.id.btn_pos);
        assertTrue(!confirm.isShowing());
        assertEquals(token, storedToken());

        click(centre, R.id.exit_layout);
        click(confirm, R.id.btn_neg);
        waitForStart();
        Intent back = started(MainActivity.class);
        // Log out clears the local token, ends the server session and empties
        // MainApplication.cardList.
        assertNull(storedToken());
        assertNull(server.state().byToken(token));
        assertTrue(MainApplication.cardList.isEmpty());

        toMain(back);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        // Back on main, the investment tab is at item 0 and checked, and the account tab, now
        // signed out, leads to login.
        assertTrue(((RadioButton) main.findViewById(R.id.investment)).isChecked());
        ((RadioButton) main.findViewById(R.id.myAccount)).performClick();
        started(LoginActivity.class);
    }
}
