/*
 * Starts the app the way the launcher does, checks that the main screen's pager has three pages
 * and opens on the first, and prints the three tab labels. It then checks that tapping the account
 * tab while signed out opens the login screen.
 */
package com.obbelix.android;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.obbelix.android.login.LoginActivity;
import com.obbelix.android.main.MainActivity;

import org.junit.Test;

/** The README's start command: starts the app as the launcher does and prints its first screen. */
public class LaunchTest extends AppTestCase {

    @Test
    public void startShowsThreeTabsAndAccountAsksForLogin() {
        MainActivity main = startApp();
        ViewPager pager = (ViewPager) main.findViewById(R.id.container);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        System.out.println("First screen: tabs " + text(main, R.id.investment) + " | "
                + text(main, R.id.collection) + " | " + text(main, R.id.myAccount)
                + ", showing page " + pager.getCurrentItem());

        ((RadioButton) main.findViewById(R.id.myAccount)).performClick();
        next(LoginActivity.class);
        // The tap still records the account tab's position, 2, in MainApplication.index while the
        // login screen is shown.
        assertEquals(2, MainApplication.index);
    }
}
