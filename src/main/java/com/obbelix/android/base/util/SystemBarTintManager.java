/*
 * Tints a screen's system bars on API 21 and above by flagging its window to draw bar backgrounds
 * and then setting the bar colours directly. The status bar must be enabled before its colour can
 * change. Enabling applies the default tint, and a later setStatusBarTintColor replaces it.
 */
package com.obbelix.android.base.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status and navigation bars of a screen's window. Does nothing before API 21, where
 * a window cannot colour its bars.
 */
public class SystemBarTintManager {

    /** Colour of an enabled bar that was given no colour of its own. */
    private static final int DEFAULT_TINT_COLOR = 0x99000000;

    private final Window window;

    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // Without this flag the window ignores setStatusBarColor and setNavigationBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // Disabling only blocks later colour changes; the colour already set stays on the bar.
        statusBarTintEnabled = enabled;
        if (enabled) {
            setStatusBarTintColor(DEFAULT_TINT_COLOR);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (enabled && Build.VERSION.SDK_INT >= 21) {
            window.setNavigationBarColor(DEFAULT_TINT_COLOR);
        }
    }

    /**
     * Takes effect only while the status bar tint is enabled.
     */
    public void setStatusBarTintColor(int color) {
        if (statusBarTintEnabled && Build.VERSION.SDK_INT >= 21) {
            // A colour passed while disabled is not remembered for a later enable.
            window.setStatusBarColor(color);
        }
    }
}
