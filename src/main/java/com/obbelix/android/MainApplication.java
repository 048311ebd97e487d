/*
 * Keeps app-wide state for the process: the static card list and login tab, the list of live
 * screens, and the current screen-status listener. onCreate registers one
 * ScreenStatusBroadcastReceiver, and that receiver asks this object for the listener on every
 * broadcast. Only the screen that last called setScreenStatusChangedListener hears screen events.
 * exit() reaches only the screens that called addActivity and have not yet called removeActivity.
 */
package com.obbelix.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.obbelix.android.base.model.CardListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. It keeps the open screens so that exit() can close them all, the user's
 * bank cards, and the tab to return to after login. It also passes screen on/off to the screen
 * that set itself as listener last.
 */
public class MainApplication extends Application {

    /**
     * The user's bank cards, filled from the server; empty until then.
     */
    public static ArrayList<CardListModel> cardList = new ArrayList<CardListModel>();

    /**
     * Main tab to show after login: 0 investment, 1 collection, 2 account.
     */
    public static int index = 0;

    /**
     * Holds strong references in the order added, so a screen that is never removed stays here
     * until exit() clears the list.
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    private ScreenStatusBroadcastReceiver.ScreenStatusChangedListener screenStatusChangedListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Screen on/off broadcasts reach only receivers registered in code, so the registration is
        // made here and not in the manifest.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(new ScreenStatusBroadcastReceiver(this), filter);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every open screen.
     */
    public void exit() {
        // Walks a copy, so a screen that calls removeActivity during this loop does not change the
        // list being walked.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }

    public void setScreenStatusChangedListener(
            ScreenStatusBroadcastReceiver.ScreenStatusChangedListener listener) {
        // Replaces any earlier listener; passing null makes the receiver drop every screen event.
        screenStatusChangedListener = listener;
    }

    public ScreenStatusBroadcastReceiver.ScreenStatusChangedListener getScreenStatusChangedListener() {
        return screenStatusChangedListener;
    }
}
