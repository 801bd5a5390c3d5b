/*
 * Implements AdHost by forwarding each call to AdLauncher's static methods and translating the
 * results back, skipping any null callback or listener. The reward dialog and the reward ad both
 * pass AdLauncher's boolean visibility result straight to onResult.
 */
package ad.bridge;

import android.app.Activity;
import android.view.ViewGroup;

import ad.api.AdHost;

public class AdHostImpl implements AdHost {


    @Override
    public void showExtVideoDialog(Activity activity, int adType, String adCode, String alias, int num, String rewardName, ResultCallback callback) {
        AdLauncher.showRewardDialog(activity, adType, adCode, alias, num, rewardName, visible -> {
            if (callback != null) {
                callback.onResult(visible);
            }
        });
    }

    @Override
    public void loadFeedAd(Activity activity, ViewGroup adViewGroup, String adCode, AdDisplayListener listener) {
        // Width and height default to 0, so the container's own size is used. This adapter keeps
        // the default null image URL and 0 resource id, so on failure no fallback image is drawn
        // and only onError is forwarded. Clicks are logged by the base class but not forwarded.
        AdLauncher.loadFeedAd(activity, adViewGroup, adCode, new FeedAdListenerAdapter() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
    }

    @Override
    public void showRewardAd(Activity activity, int adType, String adCode, ResultCallback callback) {
        AdLauncher.loadAdByType(activity, adType, adCode, visible -> {
            if (callback != null) {
                callback.onResult(visible);
            }
        });
    }

}
