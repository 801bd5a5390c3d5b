/*
 * Base feed-ad listener that logs each event; subclasses override only what they need. getImageUrl
 * and getImageResId supply the fallback image that AdLauncher.renderImageAd draws. Their defaults,
 * null and 0, make it draw nothing.
 */
package ad.bridge;

import android.util.Log;

import androidx.annotation.DrawableRes;

import vip.qfq.sdk.ad.QfqFeedAdLoader;

public abstract class FeedAdListenerAdapter implements QfqFeedAdLoader.FeedAdListener {

    @DrawableRes
    public int getImageResId() {
        return 0;
    }

    public String getImageUrl() {
        return null;
    }

    @Override
    public void onAdClicked() {
        Log.d("QfqAdListener", "onAdClicked");
    }

    public void onDefaultAdClicked() {
        Log.d("QfqAdListener", "onDefaultAdClicked");
    }

    @Override
    public void onAdShow() {
        Log.d("QfqAdListener", "onAdShow");
    }

    @Override
    public void onError(int code, String message) {
        Log.d("QfqAdListener", "onError:[code=" + code + ", msg=" + message + "]");
    }
}
