// Stand-in for the ByteDance mediation SDK's TTRewardAd. A load always succeeds on the main thread;
// showing "plays" at once, with no screen: onRewardedAdShow, onVideoComplete, onRewardVerify and
// onRewardedAdClosed follow on the main thread in that order. An ad is ready from its load until it
// is shown or destroyed. Every ad counts as served by network 1 under its own ad unit id.
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdSlot;

public class TTRewardAd {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;

    public TTRewardAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadRewardAd(AdSlot adSlot, final TTRewardedAdLoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }
        });
    }

    public boolean isReady() {
        return loaded && !shown && !destroyed;
    }

    public void showRewardAd(Activity activity, final TTRewardedAdListener listener) {
        if (!isReady()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoError();
                }
            });
            return;
        }
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(new RewardItem(true));
                listener.onRewardedAdClosed();
            }
        });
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
