/*
 * Reads platform app ids through AdConfigStore and keeps daily counters of shown videos in the
 * SDK's "qfq_sdk" preferences, one integer per ad type. Each counter's key holds today's date, so
 * a new day starts from zero without a reset. dropOldCounts removes the keys of earlier days.
 */
package vip.qfq.sdk.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * The app ids per ad platform from the config, and how many videos of each ad type were shown
 * today.
 */
public class AdEventReporter {

    private static final String COUNT_PREFIX = "qfq_video_count_";

    public static String getAppId(String channel) {
        return AdConfigStore.getAppId(channel);
    }

    /** The id the mediation uses for a platform: the app's id there. */
    public static String getPlatformId(String channel) {
        return AdConfigStore.getAppId(channel);
    }

    /**
     * Returns 0 when the core has no context yet, or when no video of the type was counted today.
     */
    public static int getVideoCount(int type) {
        Context context = QfqAdSdkCore.getInstance().getContext();
        return context == null ? 0 : AdPlatformUtils.prefs(context).getInt(countKey(type), 0);
    }

    /** Counts one shown video of the type for today. */
    public static void reportShow(int type) {
        Context context = QfqAdSdkCore.getInstance().getContext();
        if (context == null) {
            return;
        }
        String key = countKey(type);
        // Reads today's count and writes count + 1 with apply, so the new value is in memory at
        // once and is saved to disk in the background.
        AdPlatformUtils.prefs(context).edit()
                .putInt(key, AdPlatformUtils.prefs(context).getInt(key, 0) + 1).apply();
    }

    /** Drops the counts of earlier days. */
    public static void dropOldCounts(Context context) {
        // Only keys with the count prefix and another date are removed; the SDK's other keys in
        // the same file stay.
        String todayPrefix = COUNT_PREFIX + today() + "_";
        SharedPreferences prefs = AdPlatformUtils.prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(COUNT_PREFIX) && !key.startsWith(todayPrefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    private static String today() {
        // Uses the device's default time zone, so the count resets at local midnight; Locale.US
        // keeps the digits plain ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static String countKey(int type) {
        // For type 3 the key is the prefix, today's yyyyMMdd date, then "_3".
        return COUNT_PREFIX + today() + "_" + type;
    }
}
