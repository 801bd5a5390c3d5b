/*
 * Holds the state every ad loader needs: the slot, the chosen config entry, the user id, the
 * activity, a reporter and an optional load timer. The factory sets the backup platform after
 * construction, and getBackupChannelToTry uses it to decide whether a failure may move to another
 * platform. logEvent writes every event to the log and also reports it when a subclass has set a
 * reporter. LoadTimer runs on the main thread and reports a timeout through logEvent unless it is
 * stopped first.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import vip.qfq.sdk.ad.model.AdReporter;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.util.RepeatingTimer;

/**
 * What every loader holds: the requested slot, the config entry chosen for it, the activity, the
 * event reporter and, for loaders that wait on the network, a load timer.
 */
public abstract class BaseAdLoader {
    public static final String TAG = "QfqAdLoader";
    /**
     * A load that has not shown anything after this long is reported once as timed out.
     */
    public static final long LOAD_TIMEOUT_MS = 15000;

    /**
     * The fields slot, info, userId and activity are fixed at construction. reporter and
     * backupChannel are set later.
     */
    protected final QfqAdSlot slot;
    protected final QfqAdInfo info;
    protected final String userId;
    protected final Activity activity;
    /**
     * This stays null until a subclass sets it, and until then events are only logged.
     */
    protected AdReporter reporter;
    /**
     * This is null for loaders built with withTimer false, so callers must check it before calling
     * start or stop.
     */
    protected LoadTimer timer;
    /**
     * The platform configured as backup for this slot's code; null when there is none.
     */
    protected String backupChannel;

    public BaseAdLoader(QfqAdSlot slot, QfqAdInfo info, Activity activity, boolean withTimer) {
        // A null slot gives a null user id instead of failing here.
        this(slot, info, slot == null ? null : slot.getUserId(), activity, withTimer);
    }

    public BaseAdLoader(QfqAdSlot slot, QfqAdInfo info, String userId, Activity activity, boolean withTimer) {
        this.slot = slot;
        this.info = info;
        this.userId = userId;
        this.activity = activity;
        if (withTimer) {
            timer = new LoadTimer();
        }
    }

    public QfqAdInfo getInfo() {
        return info;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getUserId() {
        return userId;
    }

    public void setBackupChannel(String backupChannel) {
        this.backupChannel = backupChannel;
    }

    /**
     * The platform to try next after an error: the configured backup, unless it is the platform
     * that just failed.
     */
    public String getBackupChannelToTry() {
        if (backupChannel == null || backupChannel.isEmpty()) {
            return null;
        }
        // If a backup entry were built with backupChannel equal to its own platform, it would
        // retry the same platform. For example, info on A with backup A returns null.
        if (info != null && backupChannel.equals(info.getChannel())) {
            return null;
        }
        return backupChannel;
    }

    /**
     * Logs the event and sends it through the reporter once per key. The reporter's error message
     * carries the mediation marker, so the message goes into the extra info.
     */
    protected void logEvent(String appName, String key, String message) {
        Log.d(TAG, appName + "." + key + (message == null || message.isEmpty() ? "" : ": " + message));
        if (reporter == null) {
            return;
        }
        // Each report starts from reporter.copy() and adds this event's app name, key and message.
        reporter.copy().setAppName(appName).setReportKey(key).setExtraInfo(message).report();
    }

    /**
     * Counts down while an ad is fetched over the network and reports a load that outlasts
     * LOAD_TIMEOUT_MS; stop() before the deadline cancels it.
     */
    public class LoadTimer {
        /**
         * The handler is bound to the main looper, so the timeout runs on the UI thread whichever
         * thread calls start.
         */
        private final RepeatingTimer repeatingTimer = new RepeatingTimer(new Handler(Looper.getMainLooper()));

        public void start() {
            // After 15000 ms, onLoadTimeout is reported with the slot's code, or with an empty
            // string when there is no slot.
            repeatingTimer.schedule(() -> logEvent("QFQAd", "onLoadTimeout",
                    slot == null ? "" : slot.getAdCode()), LOAD_TIMEOUT_MS, false);
        }

        public void stop() {
            repeatingTimer.cancel();
        }
    }
}
