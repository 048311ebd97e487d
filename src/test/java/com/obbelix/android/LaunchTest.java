package com.obbelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.obbelix.android.login.LoginActivity;
import com.obbelix.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as the launcher does and prints what the first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startOpensThreeTabsAndAccountAsksForLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.container);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        RadioButton invest = (RadioButton) main.findViewById(R.id.investment);
        RadioButton account = (RadioButton) main.findViewById(R.id.myAccount);
        System.out.println("First screen: tabs [" + invest.getText() + "] ["
                + ((RadioButton) main.findViewById(R.id.collection)).getText() + "] ["
                + account.getText() + "], page " + pager.getCurrentItem());

        account.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, MainApplication.index);
        assertTrue(invest.getText().length() > 0);
    }
}
