/*
 * Before each test a new StandInServer starts and the app's shared AsyncHttpClient is pointed at
 * the Requests pool. The setup also notes a thread id baseline and resets the app's static fields.
 * After the test, settle() drains pending work before the server stops. Screens are set up through
 * whileHeld, which holds back the requests they fire until set-up returns and then releases them.
 * settle() and waitFor() pump the main looper and judge completion by thread names above the
 * baseline. signIn must come before startApp, and startApp before toMain, which needs its
 * controller.
 */
package com.obbelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.obbelix.android.account.MyAccountFragment;
import com.obbelix.android.account.MyCardActivity;
import com.obbelix.android.base.Gesturen;
import com.obbelix.android.base.PreferenceKeys;
import com.obbelix.android.base.Token;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.NewMsgModel;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.gesturelock.GestureVerifyActivity;
import com.obbelix.android.main.MainActivity;
import com.obbelix.android.regist.MessageRegistationActivity;
import com.obbelix.standin.StandInServer;
import com.obbelix.standin.StandInServer.GatewayReply;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Runs the app under Robolectric on a freshly seeded stand-in backend, and drives its screens:
 * each screen another one starts is created from the intent it was started with. The app's
 * requests run in a thread of their own, so that settle() can tell when every reply has been handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Password of every seeded user. */
    protected static final String SEED_PASSWORD = "abc123";

    /** What a screen loads to hand a result page's text to its "handler" interface. */
    private static final String ASK_TEXT = "javascript:window.handler.show(document.body.innerText);";

    /**
     * Started in setUpApp and stopped in stopServer, so each test has its own.
     */
    protected StandInServer server;

    /** The main screen the last startApp() started. */
    protected MainActivity main;

    /**
     * Kept so toMain can hand new intents to that same screen; it is null before startApp.
     */
    private ActivityController<MainActivity> mainController;

    /** Runs the app's requests in this test. */
    private final Requests requests = new Requests();

    /** The id of the last thread started before the test. */
    private long threadsBefore;

    @Before
    public void setUpApp() {
        server = StandInServer.start();
        // The app's shared client is read by reflection and given Requests as its pool, so every
        // request it starts goes through execute below.
        AsyncHttpClient client = ReflectionHelpers.getStaticField(HttpRestClient.class, "client");
        client.setThreadPool(requests);
        // This thread is never started. Thread ids rise as threads are created, so any thread made
        // later has a larger id, which is how settle() leaves out older threads.
        threadsBefore = new Thread().getId();
        // Static state outlives a test: back to what a newly started process holds.
        MainApplication.cardList.clear();
        MainApplication.index = 0;
        BaseActivity.IS_SCREEN = 0;
        GestureVerifyActivity.GESTURE_KEY = 1;
        MessageRegistationActivity.IS_REGISTATION = false;
        MyAccountFragment.isShow = false;
        MyCardActivity.state = 0;
        ApiConfig.SHAREING = false;
        ApiConfig.WX_ENTRY_MODEL = null;
        ReflectionHelpers.setStaticField(NewMsgModel.class, "instance", null);
        WXAPIFactory.setWXAppInstalled(false);
    }

    @After
    public void stopServer() {
        try {
            // Settling first lets replies in flight be handled while the server still answers, and
            // finally stops the server even when settle() times out.
            settle();
        } finally {
            server.stop();
        }
    }

    /** Starts the app as the launcher does. */
    protected MainActivity startApp() {
        // setup() creates, starts and resumes the screen and makes it visible, with its requests
        // held until it returns.
        mainController = whileHeld(() -> Robolectric.buildActivity(MainActivity.class).setup());
        main = mainController.get();
        return main;
    }

    /** Creates, starts and resumes the screen last started (by any screen), from its intent. */
    protected <T extends Activity> T next(Class<T> expected) {
        // started() also takes the intent off the queue, so the next call sees the screen started
        // after it.
        Intent intent = started(expected);
        return whileHeld(() -> Robolectric.buildActivity(expected, intent).setup().get());
    }

    /**
     * Sets a screen up while holding the requests it makes back: a reply handled while the screen
     * is being set up would dismiss its loading dialog before Robolectric has drawn it.
     */
    private <T> T whileHeld(Supplier<T> setUp) {
        // A non-null list makes execute() hold tasks rather than run them.
        requests.held = new ArrayList<Runnable>();
        T screen;
        try {
            screen = setUp.get();
        } finally {
            // This runs in finally, so a failing set-up still releases the held requests. held is
            // cleared before replaying, or execute() would hold them again.
            List<Runnable> held = requests.held;
            requests.held = null;
            for (Runnable task : held) {
                requests.execute(task);
            }
        }
        return screen;
    }

    /** Runs the main looper until the condition holds (replies arrive on the requests' threads). */
    protected void waitFor(Callable<Boolean> condition) {
        // The wait is ten seconds in all; each pass idles the looper first, then sleeps 20 ms to
        // let request threads progress.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // fail() throws an AssertionError, which is an Error the catch below does not
                    // wrap.
                    fail("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions from the condition, and interrupts, fail the test too.
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until no request is under way and every reply has been handled: until
     * no short-lived thread of this test (a request's, the one a reply is parsed in, the one a
     * screen posts its form from) is alive and the main looper has nothing left to do.
     */
    protected void settle() {
        waitFor(() -> {
            // "request" is what Requests names its threads; "Thread-" is the default name of
            // threads created without one.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getId() > threadsBefore
                        && (thread.getName().equals("request") || thread.getName().startsWith("Thread-"))) {
                    return false;
                }
            }
            // Even with no thread left, posted replies may still wait on the main looper.
            return shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** Runs what is due on the main looper. */
    protected void idle() {
        // Only what is due now runs; posts delayed into the future stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the device off the network (the server stays up). */
    protected void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, getActiveNetworkInfo() returns null to the app's checks.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Signs the user in, starts the app and shows the account tab once its data has loaded. */
    protected MainActivity openAccountTab(String user) {
        // The stored gesture is 14789; startApp follows so the app reads the stored session.
        signIn(user, "14789");
        startApp();
        showAccountTab();
        return main;
    }

    /** Taps the investment tab, then the account tab (which reloads the account's data). */
    protected void showAccountTab() {
        ((RadioButton) main.findViewById(R.id.investment)).performClick();
        ((RadioButton) main.findViewById(R.id.myAccount)).performClick();
        // Waits for the account data requested by the tab switch.
        settle();
    }

    /** The intent of the screen last started, which is not created. */
    protected Intent nextIntent() {
        // getNextStartedActivity removes the intent it returns from the queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** The intent of the screen last started, which must be of the class given; not created. */
    protected Intent started(Class<? extends Activity> expected) {
        Intent intent = nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected void assertNothingStarted() {
        // peek leaves the queue as it is.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** Runs the main looper until some screen has been started. */
    protected void waitForStart() {
        // Peeks, so the intent is still there for started() or next().
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /**
     * Hands an intent started for MainActivity to the running one (the last startApp()), as its
     * singleTask launch mode does (onNewIntent); returns the tab the intent asks for.
     */
    protected int toMain(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Delivers the intent through onNewIntent to the existing screen rather than creating
        // another.
        mainController.newIntent(intent);
        idle();
        // Returns -1 when the intent has no such extra.
        return intent.getIntExtra("dib66", -1);
    }

    /**
     * The text is set at once, not typed key by key.
     */
    protected void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    protected void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    protected void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        // Idling after the click runs what the handler posted.
        view.performClick();
        idle();
    }

    /** Taps a view of the screen and shows the screen it opens. */
    protected <T extends Activity> T open(Activity screen, int id, Class<T> opened) {
        click(screen, id);
        return next(opened);
    }

    protected String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    protected String text(View view, int id) {
        // There is no null check: a missing view fails with a NullPointerException, and a view of
        // another kind with a ClassCastException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view a list's adapter makes for the item at position. */
    protected View row(ListView list, int position) {
        // A fresh row with no view to reuse, built by the adapter even when the list has not been
        // laid out.
        View row = list.getAdapter().getView(position, null, list);
        assertNotNull(row);
        return row;
    }

    /** Taps the item at position of a list. */
    protected void tapRow(ListView list, int position) {
        // The position also serves as the row id.
        list.performItemClick(row(list, position), position, position);
    }

    /** Hands the view a touch event of a finger put down at downTime. */
    protected static void touch(View view, long downTime, int action, float x, float y) {
        // Meta state is 0, and the event time is now while the down time is the caller's, so a
        // gesture passes the same down time to every event.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        // Recycled once dispatched, as obtained events are pooled.
        e.recycle();
    }

    /** The text of the last toast; CustomToast shows its text in its own view. */
    protected String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        // A toast with a TextView as its view is a CustomToast; others report the text given to
        // the standard toast.
        return view instanceof TextView ? ((TextView) view).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** The dialog shown last. */
    protected Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** The dialog shown last of those on screen that hold the view. */
    protected Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first, skipping dialogs that were shown earlier but dismissed since.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shows view " + id);
    }

    /** Whether the "session ended, sign in again" dialog is on screen. */
    protected boolean reloginAsked() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView msg = (TextView) dialog.findViewById(R.id.txt_msg);
            if (dialog.isShowing() && msg != null
                    && msg.getText().toString().trim().equals("账号登陆失效，是否重新登录")) {
                return true;
            }
        }
        return false;
    }

    /** The view of the pop-up window shown last, which is on screen. */
    protected View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails if the latest window was dismissed, even when an older one is still showing.
        assertTrue("no pop-up window", window != null && window.isShowing());
        return window.getContentView();
    }

    /**
     * Posts the form to the gateway page at hfReqUrl and hands the page it leads to to the screen's
     * WebView as the real page would: its start and finish to the WebViewClient, then, when the
     * screen asks the page for its text (a result page), that text to its "handler" interface.
     */
    protected void gateway(WebView web, String hfReqUrl, String form) {
        // The server works out the page the post leads to, along with its url and its text.
        GatewayReply reply = server.submit(hfReqUrl, form);
        // The client's callbacks are called directly, as the shadow WebView loads no page.
        shadowOf(web).getWebViewClient().onPageStarted(web, reply.url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, reply.url);
        // Only when the screen's last load was the ASK_TEXT script, that is, when it asked for the
        // text in onPageFinished.
        if (ASK_TEXT.equals(shadowOf(web).getLastLoadedUrl())) {
            // Reflection reaches show() on the registered interface whatever its class.
            ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("handler"), "show",
                    ReflectionHelpers.ClassParameter.from(String.class, reply.text));
        }
        idle();
    }

    /**
     * Signs a seeded user in as a finished login and gesture set-up leave the app: the session's
     * token and the encrypted gesture stored in the app's preferences, the gesture checked.
     */
    protected void signIn(String nameOrPhone, String gesture) {
        // Creates a real session on the server for the user found by name or phone; the token
        // comes back for the app to send.
        String token = server.state().login(server.state().user(nameOrPhone));
        Token t = new Token();
        t.setTokenKey(token);
        Gesturen g = new Gesturen();
        // Stored encrypted with the app's own encrypt().
        g.setGesturen(HttpRestClient.encrypt(gesture));
        // commit() writes at once, so the preferences are in place before startApp reads them.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(PreferenceKeys.TOKEN, new Gson().toJson(t))
                .putString(PreferenceKeys.GESTUREN, new Gson().toJson(g))
                .commit();
        // Set after setUpApp reset it to 1, so signIn must come after set-up.
        GestureVerifyActivity.GESTURE_KEY = 0;
    }

    /**
     * Runs each request in a thread of its own, named "request", or holds it back while held is set.
     */
    private static class Requests extends ThreadPoolExecutor {
        /** The requests held back, while not null. */
        List<Runnable> held;

        Requests() {
            // No core threads, no queue and a keep-alive of 0 mean each task is handed straight to
            // a thread, which ends when no task follows at once. A live "request" thread therefore
            // means a request still under way.
            super(0, Integer.MAX_VALUE, 0L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                    task -> new Thread(task, "request"));
        }

        @Override
        public void execute(Runnable task) {
            // held is read at every call, so only requests made while whileHeld runs set-up are
            // held.
            if (held != null) {
                held.add(task);
            } else {
                super.execute(task);
            }
        }
    }
}
