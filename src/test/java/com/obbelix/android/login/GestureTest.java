/*
 * Covers when the gesture lock is demanded and how a drawn gesture is judged. The cases are a
 * screen off and on while the process is in the background, a start-up with a stored session, five
 * wrong tries, and the forgot-gesture path back to login. Tests sign in with signIn, change the
 * reported process importance with setForeground and send screen broadcasts. They then inspect the
 * next started activity and the preferences the app writes.
 */
package com.obbelix.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.base.Gesturen;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.gesturelock.GestureEditActivity;
import com.obbelix.android.gesturelock.GestureVerifyActivity;
import com.obbelix.android.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The gesture lock: setting it (GestureEditActivity) and unlocking with it (GestureVerifyActivity). */
public class GestureTest extends LoginTestCase {

    /** Screen off and on again while the app is in the background asks for the gesture. */
    @Test
    public void screenOnInTheBackgroundAsksForTheGesture() {
        // The second argument is the gesture drawn later to unlock. The wait covers the user info
        // the app loads after start.
        signIn("zhangsan", "14789");
        startApp();
        waitFor(() -> pref("userInfo") != null);

        screen(false);
        screen(true);
        assertNothingStarted();   // in the foreground nothing asks

        // Only with the process reported as background does a screen-on broadcast start the verify
        // screen.
        setForeground(false);
        screen(false);
        screen(true);
        GestureVerifyActivity verify = next(GestureVerifyActivity.class);
        assertEquals("欢迎您，张先生", text(verify, R.id.text_phone_number));
        // A wrong gesture sets an error tip and a toast counting four tries left.
        draw(verify, R.id.gesture_container, "1478");
        assertEquals("密码错误", text(verify, R.id.text_tip));
        assertEquals("您还可以输入4次", lastToast());
        // Advances the main looper 200 ms so work delayed after the wrong draw runs before the
        // next draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        draw(verify, R.id.gesture_container, "14789");
        // A correct draw closes the verify screen without starting anything, leaves
        // BaseActivity.IS_SCREEN at 0 and keeps MainActivity running.
        assertTrue(verify.isFinishing());
        assertNothingStarted();
        assertEquals(0, BaseActivity.IS_SCREEN);
        assertFalse(main.isFinishing());
    }

    @Test
    public void aReturningUserDrawsTheGestureFirstAndIsLockedAgainLater() {
        signIn("zhangsan", "14789");
        GestureVerifyActivity.GESTURE_KEY = 1;   // a new process with the session stored
        startApp();
        GestureVerifyActivity verify = next(GestureVerifyActivity.class);
        // Opened at start-up, the verify screen has no action extra, unlike the one raised by the
        // screen broadcast, which carries "2".
        assertNull(verify.getIntent().getStringExtra("action"));
        draw(verify, R.id.gesture_container, "14789");
        assertEquals("亲，手势密码绘制正确~", lastToast());
        // After a start-up unlock the MainActivity intent gives 0 through toMain, and a confirming
        // toast is shown.
        assertEquals(0, toMain(nextIntent()));
        assertTrue(verify.isFinishing());

        setForeground(false);
        screen(false);
        screen(true);
        assertEquals("2", next(GestureVerifyActivity.class).getIntent().getStringExtra("action"));
    }

    /** 忘记手势密码, a new login and a new gesture: the next screen off and on asks for that one. */
    @Test
    public void aNewGestureAfterAForgottenOneIsAskedForNextTime() {
        signIn("zhangsan", "14789");
        startApp();
        setForeground(false);
        screen(false);
        screen(true);
        GestureVerifyActivity verify = next(GestureVerifyActivity.class);
        // Forgetting the gesture asks for confirmation in a dialog, and its positive button leads
        // to login.
        click(verify, R.id.text_forget_gesture);
        dialog().findViewById(R.id.btn_pos).performClick();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.username_edit, "zhangsan");
        type(login, R.id.password_edit, SEED_PASSWORD);
        click(login, R.id.login_btn_login);
        waitForStart();
        GestureEditActivity edit = next(GestureEditActivity.class);
        // Drawn twice to set it. The next screen-on check must accept 2589 rather than the 14789
        // given at sign-in.
        draw(edit, R.id.edit_gesture_container, "2589");
        draw(edit, R.id.edit_gesture_container, "2589");
        toMain(nextIntent());

        screen(false);
        screen(true);
        verify = next(GestureVerifyActivity.class);
        draw(verify, R.id.gesture_container, "2589");
        assertTrue(verify.isFinishing());
    }

    @Test
    public void settingNeedsFourPointsTwiceTheSame() {
        signIn("zhangsan", "14789");
        // The static index is set before the edit screen is built. After the gesture is saved,
        // MainActivity is started with it as the "dib66" extra.
        MainApplication.index = 2;
        GestureEditActivity edit = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        // Three points is below the four-point minimum, so the first drawing is refused.
        draw(edit, R.id.edit_gesture_container, "123");
        assertEquals("最少链接4个点, 请重新输入", text(edit, R.id.edit_text_tip));

        draw(edit, R.id.edit_gesture_container, "1236");
        assertEquals("确认手势密码", text(edit, R.id.edit_text_tip));
        assertEquals("重新绘制", text(edit, R.id.edit_text_reset));
        // A second drawing that differs is refused. The 500 ms idle lets work delayed by the
        // refusal run before the reset click.
        draw(edit, R.id.edit_gesture_container, "1235");
        assertEquals("与上一次绘制不一致，请重新绘制", text(edit, R.id.edit_text_tip));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Reset returns to the first-drawing prompt so a fresh pair can be drawn.
        click(edit, R.id.edit_text_reset);
        assertEquals("请绘制手势密码", text(edit, R.id.edit_text_tip));
        draw(edit, R.id.edit_gesture_container, "7415");
        draw(edit, R.id.edit_gesture_container, "7415");
        // The gesture is saved as Gesturen JSON under "gesturen".
        assertEquals("7415", new Gson().fromJson(pref("gesturen"), Gesturen.class).getGesturen());
        assertEquals(2, started(MainActivity.class).getIntExtra("dib66", -1));
    }

    @Test
    public void fiveWrongGesturesOrAForgottenOneGoToLogin() {
        signIn("zhangsan", "14789");
        GestureVerifyActivity verify = openVerify();
        // Four wrong draws count the toast down from 4 to 1, and the fifth sends the user to
        // login.
        for (int left = 4; left > 0; left--) {
            draw(verify, R.id.gesture_container, "1235");
            assertEquals("您还可以输入" + left + "次", lastToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        draw(verify, R.id.gesture_container, "1235");
        next(LoginActivity.class);
        assertTrue(verify.isFinishing());
        // Running out of tries keeps the token. Only the forgot-gesture path removes both token
        // and gesture.
        assertNotNull(pref("token"));

        GestureVerifyActivity forgot = openVerify();
        click(forgot, R.id.text_forget_gesture);
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_pos).performClick();
        next(LoginActivity.class);
        assertNull(pref("token"));
        assertNull(pref("gesturen"));
    }

    private GestureVerifyActivity openVerify() {
        // Action "2" is what the screen-on path passes, so this opens the screen as a re-lock
        // rather than as a start-up check.
        Intent intent = new Intent(app(), GestureVerifyActivity.class).putExtra("action", "2");
        return Robolectric.buildActivity(GestureVerifyActivity.class, intent).setup().get();
    }
}
