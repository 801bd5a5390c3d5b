/*
 * Loads and renders one mediated native feed ad, then puts the rendered view into the caller's
 * container. loadFeedAd stores the listener and container and checks the ad manager and ad id. If
 * the mediation config is already loaded it requests the ad at once; otherwise it waits for
 * configCallback. The first returned ad gets its render and video listeners before render() is
 * called. Render and video outcomes go to the stored listener. onAdDestroy unregisters the config
 * callback, destroys the ad and clears the listener.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.nativeAd.TTVideoListener;

import java.util.List;

import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;
import vip.qfq.sdk.ad.model.AdReporter;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.util.AdPlatformUtils;
import vip.qfq.sdk.ad.util.AdSizeUtils;
import vip.qfq.sdk.ad.util.VideoOptionFactory;

public class TtFeedAdLoader extends BaseAdLoader implements QfqFeedAdLoader {
    /**
     * Cleared by onAdDestroy, so SDK callbacks that arrive afterwards still log but skip the
     * listener.
     */
    private QfqFeedAdLoader.FeedAdListener listener;
    /**
     * Replaced on every loadUnifiedAd call; only the load callback works with the result.
     */
    private TTUnifiedNativeAd unifiedAd;
    /**
     * The first ad from the load result; onAdDestroy destroys it and sets it to null.
     */
    private TTNativeAd nativeAd;
    /**
     * Receives the rendered view in onRenderSuccess, which first removes all of its children.
     */
    private ViewGroup container;

    /**
     * Deferred path for when the mediation config is not yet loaded. loadWhenConfigReady registers
     * it and onAdDestroy unregisters it, so destroying before the config arrives stops the late
     * load.
     */
    private TTSettingConfigCallback configCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadUnifiedAd();
        }
    };

    public TtFeedAdLoader(QfqAdSlot slot, QfqAdInfo info, Activity activity) {
        super(slot, info, activity, false);
    }

    @Override
    public void loadFeedAd(ViewGroup container, @NonNull FeedAdListener listener) {
        this.listener = listener;
        this.container = container;
        // The reporter is built before the validation exits; onRenderSuccess may later overwrite
        // its channel and ad id.
        reporter = AdReporter.of(slot, 0, getInfo());
        // Both early exits report code 11000 and return without calling the mediation SDK.
        if (QfqAdSdkCore.getInstance().getTtAdManager() == null) {
            logEvent("QFQFeedAd", "onError", "\u5e7f\u544a\u4fe1\u606f\u83b7\u53d6\u9519\u8bef");
            if (listener != null) {
                listener.onError(11000, "\u5e7f\u544a\u5e73\u53f0\u51fa\u9519");
            }
            return;
        }
        // This check is required because loadUnifiedAd reads getInfo().getAdId() without checking
        // it again.
        if (getInfo() == null || AdPlatformUtils.isBlank(getInfo().getAdId())) {
            logEvent("QFQFeedAd", "onError", "\u5e7f\u544a\u4fe1\u606f\u83b7\u53d6\u9519\u8bef");
            if (this.listener != null) {
                this.listener.onError(11000, "\u4fe1\u606f\u6d41\u5f02\u5e38");
            }
            return;
        }
        loadWhenConfigReady();
    }

    @Override
    public void onAdDestroy() {
        // Unregistering first means a config load after destroy cannot start a new request.
        TTMediationAdSdk.unregisterConfigCallback(configCallback);
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        listener = null;
    }

    private void loadWhenConfigReady() {
        if (TTMediationAdSdk.configLoadSuccess()) {
            loadUnifiedAd();
        } else {
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    private void loadUnifiedAd() {
        unifiedAd = new TTUnifiedNativeAd(getActivity(), getInfo().getAdId());

        TTVideoOption videoOption = VideoOptionFactory.create();
        // Requests one ad with style type 1. The width is converted from the slot's ad width, and
        // the height is 0.
        AdSlot adSlot = new AdSlot.Builder()
            .setTTVideoOption(videoOption)
            .setAdStyleType(1)
            .setImageAdSize(AdSizeUtils.getImageWidthPx(getActivity(), slot.getAdWidth()), 0)
            .setAdCount(1)
            .build();

        unifiedAd.loadAd(adSlot, new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> list) {
                // Only element 0 is used, matching setAdCount(1). A null or empty list is handled
                // as no fill, with code 11000.
                if (list != null && list.size() > 0) {
                    nativeAd = list.get(0);
                    bindListenersAndRender();
                } else {
                    logEvent("QFQFeedAd", "onError", "\u6ca1\u5e7f\u544a\u8fd4\u56de");
                    if (listener != null) {
                        listener.onError(11000, "\u4fe1\u606f\u6d41\u5f02\u5e38");
                    }
                }
            }

            @Override
            public void onAdLoadedFial(AdError adError) {
                // The SDK's message goes only to the log; the listener gets the generic code
                // 11000.
                logEvent("QFQFeedAd", "onError", adError.message);
                if (listener != null) {
                    listener.onError(11000, "\u4fe1\u606f\u6d41\u5f02\u5e38");
                }
            }
        });
    }

    private void bindListenersAndRender() {
        // Both listeners must be set before render() at the end of this method, or its results
        // would be missed.
        nativeAd.setTTNativeAdListener(new TTNativeExpressAdListener() {
            @Override
            public void onAdShow() {
                // 不上报，等onRenderSuccess后再上报
            }

            @Override
            public void onAdClick() {
                logEvent("QFQFeedAd", "onAdClicked", "");
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The reporter's channel is overridden only when the platform id is positive and
                // maps to a non-blank name; otherwise it keeps the values from AdReporter.of.
                if (nativeAd.getAdNetworkPlatformId() > 0) {
                    String channelName = AdPlatformUtils.getChannelName(nativeAd.getAdNetworkPlatformId());
                    if (!AdPlatformUtils.isBlank(channelName)) {
                        reporter.setChannel(channelName).setAdId(nativeAd.getAdNetworkRitId()).setErrorMessage("csj_un");
                    }
                }
                logEvent("QFQFeedAd", "onAdShow", "");
                if (listener != null) listener.onAdShow();
                // Clearing the container before adding the view means a repeated render leaves
                // only one ad view; a null view still counts as shown.
                if (view != null) {
                    container.removeAllViews();
                    container.addView(view);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                logEvent("QFQFeedAd", "onRenderFail", msg);
                if (listener != null) listener.onError(11000, "\u4fe1\u606f\u6d41\u5f02\u5e38");
            }
        });
        // Only video errors are forwarded, as code 11000; start, pause, resume and completion are
        // ignored.
        nativeAd.setTTVideoListener(new TTVideoListener() {
            @Override public void onVideoStart() {}
            @Override public void onVideoPause() {}
            @Override public void onVideoResume() {}
            @Override public void onVideoCompleted() {}
            @Override
            public void onVideoError(AdError adError) {
                logEvent("QFQFeedAd", "onError", adError.message);
                if (listener != null) listener.onError(11000, "\u4fe1\u606f\u6d41\u5f02\u5e38");
            }
        });
        // Ends in onRenderSuccess or onRenderFail on the listener set above.
        nativeAd.render();
    }
}
