package com.obbelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obbelix.android.base.Gesturen;
import com.obbelix.android.base.PreferenceKeys;
import com.obbelix.android.base.Token;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.main.MainActivity;
import com.obbelix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric on a freshly seeded stand-in backend, and drives its screens:
 * each screen another one starts is created from the intent it was started with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Password of every seeded user. */
    protected static final String SEED_PASSWORD = "abc123";

    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app as the launcher does. */
    protected MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Creates, starts and resumes the screen last started (by any screen), from its intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (replies arrive on loopj's threads). */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the last toast; CustomToast shows its text in its own view. */
    protected String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return view instanceof TextView ? ((TextView) view).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Signs a seeded user in as a finished login and gesture set-up leave the app: the session's
     * token and the encrypted gesture stored in the app's preferences.
     */
    protected void signIn(String nameOrPhone, String gesture) {
        String token = server.state().login(server.state().user(nameOrPhone));
        Token t = new Token();
        t.setTokenKey(token);
        Gesturen g = new Gesturen();
        g.setGesturen(HttpRestClient.encrypt(gesture));
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(PreferenceKeys.TOKEN, new Gson().toJson(t))
                .putString(PreferenceKeys.GESTUREN, new Gson().toJson(g))
                .commit();
    }
}
