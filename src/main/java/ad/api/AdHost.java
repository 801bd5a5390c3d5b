/*
 * Declares the ad operations a host provides (a reward dialog, a feed ad and a reward ad). Results
 * come back as a success flag or as show and error events. AdHostImpl implements it by delegating
 * to AdLauncher.
 */
package ad.api;

import android.app.Activity;
import android.view.ViewGroup;

public interface AdHost {

    void showExtVideoDialog(Activity activity, int adType, String adCode, String alias, int num, String rewardName, ResultCallback callback);

    void loadFeedAd(Activity activity, ViewGroup adViewGroup, String adCode, AdDisplayListener listener);

    void showRewardAd(Activity activity, int adType, String adCode, ResultCallback callback);

    interface ResultCallback {
        void onResult(boolean success);
    }

    interface AdDisplayListener {

        void onAdShow();

        void onError(int code, String msg);
    }

}
