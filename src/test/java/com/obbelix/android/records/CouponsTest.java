/*
 * Seeds coupons in the server state and checks the coupon screen's two pager pages: usable coupons
 * first, then used or expired ones told apart by their select image. A separate test covers the
 * empty note shown for a user with no coupons. The coupon helper gives each seeded coupon a fresh
 * id and a validity window around the server's today.
 */
package com.obbelix.android.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obbelix.android.R;
import com.obbelix.android.account.IncreaseRollActivity;
import com.obbelix.android.more.IncreaseRollUserHelpActivity;
import com.obbelix.standin.State;

import org.junit.Test;

/** 我的加息券: the user's interest-raise coupons, usable on one tab, used or expired on the other. */
public class CouponsTest extends RecordsTestCase {

    @Test
    public void couponsUsableAndUsedOrExpired() {
        State s = server.state();
        State.User u = s.user("zhangsan");
        // The flag picks the tab: the flag-0 coupon is listed as usable and the flag-2 one as
        // used. Each tab shows two rows, so the state already holds a usable 1% coupon and an
        // expired 0.5% one besides these.
        u.coupons.add(coupon(s, "2%加息券", 2, 0));
        u.coupons.add(coupon(s, "3%加息券", 3, 2));

        IncreaseRollActivity coupons = openFromAccount("zhangsan", R.id.increase_roll_ll, IncreaseRollActivity.class);
        ListView usable = (ListView) page(coupons, R.id.increase_record_viewPager, 0).findViewById(R.id.roll_listview);
        waitFor(() -> usable.getCount() == 2);
        View first = row(usable, 0);
        // The first usable row is the coupon already in the state, so its percent reads 1.0 with
        // one decimal. The description gets a bullet prefix.
        assertEquals("1.0", text(first, R.id.increase));
        assertEquals("1%加息券", text(first, R.id.title));
        assertEquals("•投资任意项目可用", text(first, R.id.describe));
        State.Coupon one = u.coupons.get(0);
        // Start and end are formatted with State.DAY and joined around 至 between a bullet and 可用.
        assertEquals("•" + one.start.format(State.DAY) + "至" + one.end.format(State.DAY) + "可用",
                text(first, R.id.validityTime));
        // On the usable tab the selection area stays hidden.
        assertEquals(View.GONE, first.findViewById(R.id.select_layout).getVisibility());
        assertEquals("2%加息券", text(row(usable, 1), R.id.title));

        click(coupons, R.id.used_btn);
        ListView history = (ListView) page(coupons, R.id.increase_record_viewPager, 1).findViewById(R.id.roll_listview);
        waitFor(() -> history.getCount() == 2);
        View expired = row(history, 0);
        assertEquals("0.5%加息券", text(expired, R.id.title));
        // The expired coupon sorts above the used one, and each carries its own mipmap mark.
        assertEquals(R.mipmap.increase_roll_lose, mark(expired));
        View used = row(history, 1);
        assertEquals("3%加息券", text(used, R.id.title));
        assertEquals(R.mipmap.increase_roll_use, mark(used));

        open(coupons, R.id.user_help, IncreaseRollUserHelpActivity.class);
    }

    @Test
    public void aUserWithoutCouponsSeesTheEmptyNote() {
        IncreaseRollActivity coupons = openFromAccount("lisi", R.id.increase_roll_ll, IncreaseRollActivity.class);
        View page = page(coupons, R.id.increase_record_viewPager, 0);
        waitFor(() -> page.findViewById(R.id.increase_roll_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.roll_listview).getVisibility());
    }

    private static State.Coupon coupon(State s, String name, double percent, int flag) {
        State.Coupon c = new State.Coupon();
        c.id = s.newId();
        c.name = name;
        c.percent = percent;
        c.contents = "投资任意项目可用";
        c.flag = flag;
        // Starting ten days before and ending twenty after the server's today keeps the coupon
        // inside its window on any run date.
        c.start = s.today().minusDays(10);
        c.end = s.today().plusDays(20);
        return c;
    }

    /**
     * Reads back which mipmap resource the drawable was created from. This tells used from expired
     * without comparing bitmaps.
     */
    private static int mark(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.select_img)).getDrawable()).getCreatedFromResId();
    }
}
