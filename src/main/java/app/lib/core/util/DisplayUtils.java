/*
 * Static helpers that read the display metrics of the context's resources.
 */
package app.lib.core.util;

import android.content.Context;

public class DisplayUtils {

    /**
     * Converts dp to whole pixels with the display density, rounding to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5, which
        // gives 28.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
