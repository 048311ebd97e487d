/*
 * Smoke tests for three simple screens. About and MakeIncome are each opened the way a user
 * reaches them, checked for a heading text somewhere in their view tree, and closed with their
 * back control. SpringShake is only checked to be declared in the manifest and to start without
 * finishing.
 */
package com.obbelix.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.view.View;

import com.obbelix.android.R;
import com.obbelix.android.account.MakeIncomeActivity;
import com.obbelix.android.shake.SpringShakeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The plain pages: About (from More), MakeIncome (the account tab's Make_income case), SpringShake. */
public class PlainPagesTest extends MoreTestCase {

    /**
     * Searches from the decor view down, so the text counts wherever it sits in the layout.
     * findViewsWithText matches views whose text contains the string, ignoring case, so a longer
     * label holding it also passes.
     */
    private static boolean shows(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void aboutShowsItsTextAndGoesBack() {
        MoreActivity more = openMore();
        AboutActivity about = open(more, R.id.more_about, AboutActivity.class);
        assertTrue(shows(about, "关于我们"));
        click(about, R.id.about_back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void makeIncomeFromTheAccountTabShowsItsTextAndGoesBack() {
        openAccountTab("zhangsan");
        MakeIncomeActivity income = open(main, R.id.Make_income, MakeIncomeActivity.class);
        assertTrue(shows(income, "赚取收益"));
        click(income, R.id.go_back);
        assertTrue(income.isFinishing());
    }

    @Test
    public void springShakeIsRegisteredAndStarts() throws Exception {
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), SpringShakeActivity.class);
        // getActivityInfo throws if the activity is not declared, which is why the method declares
        // Exception. The name comparison confirms the entry resolved to this class.
        assertEquals(SpringShakeActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0).name);
        SpringShakeActivity shake = Robolectric.buildActivity(SpringShakeActivity.class).setup().get();
        assertFalse(shake.isFinishing());
    }
}
