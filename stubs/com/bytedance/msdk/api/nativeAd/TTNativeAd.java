// Stand-in for the ByteDance mediation SDK's TTNativeAd (express style): render() builds the plain
// "Ad" placeholder at the slot's image size and reports onRenderSuccess, then onAdShow, on the main
// thread; a tap on it reports onAdClick (see StandInAd).
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.msdk.api.AdPlaceholder;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.StandInAd;

public class TTNativeAd extends StandInAd {
    private final Context context;
    private final AdSlot adSlot;
    private TTNativeExpressAdListener expressListener;

    TTNativeAd(Context context, String adUnitId, AdSlot adSlot) {
        super(adUnitId);
        this.context = context;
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

    /**
     * Rendering never fails here, so onRenderFail never comes, unlike the real SDK.
     */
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

    @Override
    public void destroy() {
        super.destroy();
        expressListener = null;
    }
}
