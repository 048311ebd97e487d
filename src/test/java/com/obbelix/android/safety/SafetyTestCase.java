/*
 * Gives the safety tests their entry points, built on AppTestCase and the main screen it holds.
 * They open the safety centre for a seeded user, start the app signed in, read the stored token
 * and pause a screen.
 */
package com.obbelix.android.safety;

import android.app.Activity;
import android.app.Instrumentation;

import com.obbelix.android.AppTestCase;
import com.obbelix.android.R;
import com.obbelix.android.account.SafetyCenterActivity;

/** The safety-centre tests' way in: the app started, a seeded user signed in, the account tab. */
abstract class SafetyTestCase extends AppTestCase {

    /** Signs the user in, starts the app, opens the account tab once loaded, then the safety centre. */
    SafetyCenterActivity openSafetyCentre(final String user) {
        openAccountTab(user);
        final SafetyCenterActivity centre = open(main, R.id.account_my_info_next, SafetyCenterActivity.class);
        final String name = server.state().user(user).userName;
        // Waiting for the shown user name to match the server's means the centre has loaded the
        // account before a test reads it.
        waitFor(() -> name.equals(text(centre, R.id.user_name)));
        return centre;
    }

    /** Signs zhangsan in and starts the app, its replies handled. */
    void startSignedIn() {
        signIn("zhangsan", "1235");
        startApp();
        settle();
    }

    /** The token the app holds, or null when it holds none. */
    String storedToken() {
        // The preference is checked first, so an empty store gives null without asking main for a
        // token key.
        return main.getSharedPreferences().getString("token", null) == null ? null
                : main.getToken().getTokenKey();
    }

    /** As the system does to the screens below a newly started one. */
    void pause(Activity screen) {
        new Instrumentation().callActivityOnPause(screen);
    }
}
