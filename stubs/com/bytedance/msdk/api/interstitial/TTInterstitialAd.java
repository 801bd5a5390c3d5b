// Stand-in for the ByteDance mediation SDK's TTInterstitialAd (see StandInAd). showAd "shows" it at
// once, with no screen: onInterstitialShow and onInterstitialClosed follow on the main thread.
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.StandInAd;

public class TTInterstitialAd extends StandInAd {
    private TTInterstitialAdListener listener;

    public TTInterstitialAd(Context context, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(AdSlot adSlot, final TTInterstitialAdLoadCallback callback) {
        load(new Runnable() {
            @Override
            public void run() {
                callback.onInterstitialLoad();
            }
        });
    }

    public void setTTAdInterstitialListener(TTInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!isReady()) {
                    listener.onInterstitialShowFail(new AdError(-1, "not loaded"));
                    return;
                }
                listener.onInterstitialShow();
                listener.onInterstitialClosed();
            }
        });
    }
}
