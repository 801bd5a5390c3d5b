/*
 * Filters SDK log output by one static threshold: log prints only priorities at or above it, which
 * is WARN by default and after init.
 */
package vip.qfq.sdk.ad.util;

import android.util.Log;

/**
 * The SDK's log: messages below the set level are dropped.
 */
public class LogManager {

    public static final int DEBUG = Log.DEBUG;
    public static final int WARN = Log.WARN;

    private static int level = Log.WARN;

    public static void init() {
        level = Log.WARN;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void start() {
        // At the default WARN this INFO line is dropped; it shows only after setLevel lowers the
        // level to INFO or DEBUG.
        log(Log.INFO, "QfqAdSdk", "start, log level " + level);
    }

    public static void log(int priority, String tag, String message) {
        if (priority >= level) {
            // String.valueOf turns a null message into "null", because Log.println needs a
            // message.
            Log.println(priority, tag, String.valueOf(message));
        }
    }
}
