/*
 * Looks up the listener on each broadcast instead of keeping one, so a screen that sets or clears
 * itself in MainApplication takes effect from the next event.
 */
package com.obbelix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives screen on/off and tells the listener MainApplication holds at that moment.
 */
public class ScreenStatusBroadcastReceiver extends BroadcastReceiver {

    public interface ScreenStatusChangedListener {
        void onScreenOn();

        void onScreenOff();
    }

    private MainApplication application;

    public ScreenStatusBroadcastReceiver(MainApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ScreenStatusChangedListener listener = application.getScreenStatusChangedListener();
        // With no listener set, the event is dropped.
        if (listener == null) {
            return;
        }
        // Any other action is ignored; the filter in MainApplication admits only these two.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            listener.onScreenOff();
        }
    }
}
