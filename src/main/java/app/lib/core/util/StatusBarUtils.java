/*
 * One static helper that sets an activity's status-bar colour through window flags and system UI
 * visibility.
 */
package app.lib.core.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * Colours the status bar. A transparent colour also lays the content out under the bar, so
     * the screen's own background shows there.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag would override the colour, so it is cleared, and the system-bar
        // flag lets the window paint the colour set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Color.alpha(color) == 0) {
            View decorView = window.getDecorView();
            // The existing visibility flags are kept by OR-ing the new ones in.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        window.setStatusBarColor(color);
    }
}
