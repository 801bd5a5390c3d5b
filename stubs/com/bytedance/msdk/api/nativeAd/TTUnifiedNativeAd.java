// Stand-in for the ByteDance mediation SDK's TTUnifiedNativeAd: a load always fills, on the main
// thread, with as many stand-in native ads as the slot asks for (at least one).
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdSlot;

import java.util.ArrayList;
import java.util.List;

public class TTUnifiedNativeAd {
    private final Context context;
    private final String adUnitId;

    public TTUnifiedNativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * onAdLoadedFial never comes here, unlike the real SDK, which calls it when a load gets no ad.
     */
    public void loadAd(final AdSlot adSlot, final TTNativeAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<TTNativeAd> ads = new ArrayList<>();
                int count = Math.max(1, adSlot.getAdCount());
                for (int i = 0; i < count; i++) {
                    ads.add(new TTNativeAd(context, adUnitId, adSlot));
                }
                callback.onAdLoaded(ads);
            }
        });
    }
}
