/*
 * Loads and plays a full-screen video ad, reporting its show, skip, bar click, close or an error
 * code to FullScreenAdListener.
 */
package vip.qfq.sdk.ad;

/**
 * Loads and plays one full-screen video ad.
 */
public interface QfqFullScreenAdLoader {

    void loadFullScreenAd(FullScreenAdListener listener);

    interface FullScreenAdListener {
        void onSkippedVideo();

        void onAdVideoBarClick();

        void onAdShow();

        void onAdClose();

        void onError(int code, String message);
    }
}
