/*
 * Checks the red-envelope screen's three tabs, not used, used and expired, against envelopes kept
 * in the test server's State. The first test adds an envelope, opens the screen from the account
 * tab and switches tabs with the used and expired buttons, waiting each time for that tab's own
 * container to show. The second test opens the screen after going offline.
 */
package com.obbelix.android.records;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.obbelix.android.R;
import com.obbelix.android.account.MyRedEnvelopActivity;
import com.obbelix.android.main.MainActivity;
import com.obbelix.standin.State;

import org.junit.Test;

/** 我的红包: the user's red envelopes in three tabs, not used, used and expired. */
public class RedEnvelopesTest extends RecordsTestCase {

    @Test
    public void envelopesByStatus() {
        State s = server.state();
        State.RedEnvelope plain = new State.RedEnvelope();
        plain.id = s.newId();
        plain.amount = 8;
        plain.typeName = "邀请红包";
        // Valid from yesterday to nine days ahead, so the envelope belongs in the not-used tab. It
        // has no condition set, so its condition line is expected to be hidden.
        plain.start = s.today().minusDays(1);
        plain.end = s.today().plusDays(9);
        s.user("zhangsan").envelopes.add(plain);

        MyRedEnvelopActivity envelopes = openFromAccount("zhangsan", R.id.MyRedenvelop, MyRedEnvelopActivity.class);
        ListView notUsed = (ListView) envelopes.findViewById(R.id.not_use_list);
        waitFor(() -> envelopes.findViewById(R.id.have_not_use).getVisibility() == View.VISIBLE);
        // Two rows: the seeded registration envelope first, then the one added above.
        assertEquals(2, notUsed.getCount());
        View register = row(notUsed, 0);
        assertEquals("￥10.00", text(register, R.id.my_red_envelop_img));
        assertEquals("注册红包", text(register, R.id.title));
        assertEquals("投资满1000元可用", text(register, R.id.condition));
        View invite = row(notUsed, 1);
        assertEquals("邀请红包", text(invite, R.id.title));
        assertEquals(View.GONE, invite.findViewById(R.id.condition).getVisibility());
        assertEquals(plain.start.format(State.DAY) + "至" + plain.end.format(State.DAY) + "可用",
                text(invite, R.id.valid));

        click(envelopes, R.id.used_btn);
        // No used envelopes exist, so the empty marker unless_used shows and the have_used list
        // stays hidden.
        waitFor(() -> envelopes.findViewById(R.id.unless_used).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, envelopes.findViewById(R.id.have_used).getVisibility());

        click(envelopes, R.id.expired_btn);
        ListView expired = (ListView) envelopes.findViewById(R.id.expired_list);
        waitFor(() -> envelopes.findViewById(R.id.haved_expired).getVisibility() == View.VISIBLE);
        assertEquals(1, expired.getCount());
        assertEquals("活动红包", text(row(expired, 0), R.id.title));
        assertEquals("￥5.00", text(row(expired, 0), R.id.my_red_envelop_img));
    }

    @Test
    public void openedWhileOfflineTheNotUsedTabStillShowsItsEnvelopes() {
        MainActivity main = openAccountTab("zhangsan");
        goOffline();
        MyRedEnvelopActivity envelopes = open(main, R.id.MyRedenvelop, MyRedEnvelopActivity.class);
        // The request cannot go out, yet the tab still lists the single seeded envelope, since
        // only the other test adds one.
        assertEquals("网络连接不可用，请检查网络设置", lastToast());
        waitFor(() -> envelopes.findViewById(R.id.have_not_use).getVisibility() == View.VISIBLE);
        assertEquals(1, ((ListView) envelopes.findViewById(R.id.not_use_list)).getCount());
    }
}
