/*
 * Drives the three-step password reset screen against the test server: phone number, then SMS
 * code, then new password, and finally a login with that new password. Each test reaches the
 * screen through the account tab and the login screen. The current step is read from which panel
 * is visible, not from activity fields. Server state is read back to confirm the stored password
 * changes only on success. server.answerNext makes the next call to one endpoint fail.
 */
package com.obbelix.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.gesturelock.GestureEditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password with phone and SMS code (ForgetPwdActivity). */
public class ForgetPwdTest extends LoginTestCase {

    /**
     * The reset succeeds for this number, so the server holds a user under it. The second test
     * checks that this user's password stays SEED_PASSWORD.
     */
    private static final String PHONE = "13800000002";

    @Test
    public void passwordIsResetWithTheSmsCodeAndTheNewOneLogsIn() {
        ForgetPwdActivity reset = openReset();
        type(reset, R.id.reset_cellphone_edit, PHONE);
        click(reset, R.id.reset_cellphone_verification_next);
        // The step only changes after the server replies, so the test polls with waitFor instead
        // of asserting right after the click.
        waitFor(() -> step(reset) == 2);
        assertEquals("已发送验证码到您的手机 " + PHONE, text(reset, R.id.reset_message_cellphone_verification_text));

        // The code is taken from the server's record of what it sent, so the test never depends on
        // its value.
        type(reset, R.id.reset_message_verification_edit, server.smsCode(PHONE));
        click(reset, R.id.reset_message_next);
        waitFor(() -> step(reset) == 3);
        type(reset, R.id.reset_new_password_edit, "newpass1");
        type(reset, R.id.reset_confirmation_new_password_edit, "newpass1");
        click(reset, R.id.reset_password_finish);
        // The finish click leads to login only once the reset call has returned, so the test waits
        // for that start before reading the toast.
        waitForStart();
        // This toast's text is read from the first child of its view rather than from its plain
        // text.
        ViewGroup shown = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals("密码重置成功", ((TextView) shown.getChildAt(0)).getText().toString());
        assertEquals("newpass1", server.state().user(PHONE).password);
        assertTrue(reset.isFinishing());

        // Logging in with the new password reaches GestureEditActivity, which shows the server
        // accepted the new password.
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.username_edit, PHONE);
        type(login, R.id.password_edit, "newpass1");
        click(login, R.id.login_btn_login);
        waitForStart();
        next(GestureEditActivity.class);
    }

    @Test
    public void eachStepChecksItsInput() {
        ForgetPwdActivity reset = openReset();
        // Empty, ten-digit and wrongly prefixed numbers are each refused on the screen with a
        // toast. The wrong prefix also clears the field.
        click(reset, R.id.reset_cellphone_verification_next);
        assertEquals("请输入手机号", lastToast());
        type(reset, R.id.reset_cellphone_edit, "1380000000");
        click(reset, R.id.reset_cellphone_verification_next);
        assertEquals("手机号格式不正确", lastToast());
        type(reset, R.id.reset_cellphone_edit, "12800000002");
        click(reset, R.id.reset_cellphone_verification_next);
        assertEquals("手机号格式不正确", lastToast());
        assertEquals("", text(reset, R.id.reset_cellphone_edit));
        // A well-formed number the server does not know gives an error toast and leaves the screen
        // on step 1.
        type(reset, R.id.reset_cellphone_edit, "13900000009");
        click(reset, R.id.reset_cellphone_verification_next);
        waitFor(() -> "手机号码不存在，请重新输入".equals(lastToast()));
        assertEquals(1, step(reset));

        type(reset, R.id.reset_cellphone_edit, PHONE);
        click(reset, R.id.reset_cellphone_verification_next);
        waitFor(() -> step(reset) == 2);
        click(reset, R.id.reset_message_next);
        assertEquals("请输入验证码", lastToast());
        // Picks whichever of two six-digit codes differs from the real one, so the wrong-code path
        // is hit whatever the server sent.
        type(reset, R.id.reset_message_verification_edit, "000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
        click(reset, R.id.reset_message_next);
        waitFor(() -> "验证码不正确".equals(lastToast()));

        // the resend button comes back when the countdown ends; the stand-in still finds it too soon
        waitFor(() -> "119s重新获取".equals(text(reset, R.id.reset_message_verification_time)));
        // The label reads 119 after one tick. 119 single-second steps then bring it to zero, and
        // it turns back into the resend button.
        seconds(119);
        assertEquals("重新获取验证码", text(reset, R.id.reset_message_verification_time));
        // The server's clock has not moved, so the resend is refused with a toast naming the
        // seconds still to wait.
        click(reset, R.id.reset_message_verification_time);
        waitFor(() -> lastToast().matches("发送频繁，请1\\d\\ds后再发送"));

        type(reset, R.id.reset_message_verification_edit, server.smsCode(PHONE));
        click(reset, R.id.reset_message_next);
        waitFor(() -> step(reset) == 3);
        // Step 3 checks in this order: empty new password, empty confirmation, the length rule
        // (via a three-character password), then a mismatch. A mismatch clears only the
        // confirmation field.
        click(reset, R.id.reset_password_finish);
        assertEquals("请输入新密码", lastToast());
        type(reset, R.id.reset_new_password_edit, "abc");
        click(reset, R.id.reset_password_finish);
        assertEquals("请输入确认密码", lastToast());
        type(reset, R.id.reset_confirmation_new_password_edit, "abc");
        click(reset, R.id.reset_password_finish);
        assertEquals("密码必须为6-20位英文字母、数字和符号，不包括空格", lastToast());
        type(reset, R.id.reset_new_password_edit, "newpass1");
        type(reset, R.id.reset_confirmation_new_password_edit, "newpass2");
        click(reset, R.id.reset_password_finish);
        assertEquals("两次密码输入不一致", lastToast());
        assertEquals("", text(reset, R.id.reset_confirmation_new_password_edit));
        // None of the refused attempts reached the stored password.
        assertEquals(SEED_PASSWORD, server.state().user(PHONE).password);

        // Back on step 3 returns to step 2 rather than closing the screen.
        click(reset, R.id.ret_cellphone_back);
        assertEquals(2, step(reset));
    }

    @Test
    public void failedRequestsAndNoNetworkLeaveResendAndResetUsable() {
        ForgetPwdActivity reset = openReset();
        type(reset, R.id.reset_cellphone_edit, PHONE);
        click(reset, R.id.reset_cellphone_verification_next);
        waitFor(() -> step(reset) == 2);
        type(reset, R.id.reset_message_verification_edit, server.smsCode(PHONE));
        click(reset, R.id.reset_message_next);
        waitFor(() -> step(reset) == 3);
        type(reset, R.id.reset_new_password_edit, "newpass1");
        type(reset, R.id.reset_confirmation_new_password_edit, "newpass1");
        // Only the next reset call gets a 500. The screen must show the generic failure toast and
        // stay open with the old password kept.
        server.answerNext("appForGotPassword.do", 500, "error");
        click(reset, R.id.reset_password_finish);
        settle();
        assertEquals("请求失败,请重试", lastToast());
        assertFalse(reset.isFinishing());
        assertEquals(SEED_PASSWORD, server.state().user(PHONE).password);

        click(reset, R.id.ret_cellphone_back);
        View resend = reset.findViewById(R.id.reset_message_verification_time);
        // 120 seconds ensure the countdown started on reaching step 2 has run out, so the label is
        // a button again.
        seconds(120);
        // A failed send must leave the label clickable and showing the resend text instead of
        // starting a new countdown.
        server.answerNext("appSendSMS.do", 500, "error");
        click(reset, R.id.reset_message_verification_time);
        settle();
        assertTrue(resend.isClickable());
        assertEquals("重新获取验证码", text(reset, R.id.reset_message_verification_time));

        // Without a network the click must not leave the button locked either.
        goOffline();
        click(reset, R.id.reset_message_verification_time);
        assertTrue(resend.isClickable());
    }

    /**
     * Opens the reset screen as a user would: the account tab leads to login, whose
     * forgot-password button opens the reset screen.
     */
    private ForgetPwdActivity openReset() {
        ((RadioButton) startApp().findViewById(R.id.myAccount)).performClick();
        return open(next(LoginActivity.class), R.id.login_btn_forget_password, ForgetPwdActivity.class);
    }

    /** The step the screen shows: 1 phone, 2 SMS code, 3 new password. */
    private int step(ForgetPwdActivity reset) {
        // Panels are listed in step order. The first visible one gives the step, and 0 means none
        // is visible.
        int[] panels = {R.id.reset_cellphone_verification, R.id.reset_message_verification, R.id.reset_password};
        for (int i = 0; i < panels.length; i++) {
            if (reset.findViewById(panels[i]).getVisibility() == View.VISIBLE) {
                return i + 1;
            }
        }
        return 0;
    }
}
