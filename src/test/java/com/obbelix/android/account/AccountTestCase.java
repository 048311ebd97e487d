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

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** Drives the account tab and the screens it leads to; the app's main screen stays at hand. */
public abstract class AccountTestCase extends AppTestCase {

    /** What a screen loads to hand a result page's text to its "handler" interface. */
    private static final String ASK_TEXT = "javascript:window.handler.show(document.body.innerText);";

    /** The id of the last thread started before the test. */
    private long threadsBefore;

    /** Runs the app's requests in this test. */
    private final Requests requests = new Requests();

    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;

    @Before
    public void resetStatics() {
        // Each request runs in a thread that ends with it, so that settle() can tell when none is
        // under way.
        AsyncHttpClient client = ReflectionHelpers.getStaticField(HttpRestClient.class, "client");
        client.setThreadPool(requests);
        threadsBefore = new Thread().getId();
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
        mainController = whileHeld(() -> Robolectric.buildActivity(MainActivity.class).setup());
        main = mainController.get();
    }

    @Override
    protected <T extends Activity> T next(Class<T> expected) {
        return whileHeld(() -> super.next(expected));
    }

    /**
     * Sets a screen up while holding the requests it makes back: a reply handled while the screen
     * is being set up would dismiss its loading dialog before Robolectric has drawn it.
     */
    private <T> T whileHeld(Supplier<T> setUp) {
        requests.held = new ArrayList<Runnable>();
        T screen = setUp.get();
        List<Runnable> held = requests.held;
        requests.held = null;
        for (Runnable task : held) {
            requests.execute(task);
        }
        return screen;
    }

    @After
    public void settleRequests() {
        settle();
    }

    /** Taps the investment tab, then the account tab (which reloads the account's data). */
    protected void showAccountTab() {
        ((RadioButton) main.findViewById(R.id.investment)).performClick();
        ((RadioButton) main.findViewById(R.id.myAccount)).performClick();
        settle();
    }

    /**
     * Runs the main looper until no request is under way and every reply has been handled: until
     * no short-lived thread of this test (a request's, the one a reply is parsed in, the one a
     * screen posts its form from) is alive and the main looper has nothing left to do.
     */
    protected void settle() {
        waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getId() > threadsBefore
                        && (thread.getName().equals("request") || thread.getName().startsWith("Thread-"))) {
                    return false;
                }
            }
            return shadowOf(Looper.getMainLooper()).isIdle();
        });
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
    protected void gateway(WebView web, String hfReqUrl, String form) {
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
    }

    /** The form a screen built and keeps in its field "data". */
    protected static String form(Activity screen) {
        return ReflectionHelpers.getField(screen, "data");
    }

    /** Runs each request in a thread of its own, named "request", or holds it back while held is set. */
    private static class Requests extends ThreadPoolExecutor {
        /** The requests held back, while not null. */
        List<Runnable> held;

        Requests() {
            super(0, Integer.MAX_VALUE, 0L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                    task -> new Thread(task, "request"));
        }

        @Override
        public void execute(Runnable task) {
            if (held != null) {
                held.add(task);
            } else {
                super.execute(task);
            }
        }
    }
}
