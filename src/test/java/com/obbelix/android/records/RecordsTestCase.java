package com.obbelix.android.records;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obbelix.android.AppTestCase;
import com.obbelix.android.R;
import com.obbelix.android.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowDialog;

/** Opens the record screens from the account tab, and pulls their lists. */
abstract class RecordsTestCase extends AppTestCase {

    /** Starts the app signed in as a user and opens the account tab, its user info loaded. */
    protected MainActivity accountTab(String user) {
        signIn(user, "14789");
        final MainActivity main = startApp();
        ((RadioButton) main.findViewById(R.id.myAccount)).performClick();
        waitFor(() -> "1".equals(main.getUserInfo().getIsSync()));
        return main;
    }

    /** Taps a link of the account tab and shows the screen it opens. */
    protected <T extends Activity> T open(MainActivity main, int link, Class<T> screen) {
        click(main, link);
        return next(screen);
    }

    protected <T extends Activity> T openFromAccount(String user, int link, Class<T> screen) {
        return open(accountTab(user), link, screen);
    }

    /** A pull down (refresh) or up (next page) on a pull-to-refresh list, as a finger makes it. */
    protected void pull(PullToRefreshListView list, boolean up) {
        ListView rows = list.getRefreshableView();
        rows.setSelection(up ? rows.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        float x = list.getWidth() / 2f;
        float from = up ? list.getHeight() - 10 : 10;
        float to = up ? from - 400 : from + 400;
        long t = SystemClock.uptimeMillis();
        touch(list, t, MotionEvent.ACTION_DOWN, x, from);
        for (int i = 1; i <= 10; i++) {
            touch(list, t, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10);
        }
        touch(list, t, MotionEvent.ACTION_UP, x, to);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The row views a list shows for its adapter, one per item. */
    protected View row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        assertNotNull(v);
        return v;
    }

    /** Whether the "session ended, sign in again" dialog is on screen. */
    protected boolean reloginAsked() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView msg = (TextView) dialog.findViewById(R.id.txt_msg);
            if (dialog.isShowing() && msg != null
                    && msg.getText().toString().trim().equals("账号登陆失效，是否重新登录")) {
                return true;
            }
        }
        return false;
    }

    /** The page a pager shows for a tab (pages lie side by side, one pager width each). */
    protected View page(Activity screen, int pagerId, int tab) {
        ViewPager pager = (ViewPager) screen.findViewById(pagerId);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == tab * pager.getWidth()) {
                return child;
            }
        }
        throw new AssertionError("no page " + tab);
    }
}
