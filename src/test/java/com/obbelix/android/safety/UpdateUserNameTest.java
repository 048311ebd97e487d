package com.obbelix.android.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;

import com.obbelix.android.R;
import com.obbelix.android.account.OpenThirdPartPaymentActivity;
import com.obbelix.android.account.OpenThirdPartPaymentStateActivity;
import com.obbelix.android.account.SafetyCenterActivity;
import com.obbelix.android.account.UpdateUserNameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Changing the user name once, from the safety centre of a simply registered user. */
public class UpdateUserNameTest extends SafetyTestCase {

    /**
     * Set whenever a test opens the centre, so the first test can resume that same centre after
     * the update screen has finished.
     */
    private SafetyCenterActivity centre;

    private UpdateUserNameActivity openUpdate() {
        centre = openSafetyCentre("m13800000004");
        return open(centre, R.id.account_user_name_layout, UpdateUserNameActivity.class);
    }

    /**
     * Types the name, taps confirm and returns the dialog that follows. In that dialog btn_neg
     * goes ahead with the change and btn_pos backs out.
     */
    private Dialog confirm(UpdateUserNameActivity update, String name) {
        type(update, R.id.curr_username, name);
        click(update, R.id.update_button);
        return dialog();
    }

    @Test
    public void theNameChangesOnceAndTheCentreShowsIt() {
        UpdateUserNameActivity update = openUpdate();
        assertEquals("修改用户名", text(update, R.id.update_title));
        assertEquals("确认修改", text(update, R.id.update_button));

        // The dialog quotes both names, the current m13800000004 and the typed newname1.
        Dialog dialog = confirm(update, "newname1");
        assertTrue(dialog.isShowing());
        assertEquals("修改用户名", text(dialog, R.id.txt_title));
        assertEquals("您确定将用户名\"m13800000004\"修改为\"newname1\"吗?", text(dialog, R.id.txt_msg));
        click(dialog, R.id.btn_neg);
        // Server state and user info are read only after this wait, once the screen has finished
        // following the accepted change.
        waitFor(update::isFinishing);
        assertEquals("newname1", server.state().user("13800000004").userName);
        assertEquals("newname1", update.getUserInfo().getUserName());

        // Resuming the centre by hand is what makes it show the new name here; it is not brought
        // back to the front any other way in this test.
        new Instrumentation().callActivityOnResume(centre);
        assertEquals("newname1", text(centre, R.id.user_name));
        click(centre, R.id.account_user_name_layout);
        // A name changes only once: a second tap on the row gives this toast instead of opening
        // the screen.
        assertEquals("当前用户名不允许修改", lastToast());
    }

    @Test
    public void keepingTheNameBeforeOpeningTheAccountGoesOnToOpenIt() {
        centre = openSafetyCentre("m13800000004");
        // Going on from the open-account prompt shows the same screen in its change-and-open form,
        // with the old name visible.
        click(open(centre, R.id.thirdpartpayment_layout, OpenThirdPartPaymentStateActivity.class), R.id.prompt_ok);
        UpdateUserNameActivity update = next(UpdateUserNameActivity.class);
        assertEquals("修改并开户", text(update, R.id.update_title));
        assertEquals(View.VISIBLE, update.findViewById(R.id.old_username).getVisibility());

        // An empty field means keeping the default name, so the dialog offers to open the account
        // under m13800000004.
        Dialog dialog = confirm(update, "");
        assertEquals("确定开户", text(dialog, R.id.txt_title));
        assertEquals("您确定使用系统默认用户\"m13800000004\"去开户吗?", text(dialog, R.id.txt_msg));
        click(dialog, R.id.btn_neg);
        waitFor(update::isFinishing);
        started(OpenThirdPartPaymentActivity.class);
        assertEquals("m13800000004", server.state().user("13800000004").userName);
        // The user stops being a simple registration even though the name stayed the same.
        assertEquals("0", update.getUserInfo().getSimplifyRegister());
    }

    @Test
    public void localRulesRejectTheNameBeforeAsking() {
        UpdateUserNameActivity update = openUpdate();
        // Kept so the last check below can show that none of the rejected names raised a dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        type(update, R.id.curr_username, "1abcdef");
        click(update, R.id.update_button);
        assertEquals("用户名格式不正确", lastToast());
        type(update, R.id.curr_username, "abcde");
        click(update, R.id.update_button);
        assertEquals("用户名格式不正确", lastToast());
        type(update, R.id.curr_username, "myAdmin01");
        click(update, R.id.update_button);
        assertEquals("用户名不能包含admin字样", lastToast());
        // After the admin rejection the field has been cleared.
        assertEquals("", text(update, R.id.curr_username));
        type(update, R.id.curr_username, "huifu2024");
        click(update, R.id.update_button);
        assertEquals("用户名不能包含huifu字样", lastToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        Dialog dialog = confirm(update, "goodname1");
        // Backing out closes the dialog and changes nothing; confirming the same name again still
        // raises a new dialog.
        click(dialog, R.id.btn_pos);
        assertFalse(dialog.isShowing());
        assertTrue(confirm(update, "goodname1").isShowing());
        assertEquals("m13800000004", server.state().user("13800000004").userName);
    }

    @Test
    public void anEndedSessionAsksToSignInAgainAndKeepsTheScreen() {
        UpdateUserNameActivity update = openUpdate();
        // Ending the user's sessions makes the change request fail for want of a valid session.
        server.state().endSessions(server.state().user("13800000004"));
        click(confirm(update, "newname1"), R.id.btn_neg);
        waitFor(this::reloginAsked);
        // On this failure the screen is not finished, so the user stays on it.
        assertFalse(update.isFinishing());
    }

    @Test
    public void aTakenNameIsRefusedByTheServer() {
        UpdateUserNameActivity update = openUpdate();
        click(confirm(update, "zhangsan"), R.id.btn_neg);
        waitFor(() -> "用户名已存在".equals(lastToast()));
        // The taken name is cleared from the field while the screen stays open and the stored name
        // stays as it was.
        assertEquals("", text(update, R.id.curr_username));
        assertFalse(update.isFinishing());
        assertEquals("m13800000004", server.state().user("13800000004").userName);
    }
}
