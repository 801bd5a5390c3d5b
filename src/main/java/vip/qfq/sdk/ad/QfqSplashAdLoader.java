/*
 * Loads a splash ad into a caller's container and reports the outcome. On an error the listener
 * also gets the next platform to try, so the caller can retry the same ad code there.
 */
package vip.qfq.sdk.ad;

import android.view.ViewGroup;

/**
 * Loads a splash ad into a visible container.
 */
public interface QfqSplashAdLoader {

    void loadSplashAd(ViewGroup container, SplashAdListener listener);

    interface SplashAdListener {
        /**
         * @param backupPlatform the platform to try next for the same code, or null when there is
         *                       none
         */
        void onError(int code, String message, String backupPlatform);

        void onAdShow();

        void onAdClicked();

        /**
         * The user skipped the ad.
         */
        void onSkip();

        /**
         * No ad arrived in time.
         */
        void onTimeout();
    }
}
