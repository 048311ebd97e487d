/*
 * Helpers the invest tests share: synthetic finger gestures on pull-to-refresh views, extra
 * projects added to the server's state, and a sign-in that also stores the user's profile. drag
 * and release share fingerY, so release must follow a drag on the same view, and pull does both in
 * order. Each touch event is followed by idle, so the view has handled one event before the next
 * is sent.
 */
package com.obbelix.android.invest;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.Gson;
import com.obbelix.android.AppTestCase;
import com.obbelix.android.base.PreferenceKeys;
import com.obbelix.android.base.model.UserInfoModel;
import com.obbelix.standin.State;

import org.robolectric.RuntimeEnvironment;

/** Finger gestures on the pull-to-refresh views, and a signed-in user's stored profile. */
abstract class InvestTestCase extends AppTestCase {

    /**
     * Where the last drag left the finger, so release lifts it at that spot and reports no extra
     * movement.
     */
    private float fingerY;

    /**
     * Puts a finger on the view near its top (dy > 0) or bottom (dy < 0) and drags it by dy
     * pixels past the touch slop, leaving it down.
     */
    protected void drag(View view, int dy) {
        float x = view.getWidth() / 2f;
        // The finger starts 20 px inside the edge the pull moves away from: the top for a pull
        // down, the bottom for a pull up.
        fingerY = dy > 0 ? 20 : view.getHeight() - 20;
        touch(view, MotionEvent.ACTION_DOWN, x, fingerY);
        // The first move goes one pixel past the touch slop, so the view takes the gesture as a
        // drag and not a tap; the second move adds the full dy. With a 500 px view, a slop of 8
        // and dy 300: down at 20, moves at 29 and 329; with dy -300: down at 480, moves at 471 and
        // 171.
        fingerY += Integer.signum(dy) * (ViewConfiguration.get(view.getContext()).getScaledTouchSlop() + 1);
        touch(view, MotionEvent.ACTION_MOVE, x, fingerY);
        fingerY += dy;
        touch(view, MotionEvent.ACTION_MOVE, x, fingerY);
    }

    /** Lifts the finger put down by drag. */
    protected void release(View view) {
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, fingerY);
    }

    /** A pull long enough to refresh: down from the top (dy > 0) or up from the bottom. */
    protected void pull(View view, int dy) {
        drag(view, dy);
        release(view);
    }

    private void touch(View view, int action, float x, float y) {
        touch(view, SystemClock.uptimeMillis(), action, x, y);
        idle();
    }

    /** Adds a raising project like project 101 (nobody invested yet) to the server. */
    protected State.Project addProject(int id, String title) {
        // Only the fields copied below come from project 101; anything else on the new project
        // keeps what new State.Project() gives it.
        State.Project like = server.state().project(101), p = new State.Project();
        p.id = id;
        p.title = title;
        p.protype = like.protype;
        p.productTypeId = like.productTypeId;
        p.borrower = like.borrower;
        p.info = like.info;
        p.copname = like.copname;
        p.amount = like.amount;
        p.annualRate = like.annualRate;
        p.min = like.min;
        p.max = like.max;
        p.deadline = like.deadline;
        p.isDayThe = like.isDayThe;
        p.paymentMode = like.paymentMode;
        p.status = like.status;
        p.anchor = like.anchor;
        p.publishTime = like.publishTime;
        p.content = like.content;
        server.state().projects.add(p);
        return p;
    }

    /** Signs a seeded user in, with the profile a login stores (name and payment account state). */
    protected void signInWithProfile(String name) {
        signIn(name, "1236");
        UserInfoModel info = new UserInfoModel();
        info.setUserName(server.state().user(name).userName);
        info.setIsSync(server.state().user(name).isSync);
        // commit writes synchronously, so the stored profile is already there for whatever the
        // test does next.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(PreferenceKeys.USER_INFO, new Gson().toJson(info)).commit();
    }
}
