/*
 * Shared base for the "more" tests. openMore signs in through the account tab and opens the more
 * screen. updatePrompt searches the dialogs Robolectric has recorded as shown for the app's update
 * prompt.
 */
package com.obbelix.android.more;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.obbelix.android.AppTestCase;
import com.obbelix.android.R;

import org.robolectric.shadows.ShadowDialog;

/** Reaches the "more" screen as a user does: signed in, account tab, its "more" row. */
abstract class MoreTestCase extends AppTestCase {

    protected MoreActivity openMore() {
        openAccountTab("zhangsan");
        // The account tab is page 2 of the main pager. This assertion fails early if signing in
        // left a different page in front.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        return open(main, R.id.more, MoreActivity.class);
    }

    /** The update prompt (the app's own AlertDialog titled 发现新版本) if one is showing, else null. */
    protected static Dialog updatePrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = (TextView) d.findViewById(R.id.txt_title);
            // isShowing is checked because getShownDialogs also keeps dialogs that were later
            // dismissed, so a closed prompt yields null.
            if (d.isShowing() && title != null && title.getText().toString().equals("发现新版本")) {
                return d;
            }
        }
        return null;
    }
}
