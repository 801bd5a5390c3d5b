// Shared part of the stand-in ads of the ByteDance mediation SDK (TTFullVideoAd, TTRewardAd,
// TTInterstitialAd, TTNativeAd); not a class of that SDK. Events come on the main thread; a load
// always succeeds there; an ad is ready from its load until it is shown or destroyed; every ad
// counts as served by network 1 under its own ad unit id.
package com.bytedance.msdk.api;

import android.os.Handler;
import android.os.Looper;

public abstract class StandInAd {
    protected final String adUnitId;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected boolean loaded;
    protected boolean shown;
    protected boolean destroyed;

    protected StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Unless the ad is destroyed by then, it counts as loaded and onLoad runs. */
    protected void load(final Runnable onLoad) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                onLoad.run();
            }
        });
    }

    protected boolean isReady() {
        return loaded && !shown && !destroyed;
    }

    /**
     * "Plays" the ad at once, with no screen: each event runs in turn, or the error where the ad is
     * not ready. Showing uses the ad up.
     */
    protected void play(Runnable error, Runnable... events) {
        if (!isReady()) {
            handler.post(error);
            return;
        }
        shown = true;
        for (Runnable event : events) {
            handler.post(event);
        }
    }

    public int getAdNetworkPlatformId() {
        return 1;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public void destroy() {
        destroyed = true;
    }
}
