package com.obbelix.android.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obbelix.android.AppTestCase;
import com.obbelix.android.MainApplication;
import com.obbelix.android.R;
import com.obbelix.android.account.SafetyCenterActivity;
import com.obbelix.android.main.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The safety-centre tests' way in: the app started, a seeded user signed in, the account tab. */
abstract class SafetyTestCase extends AppTestCase {

    static final String GESTURE = "1235";

    MainActivity main;

    /**
     * Signs the user in, starts the app, opens the account tab, waits for its user info (and a
     * synced user's cards), then opens the safety centre.
     */
    SafetyCenterActivity openSafetyCentre(final String user) {
        MainApplication.cardList.clear();
        signIn(user, GESTURE);
        main = startApp();
        ((RadioButton) main.findViewById(R.id.myAccount)).performClick();
        waitFor(() -> main.getUserInfo().getUserName() != null);
        if (main.getUserInfo().getIsSync().equals("1")) {
            waitFor(() -> !MainApplication.cardList.isEmpty());
        }
        click(main, R.id.account_my_info_next);
        final SafetyCenterActivity centre = next(SafetyCenterActivity.class);
        final String name = server.state().user(user).userName;
        waitFor(() -> name.equals(text(centre, R.id.user_name)));
        return centre;
    }

    /** The intent of the screen last started, which must be of the class given; not created. */
    Intent started(Class<? extends Activity> expected) {
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    void assertNothingStarted() {
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Waits until some screen starts another one. */
    void waitForStart() {
        waitFor(() -> shadowOf((Application) RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
    }

    /** The token the app holds, or null when it holds none. */
    String storedToken() {
        return main.getSharedPreferences().getString("token", null) == null ? null
                : main.getToken().getTokenKey();
    }

    /** The dialog shown last. */
    Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** The dialog shown last that holds the view id (others may have been shown after it). */
    Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog with view " + id);
    }

    String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    void clickIn(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    /** As the system does to the screens below a newly started one. */
    void pause(Activity screen) {
        new Instrumentation().callActivityOnPause(screen);
    }

    /** Hands MainActivity (singleTask) an intent that reaches it again. */
    void deliver(Intent intent) {
        new Instrumentation().callActivityOnNewIntent(main, intent);
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
