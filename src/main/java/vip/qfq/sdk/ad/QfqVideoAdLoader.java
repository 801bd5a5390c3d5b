/*
 * Declares the loader for one reward video ad, whose progress and outcome, including the backup
 * platform to try after a failure, reach the caller only through VideoAdListener callbacks.
 */
package vip.qfq.sdk.ad;

/**
 * Loads and plays one reward video ad.
 */
public interface QfqVideoAdLoader {

    /**
     * Nothing is returned. Every result, including failure, comes back through the listener.
     */
    void loadVideoAd(VideoAdListener listener);

    interface VideoAdListener {
        /**
         * @param errChannel    the platform that failed
         * @param backupChannel the platform configured as backup for the same code, or null
         */
        void onError(int code, String message, String errChannel, String backupChannel);

        void onSkippedVideo();

        void onRewardVerify();

        void onAdVideoBarClick();

        void onAdClose();

        void onAdShow();

        void onDownloadFailed(int code, String message);

        void onInstalled();

        void onDownloadFinished();
    }
}
