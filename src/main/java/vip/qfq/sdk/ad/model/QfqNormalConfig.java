/*
 * Holder for the lock-screen setting answer: a status and a model with the switch, the gap between
 * views and the number of views allowed.
 */
package vip.qfq.sdk.ad.model;

/**
 * The lock-screen setting answer.
 */
public class QfqNormalConfig {

    public int status;
    public String msg;
    public NormalModel model;

    public int getStatus() {
        return status;
    }

    public NormalModel getModel() {
        return model;
    }

    public static class NormalModel {

        public int turn;
        /** Seconds between two lock-screen views. */
        public long interval;
        /** Views allowed. */
        public int times;

        public int getTurn() {
            return turn;
        }

        public long getInterval() {
            return interval;
        }

        public int getTimes() {
            return times;
        }
    }
}
