/*
 * Keeps at most one pending job on the given handler, so the job and every repeat run on that
 * handler's thread. schedule cancels any earlier job before posting the new one. cancel removes
 * the pending post and clears task.
 */
package vip.qfq.sdk.ad.util;

import android.os.Handler;

/**
 * Runs a job on a handler after a delay, and again at that interval when repeating.
 */
public class RepeatingTimer {

    private final Handler handler;
    private Runnable task;

    public RepeatingTimer(Handler handler) {
        this.handler = handler;
    }

    public void schedule(final Runnable job, final long intervalMs, final boolean repeat) {
        cancel();
        task = new Runnable() {
            @Override
            public void run() {
                job.run();
                // Checking task == this stops a repost when cancel or a new schedule ran during
                // job.run, because either one clears or replaces task.
                if (repeat && task == this) {
                    handler.postDelayed(this, intervalMs);
                }
            }
        };
        handler.postDelayed(task, intervalMs);
    }

    public void cancel() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
