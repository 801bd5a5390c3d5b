/*
 * Reads screen size, the resolution text and dp-to-pixel widths from the display metrics of the
 * context's resources.
 */
package vip.qfq.sdk.ad.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSizeUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** "width*height" in pixels. */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A screen 1080 wide and 2340 high gives "1080*2340".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /** The ad's width in dp as pixels; 0 or less means the screen's width. */
    public static int getImageWidthPx(Context context, int widthDp) {
        if (widthDp <= 0) {
            return getScreenWidth(context);
        }
        // Width is dp times density, rounded to the nearest pixel: 300 dp at density 2.75 gives
        // 825 px.
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }
}
