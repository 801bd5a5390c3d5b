/*
 * Base full-screen ad listener that only logs each event. AdLauncher.loadFullScreenAd overrides
 * show, close and error, so skipped videos and video-bar clicks are only logged.
 */
package ad.bridge;

import android.util.Log;

import vip.qfq.sdk.ad.QfqFullScreenAdLoader;

public abstract class FullScreenAdListenerAdapter implements QfqFullScreenAdLoader.FullScreenAdListener {


    @Override
    public void onSkippedVideo() {
        Log.d("QfqAdListener", "onSkippedVideo");
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d("QfqAdListener", "onAdVideoBarClick");
    }

    @Override
    public void onAdShow() {
        Log.d("QfqAdListener", "onAdShow");
    }

    @Override
    public void onAdClose() {
        Log.d("QfqAdListener", "onAdClose");
    }

    @Override
    public void onError(int code, String message) {
        Log.d("QfqAdListener", "onError:[code=" + code + ",msg=" + message + "]");
    }
}
