/*
 * Provides the shared steps for the invest and claim tests, built on AppTestCase's sign-in, start,
 * wait and click helpers. openApp leaves main set and populated, and investIn and row both read
 * from that main screen, so openApp or startApp must come first. gateway finishes a purchase by
 * posting the screen's own form, the step a real web view would take.
 */
package com.obbelix.android.buy;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obbelix.android.AppTestCase;
import com.obbelix.android.R;
import com.obbelix.android.investment.HFWebViewActivity;
import com.obbelix.android.investment.InvestmentActivity;
import com.obbelix.android.main.MainActivity;

import org.robolectric.util.ReflectionHelpers;

/** The invest and buy tests' way in: a seeded user signed in and the app started on its first tab. */
abstract class BuyTestCase extends AppTestCase {

    /** Signs the user in, starts the app and waits for the user's info and the project list. */
    MainActivity openApp(String user) {
        // Every seeded user is signed in here with the same password.
        signIn(user, "1235");
        startApp();
        // Both the user name and at least two project rows must be shown, so no test reads a
        // half-loaded home screen.
        waitFor(() -> !main.getUserInfo().getUserName().isEmpty()
                && ((ViewGroup) main.findViewById(R.id.projectsLayout)).getChildCount() > 1);
        return main;
    }

    /** From the first tab, the invest button of the project with this title, to its invest page. */
    InvestmentActivity investIn(String title) {
        // Clicking the row's investing_layout goes straight to the invest page.
        click(row(R.id.projectsLayout, title, R.id.title), R.id.investing_layout);
        final InvestmentActivity invest = next(InvestmentActivity.class);
        // The coupon count is fetched separately. Waiting until it leaves its loading text keeps
        // coupon assertions from racing that reply.
        waitFor(() -> invest.findViewById(R.id.hava_layout).getVisibility() == View.VISIBLE
                && !text(invest, R.id.increase_num_tv).equals("加息券加载中..."));
        return invest;
    }

    /** The row of a list on the first tab whose view with the given id shows the text. */
    View row(int list, String shown, int id) {
        ViewGroup rows = (ViewGroup) main.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            View view = row.findViewById(id);
            // Only TextViews are compared, by exact text, and the first matching row wins, so two
            // rows showing the same text cannot be told apart.
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(shown)) {
                return row;
            }
        }
        throw new AssertionError("no row showing " + shown);
    }

    /** Posts the form the gateway screen built with its own builder method to the gateway. */
    void gateway(HFWebViewActivity web, String builder, String hfReqUrl) {
        // The builder is called reflectively with no arguments, so it can stay private to the
        // activity. Its result is handed, with the URL, to AppTestCase's web view gateway.
        gateway((WebView) web.findViewById(R.id.webview), hfReqUrl, ReflectionHelpers.callInstanceMethod(web, builder));
    }
}
