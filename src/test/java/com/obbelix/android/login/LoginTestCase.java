/*
 * Shared helpers for the login-area tests on top of AppTestCase. Every test starts with the
 * process reported as foreground. The helpers draw gestures with raw touch events, advance the
 * main looper in whole seconds, send screen broadcasts and read the app's "dib66" preferences.
 */
package com.obbelix.android.login;

import static org.junit.Assert.assertEquals;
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

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/** Drives the login, registration and gesture-lock screens: drawing on the pad, returning to MainActivity. */
public abstract class LoginTestCase extends AppTestCase {

    @Before
    public void inTheForeground() {
        // Without this, a screen-on broadcast could start the verify screen in tests that never
        // asked for it.
        setForeground(true);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Draws a gesture (points "1".."9", row by row) on the pad inside the container. */
    protected void draw(Activity screen, int containerId, String code) {
        idle();
        // The pad is the container's first child, and touches go to the pad's own first child.
        ViewGroup pad = (ViewGroup) ((ViewGroup) screen.findViewById(containerId)).getChildAt(0);
        View line = pad.getChildAt(0);
        // Points form a 3x3 grid in the largest centred square. For example, a 900x1200 view gives
        // block 300, left 0 and top 150, so point 5 (n = 4) is at (450, 600).
        int block = Math.min(line.getWidth(), line.getHeight()) / 3;
        // A zero block means the view has no size, so the touches would hit nothing.
        assertEquals(true, block > 0);
        int left = (line.getWidth() - block * 3) / 2;
        int top = (line.getHeight() - block * 3) / 2;
        // All events share one down time, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < code.length(); i++) {
            // Digits outside 1 to 9 would map to points outside the grid.
            int n = code.charAt(i) - '1';
            float x = left + (n % 3) * block + block / 2f;
            float y = top + (n / 3) * block + block / 2f;
            touch(line, down, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            // The last point also gets an up event at the same place, which ends the gesture.
            if (i == code.length() - 1) {
                touch(line, down, MotionEvent.ACTION_UP, x, y);
            }
        }
        idle();
    }

    /**
     * Lets the given number of seconds pass on the main looper, one by one: a redraw moves
     * Robolectric's clock on a little, so a timer re-posted each second would drift past one jump.
     */
    protected void seconds(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Makes the app's process look in the foreground or in the background (DisplayUtil.isTopApplication). */
    protected void setForeground(boolean foreground) {
        // Replaces the process list with one entry for this package, so foreground checks see only
        // the importance given here.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app().getPackageName();
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    /** Turns the screen off or on, as the system tells the app's receiver. */
    protected void screen(boolean on) {
        // Idles after the broadcast so anything it starts is recorded before the test looks.
        app().sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        idle();
    }

    protected String pref(String key) {
        // Returns null for an absent key, which tests use to check that a value was cleared.
        return app().getSharedPreferences("dib66", Context.MODE_PRIVATE).getString(key, null);
    }
}
