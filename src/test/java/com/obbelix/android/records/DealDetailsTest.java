/*
 * Seeds deals in the server state and checks the deal list. It covers a first page of fifteen, a
 * pull up loading the rest, and the type filter popup narrowing or emptying the list. It also
 * checks that a pull down brings a new deal to the top, and that an ended session leads to the
 * sign-in prompt, whether the session ends in the state or through an error code inside pageInfo.
 * openTypes and chooseType drive the filter popup by its visible labels.
 */
package com.obbelix.android.records;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.account.DealDetailsActivity;
import com.obbelix.android.main.MainActivity;
import com.obbelix.standin.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** 交易记录: the user's deals, fifteen a page, newest first, narrowed by the type filter. */
public class DealDetailsTest extends RecordsTestCase {

    @Test
    public void dealsArePagedAndNarrowedByType() {
        State.User u = server.state().user("zhangsan");
        // Adds twenty type-1 deals of 1 through 20. The newest, 20, must top the list as 20.00,
        // labelled 充值.
        for (int i = 1; i <= 20; i++) {
            server.state().deal(u, "1", i);
        }
        // The total is read from the state instead of assumed to be 20, because the user already
        // has other deals there; the investment filter later finds two of them.
        final int total = u.deals.size();
        DealDetailsActivity deals = openFromAccount("zhangsan", R.id.DealDetail, DealDetailsActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) deals.findViewById(R.id.dealdetail_list);
        final ListView rows = list.getRefreshableView();
        waitFor(() -> rows.getCount() == 15);
        View newest = row(rows, 0);
        assertEquals("充值", text(newest, R.id.title));
        assertEquals("20.00", text(newest, R.id.number));

        pull(list, true);
        waitFor(() -> rows.getCount() == total);

        ListView types = openTypes(deals);
        // The popup offers eight entries, with the all-types label first.
        assertEquals(8, types.getCount());
        assertEquals("所有类型", text(row(types, 0), R.id.type_title));
        chooseType(types, "投资");
        waitFor(() -> rows.getCount() == 2);
        for (int i = 0; i < 2; i++) {
            View invest = row(rows, i);
            assertEquals("投资", text(invest, R.id.title));
            // Both investment rows share one text colour, compared as a full ARGB int.
            assertEquals(0xFF16B25F, ((TextView) invest.findViewById(R.id.number)).getCurrentTextColor());
        }
        // Investment amounts are shown negative, so the newest reads -10000.00.
        assertEquals("-10000.00", text(row(rows, 0), R.id.number));
        // The top-up row captured before filtering keeps a different colour from the investment
        // rows.
        assertEquals(0xFFF00B0E, ((TextView) newest.findViewById(R.id.number)).getCurrentTextColor());

        chooseType(openTypes(deals), "提现");
        // The user has no withdrawals yet, so the empty note replaces the list layout.
        waitFor(() -> deals.findViewById(R.id.no_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, deals.findViewById(R.id.listview_layout).getVisibility());

        chooseType(openTypes(deals), "所有类型");
        waitFor(() -> rows.getCount() == 15);
        assertEquals(View.VISIBLE, deals.findViewById(R.id.listview_layout).getVisibility());

        // A type-2 deal of -300 is added after loading. The pull down refetches the first page, so
        // this deal becomes the top row while the count stays at fifteen.
        server.state().deal(u, "2", -300);
        pull(list, false);
        waitFor(() -> text(row(rows, 0), R.id.title).equals("提现"));
        assertEquals(15, rows.getCount());
    }

    @Test
    public void anEndedSessionAsksToSignInAgain() {
        MainActivity main = openAccountTab("zhangsan");
        server.state().endSessions(server.state().user("zhangsan"));
        open(main, R.id.DealDetail, DealDetailsActivity.class);
        waitFor(() -> reloginAsked());
    }

    @Test
    public void anEndedSessionToldInPageInfoAsksToSignInAgain() {
        MainActivity main = openAccountTab("zhangsan");
        // Here the 12105 code sits inside pageInfo rather than at the top level of the array
        // element, and it must still lead to the sign-in prompt.
        server.answerNext("appFindDealDetails.do", 200,
                "[{\"pageInfo\":{\"resp_code\":12105,\"resp_msg\":\"Invalid token_key\"}}]");
        open(main, R.id.DealDetail, DealDetailsActivity.class);
        waitFor(() -> reloginAsked());
    }

    private ListView openTypes(DealDetailsActivity deals) {
        click(deals, R.id.dealdetail_type);
        return (ListView) popup().findViewById(R.id.listview_type);
    }

    /**
     * Labels must match exactly, and the title view is clicked rather than the row. An unknown
     * label fails the test instead of passing silently.
     */
    private void chooseType(ListView types, String label) {
        for (int i = 0; i < types.getCount(); i++) {
            View type = row(types, i).findViewById(R.id.type_title);
            if (label.equals(((TextView) type).getText().toString())) {
                type.performClick();
                return;
            }
        }
        throw new AssertionError("no type " + label);
    }
}
