/*
 * Gives the record tests three helpers: opening a screen through a link on the account tab,
 * dragging a pull-to-refresh list with synthetic touches, and finding a pager's page by its
 * horizontal offset.
 */
package com.obbelix.android.records;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obbelix.android.AppTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Opens the record screens from the account tab, and pulls their lists. */
abstract class RecordsTestCase extends AppTestCase {

    protected <T extends Activity> T openFromAccount(String user, int link, Class<T> screen) {
        return open(openAccountTab(user), link, screen);
    }

    /** A pull down (refresh) or up (next page) on a pull-to-refresh list, as a finger makes it. */
    protected void pull(PullToRefreshListView list, boolean up) {
        ListView rows = list.getRefreshableView();
        // Selecting the last or first row puts the list at the edge where a drag can start a pull,
        // and idle lets that layout run first.
        rows.setSelection(up ? rows.getCount() - 1 : 0);
        idle();
        float x = list.getWidth() / 2f;
        // The drag starts 10px inside the edge and travels 400px in ten even steps. For an 800px
        // list pulled up, the moves go 750, 710 and so on down to 390.
        float from = up ? list.getHeight() - 10 : 10;
        float to = up ? from - 400 : from + 400;
        long t = SystemClock.uptimeMillis();
        touch(list, t, MotionEvent.ACTION_DOWN, x, from);
        for (int i = 1; i <= 10; i++) {
            touch(list, t, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10);
        }
        touch(list, t, MotionEvent.ACTION_UP, x, to);
        idle();
    }

    /** The page a pager shows for a tab (pages lie side by side, one pager width each). */
    protected View page(Activity screen, int pagerId, int tab) {
        ViewPager pager = (ViewPager) screen.findViewById(pagerId);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages are matched by their left edge, so in a 480px pager tab 2 is the child at 960.
            // A page the pager has not created ends in the AssertionError.
            if (child.getLeft() == tab * pager.getWidth()) {
                return child;
            }
        }
        throw new AssertionError("no page " + tab);
    }
}
