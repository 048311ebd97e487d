/*
 * Checks the "more" screen's navigation. Each row launches its activity and the back row finishes
 * the screen. The customer-service row first shows a dialog whose message is the displayed number,
 * and its positive button then starts a call intent to that number.
 */
package com.obbelix.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.obbelix.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The "more" screen: each row opens its screen; the service row offers to call the number. */
public class MoreTest extends MoreTestCase {

    @Test
    public void rowsOpenTheirScreens() {
        MoreActivity more = openMore();

        open(more, R.id.more_about, AboutActivity.class);
        open(more, R.id.more_help, HelpActivity.class);
        open(more, R.id.more_weixin, WeixininfoActivity.class);
        open(more, R.id.more_feedback, FeedbackActivity.class);

        click(more, R.id.more_back);
        assertTrue(more.isFinishing());
    }

    @Test
    public void serviceRowCallsTheNumberShown() {
        MoreActivity more = openMore();
        // The number is read from the screen, so the test follows whatever the layout shows. The
        // dialog message is trimmed before comparing, so surrounding whitespace does not matter.
        String number = text(more, R.id.more_kefu_num);

        click(more, R.id.more_kefu);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(number, shadowOf(dialog).getMessage().toString().trim());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The call intent is looked for only after idle(), which lets the positive button's
        // handling finish first.
        idle();

        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }
}
