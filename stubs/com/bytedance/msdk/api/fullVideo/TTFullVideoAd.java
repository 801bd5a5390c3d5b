// Stand-in for the ByteDance mediation SDK's TTFullVideoAd (see StandInAd). Showing "plays" at once,
// with no screen: onFullVideoAdShow, onVideoComplete and onFullVideoAdClosed follow on the main
// thread in that order.
package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.StandInAd;

public class TTFullVideoAd extends StandInAd {

    public TTFullVideoAd(Context context, String adUnitId) {
        super(adUnitId);
    }

    /**
     * The slot is ignored and onFullVideoLoadFail never comes here, unlike the real SDK, which
     * reports a failed load through it.
     */
    public void loadFullAd(AdSlot adSlot, final TTFullVideoAdLoadCallback callback) {
        load(new Runnable() {
            @Override
            public void run() {
                callback.onFullVideoAdLoad();
                callback.onFullVideoCached();
            }
        });
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    public void showFullAd(Activity activity, final TTFullVideoAdListener listener) {
        play(new Runnable() {
            @Override
            public void run() {
                listener.onVideoError();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onFullVideoAdShow();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onFullVideoAdClosed();
            }
        });
    }
}
