package com.obbelix.android.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obbelix.android.AppTestCase;
import com.obbelix.android.R;
import com.obbelix.android.investment.HFWebViewActivity;
import com.obbelix.android.investment.InvestmentActivity;
import com.obbelix.android.main.MainActivity;
import com.obbelix.standin.StandInServer.GatewayReply;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** The invest and buy tests' way in: a seeded user signed in and the app started on its first tab. */
abstract class BuyTestCase extends AppTestCase {

    MainActivity main;

    /** Signs the user in, starts the app and waits for the user's info and the project list. */
    MainActivity openApp(String user) {
        signIn(user, "1235");
        main = startApp();
        waitFor(() -> !main.getUserInfo().getUserName().isEmpty()
                && ((ViewGroup) main.findViewById(R.id.projectsLayout)).getChildCount() > 1);
        return main;
    }

    /** From the first tab, the invest button of the project with this title, to its invest page. */
    InvestmentActivity investIn(String title) {
        click(row(R.id.projectsLayout, title, R.id.title), R.id.investing_layout);
        final InvestmentActivity invest = next(InvestmentActivity.class);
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
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(shown)) {
                return row;
            }
        }
        throw new AssertionError("no row showing " + shown);
    }

    void click(View parent, int id) {
        View view = parent.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    /** Waits until some screen starts another one. */
    void waitForStart() {
        waitFor(() -> shadowOf((Application) RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
    }

    /** The intent of the screen last started, which must be of the class given; not created. */
    Intent started(Class<? extends Activity> expected) {
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Does what the gateway page does in a browser: posts the form the screen built (read with
     * the screen's own builder) to the gateway and opens its return page, whose text the screen's
     * WebViewClient hands to its "handler" interface.
     */
    void passGateway(HFWebViewActivity web, String builder, String hfReqUrl) {
        String form;
        try {
            Method build = HFWebViewActivity.class.getDeclaredMethod(builder);
            build.setAccessible(true);
            form = (String) build.invoke(web);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        GatewayReply reply = server.submit(hfReqUrl, form);
        WebView webView = (WebView) web.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, reply.url, null);
        client.onPageFinished(webView, reply.url);
        Object handler = shadowOf(webView).getJavascriptInterface("handler");
        try {
            Method show = handler.getClass().getMethod("show", String.class);
            show.setAccessible(true);
            show.invoke(handler, reply.text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** The dialog shown last. */
    Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
