package com.obbelix.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obbelix.android.AppTestCase;
import com.obbelix.android.MainApplication;
import com.obbelix.android.account.MyAccountFragment;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.gesturelock.GestureVerifyActivity;
import com.obbelix.android.main.MainActivity;
import com.obbelix.android.regist.MessageRegistationActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Drives the login, registration and gesture-lock screens: drawing on the pad, returning to MainActivity. */
public abstract class LoginTestCase extends AppTestCase {

    @Before
    public void resetStatics() {
        MainApplication.index = 0;
        MessageRegistationActivity.IS_REGISTATION = false;
        GestureVerifyActivity.GESTURE_KEY = 1;
        BaseActivity.IS_SCREEN = 0;
        MyAccountFragment.isShow = false;
        setForeground(true);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until some screen has been started. */
    protected void waitForStart() {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
    }

    /**
     * Hands the intent a screen started for MainActivity to the running one, as its singleTask
     * launch mode does (onNewIntent), and returns the tab the intent asked for.
     */
    protected int backTo(MainActivity main) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
                .callActivityOnNewIntent(main, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return intent.getIntExtra("dib66", -1);
    }

    /** Draws a gesture (points "1".."9", row by row) on the pad inside the container. */
    protected void draw(Activity screen, int containerId, String code) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pad = (ViewGroup) ((ViewGroup) screen.findViewById(containerId)).getChildAt(0);
        View line = pad.getChildAt(0);
        int block = Math.min(line.getWidth(), line.getHeight()) / 3;
        assertEquals(true, block > 0);
        int left = (line.getWidth() - block * 3) / 2;
        int top = (line.getHeight() - block * 3) / 2;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < code.length(); i++) {
            int n = code.charAt(i) - '1';
            float x = left + (n % 3) * block + block / 2f;
            float y = top + (n / 3) * block + block / 2f;
            touch(line, down, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == code.length() - 1) {
                touch(line, down, MotionEvent.ACTION_UP, x, y);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(View view, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Makes the app's process look in the foreground or in the background (DisplayUtil.isTopApplication). */
    protected void setForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app().getPackageName();
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    /** Turns the screen off or on, as the system tells the app's receiver. */
    protected void screen(boolean on) {
        app().sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String pref(String key) {
        return app().getSharedPreferences("dib66", Context.MODE_PRIVATE).getString(key, null);
    }
}
