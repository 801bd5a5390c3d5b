/*
 * Builds a slot from an ad code and a width, asks AdLoaderFactory for a feed loader, and loads the
 * ad into the caller's container. Show and error events go to plain Runnables, and clicks are
 * ignored. setText ties a view's visibility to its text, so an empty text takes no space.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.model.QfqAdSlot;

/**
 * What the SDK's own screens and popups share: a feed ad loaded into a container, and texts shown
 * only where there is one.
 */
public final class FeedAds {

    private FeedAds() {
    }

    /**
     * Loads the code's feed ad, the given width wide, into the container; onShow (may be null) and
     * onError run on those events. Null where the code has no loader.
     */
    public static QfqFeedAdLoader load(Activity activity, String adCode, int width, ViewGroup container,
                                       Runnable onShow, Runnable onError) {
        QfqAdSlot slot = new QfqAdSlot.Builder().adCode(adCode).adViewAcceptedSize(width, 0).build();
        QfqFeedAdLoader loader = AdLoaderFactory.getInstance().createFeedAdLoader(slot, activity);
        // When the factory has no loader for the code, nothing is loaded and neither Runnable ever
        // runs, so callers must check the result for null.
        if (loader == null) {
            return null;
        }
        loader.loadFeedAd(container, new QfqFeedAdLoader.FeedAdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdShow() {
                if (onShow != null) {
                    onShow.run();
                }
            }

            @Override
            public void onError(int code, String message) {
                // The error code and message are dropped here; the caller only learns that the
                // load failed.
                onError.run();
            }
        });
        return loader;
    }

    /** Sets the text; the view shows only where there is one. */
    public static void setText(TextView view, String text) {
        view.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so both hide the view. GONE rather than
        // INVISIBLE frees the view's space in the layout.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
