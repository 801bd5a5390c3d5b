/*
 * Renders one feed ad into the given container and reports its clicks, shows and errors to
 * FeedAdListener; onAdDestroy ends it.
 */
package vip.qfq.sdk.ad;

import android.view.ViewGroup;

/**
 * Loads one feed ad and renders it into the caller's container.
 */
public interface QfqFeedAdLoader {

    void loadFeedAd(ViewGroup container, FeedAdListener listener);

    void onAdDestroy();

    interface FeedAdListener {
        void onAdClicked();

        void onAdShow();

        /**
         * code and message describe why the ad failed.
         */
        void onError(int code, String message);
    }
}
