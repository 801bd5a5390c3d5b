// Stand-in for the ByteDance mediation SDK's TTInterstitialAd. A load always succeeds on the main
// thread; showAd "shows" it at once, with no screen: onInterstitialShow and onInterstitialClosed
// follow on the main thread. Every ad counts as served by network 1 under its own ad unit id.
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTInterstitialAd {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TTInterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public TTInterstitialAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdSlot adSlot, final TTInterstitialAdLoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = true;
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
                if (!loaded || destroyed) {
                    listener.onInterstitialShowFail(new AdError(-1, "not loaded"));
                    return;
                }
                listener.onInterstitialShow();
                listener.onInterstitialClosed();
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
