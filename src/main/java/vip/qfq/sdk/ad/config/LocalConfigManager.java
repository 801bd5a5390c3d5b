/*
 * Runs the local-store cleanup, which is AdEventReporter.dropOldCounts, whenever init is called.
 */
package vip.qfq.sdk.ad.config;

import android.content.Context;

import vip.qfq.sdk.ad.util.AdEventReporter;

/**
 * Keeps the SDK's local store tidy once a config has loaded: drops the daily video counts of
 * earlier days.
 */
public class LocalConfigManager {

    private static final LocalConfigManager INSTANCE = new LocalConfigManager();

    public static LocalConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call repeats the cleanup, so calling it again does no harm beyond the work itself.
     */
    public void init(Context context) {
        AdEventReporter.dropOldCounts(context);
    }
}
