/*
 * Checks the invite-friends screen opened from the account tab. It shows how many users carry the
 * signed-in user's referral code as their referrer, the total of their red envelopes, and one list
 * row per friend. Each test seeds or reads the test server's State, opens the screen, waits for
 * the count or the empty view, then reads the views.
 */
package com.obbelix.android.records;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.account.InviteFriendActivity;
import com.obbelix.standin.State;

import org.junit.Test;

/**
 * 邀请好友: the users who registered with this user's referral code, how many, and the red
 * envelopes earned by those who opened their account.
 */
public class InviteFriendsTest extends RecordsTestCase {

    @Test
    public void invitedFriendsAndTheirRewards() {
        State s = server.state();
        State.User friend = s.addUser("13800000009", SEED_PASSWORD, "zhaoliu");
        // Setting referrer to the inviter's tjCode makes the new user a third friend beside the
        // two the seed already links. That is why the count waits for 3 and the added user is
        // expected in row 2.
        friend.referrer = s.user("zhangsan").tjCode;
        friend.isSync = "1";

        InviteFriendActivity invite = openFromAccount("zhangsan", R.id.share_invite_ll, InviteFriendActivity.class);
        waitFor(() -> text(invite, R.id.friend_num).equals("3"));
        assertEquals("20.00", text(invite, R.id.red_package_number));
        ListView friends = (ListView) invite.findViewById(R.id.record_list);
        View lisi = row(friends, 0);
        assertEquals("好友：lisi", text(lisi, R.id.friend_name));
        assertEquals(s.user("lisi").createTime.format(State.TIME) + " 注册", text(lisi, R.id.registe_time));
        assertEquals("10.0元红包", text(lisi, R.id.red_package_amount));
        TextView notOpened = (TextView) row(friends, 1).findViewById(R.id.red_package_amount);
        assertEquals("好友：m13800000004", text(row(friends, 1), R.id.friend_name));
        assertEquals("未开户", notOpened.getText().toString());
        // The colour is compared as the ARGB int that getCurrentTextColor returns, so the unopened
        // friend's amount must carry exactly that colour.
        assertEquals(0xFF666666, notOpened.getCurrentTextColor());
        assertEquals("好友：zhaoliu", text(row(friends, 2), R.id.friend_name));
    }

    @Test
    public void noFriendsYet() {
        InviteFriendActivity invite = openFromAccount("lisi", R.id.share_invite_ll, InviteFriendActivity.class);
        // With no referred users the screen shows no_info and hides the list, and both totals read
        // zero.
        waitFor(() -> invite.findViewById(R.id.no_info).getVisibility() == View.VISIBLE);
        assertEquals("0", text(invite, R.id.friend_num));
        assertEquals("0.00", text(invite, R.id.red_package_number));
        assertEquals(View.GONE, invite.findViewById(R.id.record_list).getVisibility());
    }
}
