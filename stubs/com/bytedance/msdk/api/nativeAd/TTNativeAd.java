// Stand-in for the ByteDance mediation SDK's TTNativeAd (express style): render() builds the plain
// "Ad" placeholder at the slot's image size and reports onRenderSuccess, then onAdShow, on the main
// thread; a tap on it reports onAdClick. Every ad counts as served by network 1 under its own ad
// unit id.
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.msdk.api.AdPlaceholder;
import com.bytedance.msdk.api.AdSlot;

public class TTNativeAd {
    private final Context context;
    private final String adUnitId;
    private final AdSlot adSlot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TTNativeExpressAdListener expressListener;
    private boolean destroyed;

    TTNativeAd(Context context, String adUnitId, AdSlot adSlot) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adSlot = adSlot;
    }

    public void setTTNativeAdListener(TTNativeExpressAdListener listener) {
        expressListener = listener;
    }

    /**
     * The placeholder is a still image, so no video event ever comes.
     */
    public void setTTVideoListener(TTVideoListener listener) {
    }

    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || expressListener == null) {
                    return;
                }
                TextView view = AdPlaceholder.create(context, adSlot.getImgAcceptedWidth(),
                        adSlot.getImgAcceptedHeight());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!destroyed && expressListener != null) {
                            expressListener.onAdClick();
                        }
                    }
                });
                // The size reported is the one the slot asked for (0 where it left a side open).
                expressListener.onRenderSuccess(view, adSlot.getImgAcceptedWidth(),
                        adSlot.getImgAcceptedHeight());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && expressListener != null) {
                            expressListener.onAdShow();
                        }
                    }
                });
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
        expressListener = null;
    }
}
