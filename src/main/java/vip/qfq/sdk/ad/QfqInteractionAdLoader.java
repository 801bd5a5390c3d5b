/*
 * Shows one interstitial ad and reports its show, click and dismissal, or an error, to
 * InteractionAdListener.
 */
package vip.qfq.sdk.ad;

import android.view.ViewGroup;

/**
 * Loads and shows one interaction (interstitial) ad over the loader's activity.
 */
public interface QfqInteractionAdLoader {

    /**
     * @param container unused by interstitials shown over the activity; may be null
     */
    void loadInteractionAd(ViewGroup container, InteractionAdListener listener);

    interface InteractionAdListener {
        void onAdShow();

        void onAdClicked();

        /**
         * Called when the ad leaves the screen.
         */
        void onDismiss();

        void onError(int code, String message);
    }
}
