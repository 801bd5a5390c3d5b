/*
 * Reads a window's cutout and status bar sizes in pixels. The cutout comes from the decor view's
 * root window insets, which are null while the view is not attached, and then both cutout queries
 * report no notch.
 */
package vip.qfq.sdk.ad.outer.notch;

import android.content.res.Resources;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

/**
 * The display cutout (notch) and status bar of a window.
 */
public class NotchUtils {

    private static final NotchUtils INSTANCE = new NotchUtils();

    public static NotchUtils getInstance() {
        return INSTANCE;
    }

    private DisplayCutout cutout(Window window) {
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public boolean isNotch(Window window) {
        DisplayCutout cutout = cutout(window);
        // A cutout with no bounding rects counts as no notch.
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    /** The cutout's height at the top, 0 without one. */
    public int getNotchHeight(Window window) {
        DisplayCutout cutout = cutout(window);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    public int getStatusHeight(Window window) {
        Resources res = window.getContext().getResources();
        // Looks the height up by name among the platform dimen resources; when it is missing the
        // id is 0 and the result is 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
