// Stand-in for the ByteDance mediation SDK's TTRewardAd (see StandInAd). Showing "plays" at once,
// with no screen: onRewardedAdShow, onVideoComplete, onRewardVerify and onRewardedAdClosed follow on
// the main thread in that order.
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.StandInAd;

public class TTRewardAd extends StandInAd {

    public TTRewardAd(Context context, String adUnitId) {
        super(adUnitId);
    }

    /**
     * The slot is ignored and onRewardVideoLoadFail never comes here, unlike the real SDK, which
     * reports a failed load through it.
     */
    public void loadRewardAd(AdSlot adSlot, final TTRewardedAdLoadCallback callback) {
        load(new Runnable() {
            @Override
            public void run() {
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }
        });
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    /**
     * The reward always counts as verified, unlike the real SDK, where rewardVerify can be false.
     */
    public void showRewardAd(Activity activity, final TTRewardedAdListener listener) {
        play(new Runnable() {
            @Override
            public void run() {
                listener.onVideoError();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(new RewardItem(true));
                listener.onRewardedAdClosed();
            }
        });
    }
}
