/*
 * Checks SuccessActivity and FailureActivity when they are started directly with the title,
 * message and type extras their callers pass. The local open builds each page through Robolectric
 * from such an intent. checkSuccess then opens a success page once for each way out, following the
 * started intent and its tab or project-list extra. Other tests pause screens first, to see which
 * ones leaving the success page closes.
 */
package com.obbelix.android.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.obbelix.android.R;
import com.obbelix.android.account.ChangePWDActivity;
import com.obbelix.android.account.FailureActivity;
import com.obbelix.android.account.RechargeActivity;
import com.obbelix.android.account.SafetyCenterActivity;
import com.obbelix.android.account.SuccessActivity;
import com.obbelix.android.investment.InvestmentProjectsActivity;
import com.obbelix.android.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The shared success and failure pages, opened with the extras their callers pass. */
public class ResultPagesTest extends SafetyTestCase {

    /**
     * Makes open leave out the type extra entirely, as the add-bank-card page and several failure
     * pages are opened.
     */
    private static final int NO_TYPE = -1;

    /**
     * Overloads the inherited open. This one needs no screen to click from, because it builds the
     * page straight from an intent.
     */
    private <T extends Activity> T open(Class<T> page, int type, String title, String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra("title", title).putExtra("message", message);
        if (type != NO_TYPE) {
            intent.putExtra("type", type);
        }
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /**
     * Opens the success page of a type three times, for its two buttons and the back key, and
     * checks its texts, the refresh it asks for and where each way out leads.
     */
    private void checkSuccess(int type, String title, String message, String goLabel,
            Class<? extends Activity> goTarget, int goExtra, String otherLabel, int otherTab,
            String refreshed) {
        // Both cached entries are removed first, so a later non-null value proves that this page
        // fetched the value again.
        main.getSharedPreferences().edit().remove("userMoney").remove("userInfo").commit();
        SuccessActivity page = open(SuccessActivity.class, type, title, message);
        assertEquals(title, text(page, R.id.success_title));
        assertEquals(message, text(page, R.id.success_message));
        assertEquals(goLabel, text(page, R.id.success_go_recharge));
        assertEquals(otherLabel, text(page, R.id.success_go_other));
        // Only type 3 shows openthird_other.
        assertEquals(type == 3 ? View.VISIBLE : View.GONE,
                page.findViewById(R.id.openthird_other).getVisibility());
        if (refreshed != null) {
            waitFor(() -> main.getSharedPreferences().getString(refreshed, null) != null);
        }

        click(page, R.id.success_go_recharge);
        assertTrue(page.isFinishing());
        Intent go = started(goTarget);
        // The extra is read under dib66 when the main screen is expected and under
        // main_investment_more_project otherwise. -1 is the default getIntExtra returns for a
        // missing extra, which is what the recharge target expects.
        assertEquals(goExtra, go.getIntExtra(goTarget == MainActivity.class ? "dib66"
                : "main_investment_more_project", -1));

        // A fresh page each time, because each way out finishes the page it was pressed on.
        page = open(SuccessActivity.class, type, title, message);
        click(page, R.id.success_go_other);
        assertEquals(otherTab, started(MainActivity.class).getIntExtra("dib66", -1));

        page = open(SuccessActivity.class, type, title, message);
        click(page, R.id.success_back);
        // Both the back button and the back key lead to main tab 0, whatever the type.
        assertEquals(0, started(MainActivity.class).getIntExtra("dib66", -1));

        page = open(SuccessActivity.class, type, title, message);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, started(MainActivity.class).getIntExtra("dib66", -1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void eachSuccessTypeLabelsItsButtonsAndLeadsOn() {
        startSignedIn();
        // Types 1, 2, 5 and 6 send the other button to tab 2 and refresh userMoney. Types 3 and 4
        // send it to tab 0 and refresh userInfo. With no type it also goes to tab 0 and neither
        // entry is waited for.
        checkSuccess(1, "投资成功", "恭喜您，投资成功!", "继续投资",
                InvestmentProjectsActivity.class, 0, "我的账户>>", 2, "userMoney");
        checkSuccess(2, "购买成功", "恭喜您，债权购买成功！", "继续购买",
                InvestmentProjectsActivity.class, 1, "我的账户>>", 2, "userMoney");
        checkSuccess(3, "恭喜您，开户成功！", "开户成功", "立即充值",
                RechargeActivity.class, -1, "返回首页>>", 0, "userInfo");
        checkSuccess(4, "成功", "成功", "立即充值",
                RechargeActivity.class, -1, "返回首页>>", 0, "userInfo");
        checkSuccess(5, "充值成功", "恭喜您，充值成功", "立即去投资",
                MainActivity.class, 0, "我的账户>>", 2, "userMoney");
        checkSuccess(6, "提现成功", "恭喜您，提现申请成功！", "查看投资项目",
                InvestmentProjectsActivity.class, 0, "我的账户>>", 2, "userMoney");
        checkSuccess(NO_TYPE, "添加银行卡", "恭喜您，添加银行卡成功!", "立即充值",
                RechargeActivity.class, -1, "返回首页>>", 0, null);
    }

    @Test
    public void leavingTheSuccessPageClosesTheScreensPausedBehindIt() {
        SafetyCenterActivity centre = openSafetyCentre("zhangsan");
        // Pausing main and the centre copies what the system does when a screen starts over them.
        // The change-password screen opened afterwards is left resumed.
        pause(main);
        pause(centre);
        ChangePWDActivity notPaused = open(centre, R.id.changePwd_layout, ChangePWDActivity.class);

        SuccessActivity page = open(SuccessActivity.class, 5, "充值成功", "恭喜您，充值成功");
        click(page, R.id.success_back);
        assertTrue(page.isFinishing());
        // Of the three, only the paused centre finishes with the page; main, though paused, and
        // the resumed screen stay.
        assertTrue(centre.isFinishing());
        assertFalse(notPaused.isFinishing());
        assertFalse(main.isFinishing());

        // Once main takes the started intent through toMain, its pager must be at item 0.
        toMain(started(MainActivity.class));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void aSuccessPageWithoutTitleClosesAtOnce() {
        startSignedIn();
        // An empty title makes the page finish during setup.
        SuccessActivity page = open(SuccessActivity.class, 5, "", "恭喜您，充值成功");
        assertTrue(page.isFinishing());
    }

    @Test
    public void failurePageOffersTheRetryItsTypeNames() {
        startSignedIn();
        FailureActivity page = open(FailureActivity.class, 1, "投资失败", "投资处理失败");
        assertEquals("投资失败", text(page, R.id.fail_title));
        assertEquals("投资处理失败", text(page, R.id.fail_message));
        // Type 1 retries into project list 0 and type 2 into list 1. With no type the button
        // returns to main tab 0, and fail_back on such a page also goes to tab 0.
        assertEquals("重新投资", text(page, R.id.fail_back_begin));
        click(page, R.id.fail_back_begin);
        assertTrue(page.isFinishing());
        assertEquals(0, started(InvestmentProjectsActivity.class).getIntExtra("main_investment_more_project", -1));

        page = open(FailureActivity.class, 2, "购买失败", "购买债权失败");
        assertEquals("重新购买", text(page, R.id.fail_back_begin));
        click(page, R.id.fail_back_begin);
        assertEquals(1, started(InvestmentProjectsActivity.class).getIntExtra("main_investment_more_project", -1));

        page = open(FailureActivity.class, NO_TYPE, "开户失败", "开户失败");
        assertEquals("返回首页", text(page, R.id.fail_back_begin));
        click(page, R.id.fail_back_begin);
        assertEquals(0, started(MainActivity.class).getIntExtra("dib66", -1));

        page = open(FailureActivity.class, NO_TYPE, "充值失败", "充值失败");
        click(page, R.id.fail_back);
        assertTrue(page.isFinishing());
        assertEquals(0, started(MainActivity.class).getIntExtra("dib66", -1));
    }

    @Test
    public void backOnTheFailurePageReturnsHomeOnlyWhenThereIsNothingToRetry() {
        startSignedIn();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        FailureActivity page = open(FailureActivity.class, 1, "投资失败", "投资处理失败");
        // The back key is consumed in both cases. A typed page only finishes, while an untyped one
        // also starts the main screen.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(page.isFinishing());
        assertNothingStarted();

        page = open(FailureActivity.class, NO_TYPE, "提现失败", "提现失败");
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(page.isFinishing());
        assertNotNull(started(MainActivity.class));
    }
}
