/*
 * Checks the login screen against the test server. It covers a wrong then a right password,
 * refusals for empty fields, unknown names and locked accounts, and error replies from the two
 * calls a login makes, appCheckRegister.do and appLogining.do. A success stores the token and user
 * info in preferences, then leads to setting a gesture and back to the tab that asked for login.
 */
package com.obbelix.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.obbelix.android.R;
import com.obbelix.android.base.Gesturen;
import com.obbelix.android.base.Token;
import com.obbelix.android.gesturelock.GestureEditActivity;
import com.obbelix.standin.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Logging in with user name or phone and password (LoginActivity). */
public class LoginTest extends LoginTestCase {

    @Test
    public void loginCountsAWrongPasswordThenSetsGestureAndReturnsToTheTabThatAsked() {
        startApp();
        ((RadioButton) main.findViewById(R.id.collection)).performClick();
        // Tapping the collection tab while signed out opens login. That tab is where MainActivity
        // returns after the gesture is set.
        LoginActivity login = next(LoginActivity.class);

        type(login, R.id.username_edit, "zhangsan");
        type(login, R.id.password_edit, "wrong1");
        click(login, R.id.login_btn_login);
        settle();
        // The server counts this failed attempt against the user.
        assertEquals(1, server.state().user("zhangsan").pwdErrCount);
        assertEquals("用户名或密码输入错误", lastToast());

        type(login, R.id.password_edit, SEED_PASSWORD);
        click(login, R.id.login_btn_login);
        waitForStart();
        assertTrue(login.isFinishing());
        // The stored token must map, on the server, to the very same user object, so the session
        // belongs to this user.
        String token = new Gson().fromJson(pref("token"), Token.class).getTokenKey();
        assertSame(server.state().user("zhangsan"), server.state().byToken(token));
        assertTrue(pref("userInfo").contains("zhangsan"));

        GestureEditActivity edit = next(GestureEditActivity.class);
        draw(edit, R.id.edit_gesture_container, "14789");
        draw(edit, R.id.edit_gesture_container, "14789");
        assertEquals("手势密码设置成功", lastToast());
        assertEquals("14789", new Gson().fromJson(pref("gesturen"), Gesturen.class).getGesturen());

        // toMain yields 1 for the collection tab, and the pager shows that page.
        assertEquals(1, toMain(nextIntent()));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void loginRefusesEmptyFieldsUnknownNamesAndLockedAccounts() {
        ((RadioButton) startApp().findViewById(R.id.myAccount)).performClick();
        LoginActivity login = next(LoginActivity.class);

        // The user name is checked before the password, each on the screen with a toast.
        click(login, R.id.login_btn_login);
        assertEquals("请输入用户名", lastToast());
        type(login, R.id.username_edit, "lisi");
        click(login, R.id.login_btn_login);
        assertEquals("请输入密码", lastToast());

        // An unknown name gets the same message as a wrong password, after a server round trip.
        type(login, R.id.username_edit, "nobody");
        type(login, R.id.password_edit, SEED_PASSWORD);
        click(login, R.id.login_btn_login);
        waitFor(() -> "用户名或密码输入错误".equals(lastToast()));

        // the tenth wrong password of the day locks the account
        State.User lisi = server.state().user("lisi");
        // With the count at PWD_LOCK - 1 and dated today, one more wrong password reaches
        // PWD_LOCK.
        lisi.pwdErrCount = State.PWD_LOCK - 1;
        lisi.pwdErrDay = server.state().today();
        type(login, R.id.username_edit, "lisi");
        type(login, R.id.password_edit, "wrong1");
        click(login, R.id.login_btn_login);
        String locked = "账户已被锁定，今日24：00后将会自动解锁，您也可以联系客服申请人工解锁。";
        waitFor(() -> locked.equals(lastToast()));

        // Once the account is locked, even the right password gets the lock message, nothing
        // starts and no token is stored.
        type(login, R.id.password_edit, SEED_PASSWORD);
        click(login, R.id.login_btn_login);
        // Waiting for the loading dialog to close makes sure the toast checked comes from this
        // attempt.
        waitFor(() -> !login.mLoading.isShowing());
        assertEquals(locked, lastToast());
        assertNothingStarted();
        assertNull(pref("token"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void anErrorReplyToTheCheckOrTheLoginClosesTheLoadingAndSaysSo() {
        ((RadioButton) startApp().findViewById(R.id.myAccount)).performClick();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.username_edit, "zhangsan");
        type(login, R.id.password_edit, SEED_PASSWORD);

        // Only the next check call gets an error code inside a 200 reply. The loading dialog must
        // close and a generic failure toast appear.
        server.answerNext("appCheckRegister.do", 200, "{\"resp_code\":12001,\"resp_msg\":\"System Error\"}");
        click(login, R.id.login_btn_login);
        settle();
        assertFalse(login.mLoading.isShowing());
        assertEquals("登录失败，请重试", lastToast());

        // Clears toasts so the next assertion cannot pass on the one just shown.
        ShadowToast.reset();
        server.answerNext("appLogining.do", 200, "{\"resp_code\":12001,\"resp_msg\":\"System Error\"}");
        click(login, R.id.login_btn_login);
        settle();
        assertFalse(login.mLoading.isShowing());
        assertEquals("登录失败，请重试", lastToast());
        assertNothingStarted();
    }
}
