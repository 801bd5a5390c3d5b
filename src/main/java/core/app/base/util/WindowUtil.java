/*
 * Applies window styles to a screen: a full-screen flag for the splash and, for the other screens,
 * a status bar colour set through StatusBarUtils.
 */
package core.app.base.util;

import android.app.Activity;
import android.view.WindowManager;

import app.lib.core.util.StatusBarUtils;

/**
 * Window styles set before a screen's super.onCreate.
 */
public class WindowUtil {

    /**
     * Full screen with no status bar, for the splash.
     */
    public static void applyStyle(Activity activity) {
        // FLAG_FULLSCREEN hides the status bar for as long as the window keeps the flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Keeps the status bar in the given colour; the dialog-like screens pass 0, a transparent
     * bar over their own background.
     */
    public static void applyStyle(Activity activity, int statusBarColor) {
        StatusBarUtils.setStatusBarColor(activity, statusBarColor);
    }
}
