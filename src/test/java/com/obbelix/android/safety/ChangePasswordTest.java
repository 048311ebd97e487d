/*
 * Checks the change-password screen reached from the safety centre, for a seeded user whose
 * password is SEED_PASSWORD. fill types the three fields and presses OK, so each call is one
 * attempt. The tests then read the toast, which fields were cleared, whether the screen closed,
 * and the password and sessions the test server holds.
 */
package com.obbelix.android.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obbelix.android.R;
import com.obbelix.android.account.ChangePWDActivity;
import com.obbelix.android.gesturelock.GestureEditActivity;
import com.obbelix.android.login.LoginActivity;

import org.junit.Test;

/** Changing the login password from the safety centre. */
public class ChangePasswordTest extends SafetyTestCase {

    private ChangePWDActivity openChangePassword() {
        return open(openSafetyCentre("lisi"), R.id.changePwd_layout, ChangePWDActivity.class);
    }

    private void fill(ChangePWDActivity change, String old, String pwd, String again) {
        type(change, R.id.changePWD_old, old);
        type(change, R.id.changePWD_new, pwd);
        type(change, R.id.changePWD_resnew, again);
        click(change, R.id.changePWD_ok);
    }

    @Test
    public void afterTheChangeOnlyTheNewPasswordLogsIn() {
        ChangePWDActivity change = openChangePassword();
        // The token is read before the change so the test can show afterwards that the server no
        // longer finds a session for it.
        String token = storedToken();
        fill(change, SEED_PASSWORD, "newpass1", "newpass1");
        waitForStart();
        LoginActivity login = next(LoginActivity.class);
        assertEquals("密码更改成功", lastToast());
        assertTrue(change.isFinishing());
        assertNull(storedToken());
        assertNull(server.state().byToken(token));

        type(login, R.id.username_edit, "lisi");
        type(login, R.id.password_edit, SEED_PASSWORD);
        click(login, R.id.login_btn_login);
        // The old password must now be refused and store no token. The new one then logs in, leads
        // to gesture setup and stores a token the server knows.
        waitFor(() -> "用户名或密码输入错误".equals(lastToast()));
        assertNull(storedToken());

        type(login, R.id.password_edit, "newpass1");
        click(login, R.id.login_btn_login);
        waitForStart();
        started(GestureEditActivity.class);
        assertNotNull(server.state().byToken(storedToken()));
    }

    @Test
    public void localChecksComeInOrderAndClearWhatIsWrong() {
        ChangePWDActivity change = openChangePassword();
        // Each fill corrects one more field, so every toast proves the check before it passed. The
        // checks run in order: empty current, empty new, empty confirmation, format, same as
        // current, mismatch.
        fill(change, "", "", "");
        assertEquals("请输入当前密码", lastToast());
        fill(change, SEED_PASSWORD, "", "");
        assertEquals("请输入新密码", lastToast());
        fill(change, SEED_PASSWORD, "abc", "");
        assertEquals("请输入确认密码", lastToast());
        fill(change, SEED_PASSWORD, "abc", "abc");
        // abc is three characters, under the six the format rule needs, and this failure clears
        // both new-password fields.
        assertEquals("密码必须为6-20位英文字母、数字和符号，不包括空格", lastToast());
        assertEquals("", text(change, R.id.changePWD_new));
        assertEquals("", text(change, R.id.changePWD_resnew));
        fill(change, SEED_PASSWORD, SEED_PASSWORD, SEED_PASSWORD);
        assertEquals("新旧密码不能一致", lastToast());
        assertEquals("", text(change, R.id.changePWD_new));
        fill(change, SEED_PASSWORD, "newpass1", "newpass2");
        assertEquals("两次输入密码不一致", lastToast());
        // A mismatch keeps the new password and clears only the confirmation, unlike the format
        // and same-as-current failures.
        assertEquals("newpass1", text(change, R.id.changePWD_new));
        assertEquals("", text(change, R.id.changePWD_resnew));

        assertFalse(change.isFinishing());
        assertEquals(SEED_PASSWORD, server.state().user("lisi").password);
    }

    @Test
    public void theServerRefusesAWrongCurrentPasswordOrAnEndedSession() {
        ChangePWDActivity change = openChangePassword();
        fill(change, "wrong99", "newpass1", "newpass1");
        waitFor(() -> "当前密码输入错误".equals(lastToast()));
        // A wrong current password is judged by the server, and the failure clears all three
        // fields.
        assertEquals("", text(change, R.id.changePWD_old));
        assertEquals("", text(change, R.id.changePWD_new));
        assertEquals("", text(change, R.id.changePWD_resnew));
        assertFalse(change.isFinishing());

        // Ending the user's sessions makes the next request fail as a lapsed login. The screen
        // must then ask for a new login, close its loading dialog and stay open with the password
        // unchanged.
        server.state().endSessions(server.state().user("lisi"));
        fill(change, SEED_PASSWORD, "newpass1", "newpass1");
        waitFor(this::reloginAsked);
        settle();
        assertFalse(change.mLoading.isShowing());
        assertFalse(change.isFinishing());
        assertEquals(SEED_PASSWORD, server.state().user("lisi").password);
    }

    @Test
    public void aFailedRequestOrAnUnknownRefusalEndsTheWaitWithAMessage() {
        ChangePWDActivity change = openChangePassword();
        // answerNext replaces only the next reply for that path. The first reply is an HTTP 500
        // and the second is a 200 whose resp_code the screen does not handle; each must end the
        // wait with its own toast.
        server.answerNext("appChangePassword.do", 500, "error");
        fill(change, SEED_PASSWORD, "newpass1", "newpass1");
        settle();
        assertFalse(change.mLoading.isShowing());
        assertEquals("网络连接不可用，请检查网络设置", lastToast());

        server.answerNext("appChangePassword.do", 200, "{\"resp_code\":12154,\"resp_msg\":\"Password format error\"}");
        fill(change, SEED_PASSWORD, "newpass1", "newpass1");
        settle();
        assertFalse(change.mLoading.isShowing());
        assertEquals("请求失败,请重试", lastToast());
        assertFalse(change.isFinishing());
        assertEquals(SEED_PASSWORD, server.state().user("lisi").password);
    }
}
