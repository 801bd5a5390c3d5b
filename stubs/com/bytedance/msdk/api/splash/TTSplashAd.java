// Stand-in for the ByteDance mediation SDK's TTSplashAd. A load always succeeds on the main thread
// (before any timeout); showAd puts the plain "Ad" placeholder into the container and then reports
// onAdShow and onAdDismiss on the main thread; a tap on it reports onAdClicked. Every ad counts as
// served by network 1 under its own ad unit id.
package com.bytedance.msdk.api.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdPlaceholder;
import com.bytedance.msdk.api.AdSlot;

public class TTSplashAd {
    private final Context context;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TTSplashAdListener listener;

    public TTSplashAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * The slot, fallback and timeout are ignored, so onAdLoadTimeout and onSplashAdLoadFail never
     * come here, unlike the real SDK.
     */
    public void loadAd(AdSlot adSlot, PangleNetworkRequestInfo fallback,
                       final TTSplashAdLoadCallback callback, int timeoutMillis) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSplashAdLoadSuccess();
            }
        });
    }

    /**
     * The real SDK keeps the ad up until it is skipped or its countdown ends; here onAdDismiss
     * comes right behind onAdShow and onAdSkip never comes.
     */
    public void showAd(ViewGroup container) {
        TextView view = AdPlaceholder.create(context, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        container.removeAllViews();
        container.addView(view);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }
        });
    }

    public int getAdNetworkPlatformId() {
        return 1;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }
}
