/*
 * Base for the account screens' tests, adding two helpers: one hands a finished screen's result
 * back to the screen that started it, and the other reads the form a screen built from its private
 * field.
 */
package com.obbelix.android.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obbelix.android.AppTestCase;

import org.robolectric.util.ReflectionHelpers;

/** The account tab's screens: the forms they post to the gateway and the results they hand back. */
public abstract class AccountTestCase extends AppTestCase {

    /** Hands the result a finished screen set to the screen that started it for a result. */
    protected void returnResult(Activity from, Activity to) {
        // Passes the from screen's own intent, its result code and its result intent, then idles
        // so the receiving screen handles them.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** The form a screen built and keeps in its field "data". */
    protected static String form(Activity screen) {
        return ReflectionHelpers.getField(screen, "data");
    }
}
