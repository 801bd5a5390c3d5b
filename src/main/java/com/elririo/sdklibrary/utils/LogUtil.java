/*
 * Sends SDK log lines to android.util.Log only after setSHOW(true); until then d and e drop every
 * message.
 */
package com.elririo.sdklibrary.utils;

import android.util.Log;

/**
 * The XQ pages' log, silent unless switched on.
 */
public class LogUtil {
    /**
     * A process-wide switch read on every call, false by default.
     */
    private static boolean SHOW = false;

    public static void setSHOW(boolean show) {
        SHOW = show;
    }

    public static void d(String tag, String msg) {
        if (SHOW) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (SHOW) {
            Log.e(tag, msg);
        }
    }
}
