package com.obbelix.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.obbelix.android.AppTestCase;
import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.base.model.NewMsgModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.main.MainActivity;
import com.obbelix.standin.StandInServer.GatewayReply;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Drives the account tab and the screens it leads to; the app's main screen stays at hand. */
public abstract class AccountTestCase extends AppTestCase {

    /** What a screen loads to hand a result page's text to its "handler" interface. */
    private static final String ASK_TEXT = "javascript:window.handler.show(document.body.innerText);";

    /**
     * The app's requests run in threads of this group, and so do the threads their replies are
     * read in (started by those), so that a test can tell when none is under way.
     */
    private final ThreadGroup requests = new ThreadGroup("requests");

    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;

    @Before
    public void resetStatics() {
        AsyncHttpClient client = ReflectionHelpers.getStaticField(HttpRestClient.class, "client");
        client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 0L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), task -> new Thread(requests, task)));
        MainApplication.cardList.clear();
        MyCardActivity.state = 0;
        MyAccountFragment.isShow = false;
        NewMsgModel.getInstance().setRedEnvelopesId(0);
    }

    /** Signs the user in, starts the app and shows the account tab once its sums have loaded. */
    protected MainActivity openAccountTab(String user) {
        signIn(user, "14789");
        startMain();
        showAccountTab();
        return main;
    }

    /** Starts the app as the launcher does, keeping its main screen's controller. */
    protected void startMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    /** Taps the investment tab, then the account tab (which reloads the account's data). */
    protected void showAccountTab() {
        ((RadioButton) main.findViewById(R.id.investment)).performClick();
        ((RadioButton) main.findViewById(R.id.myAccount)).performClick();
        settle();
    }

    /** Runs the main looper until no request is under way and every reply has been handled. */
    protected void settle() {
        waitFor(() -> requests.activeCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The intent of the screen last started, which is not created. */
    protected Intent nextIntent() {
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** Checks that the screen last started is the given one, without creating it. */
    protected Intent assertStarted(Class<? extends Activity> expected) {
        Intent intent = nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands the result a finished screen set to the screen that started it for a result. */
    protected void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands an intent to the main screen, as starting it again (CLEAR_TOP) does. */
    protected void toMain(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        mainController.newIntent(intent);
    }

    /** The dialog on screen that holds the view. */
    protected Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shows view " + id);
    }

    /** The view of the pop-up window shown last. */
    protected View popup() {
        PopupWindow window = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no pop-up window", window != null && window.isShowing());
        return window.getContentView();
    }

    protected void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Posts the form to the gateway page at hfReqUrl and hands the page it leads to to the screen's
     * WebView as the real page would: its start and finish to the WebViewClient, then, when the
     * screen asks the page for its text (a result page), that text to its "handler" interface.
     */
    protected GatewayReply gateway(WebView web, String hfReqUrl, String form) {
        GatewayReply reply = server.submit(hfReqUrl, form);
        shadowOf(web).getWebViewClient().onPageStarted(web, reply.url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, reply.url);
        if (ASK_TEXT.equals(shadowOf(web).getLastLoadedUrl())) {
            Object handler = shadowOf(web).getJavascriptInterface("handler");
            try {
                Method show = handler.getClass().getMethod("show", String.class);
                show.setAccessible(true);
                show.invoke(handler, reply.text);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** The form a screen built and keeps in its field "data". */
    protected static String form(Activity screen) {
        return ReflectionHelpers.getField(screen, "data");
    }
}
