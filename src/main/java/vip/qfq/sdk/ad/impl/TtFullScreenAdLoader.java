/*
 * Shows a full-screen video ad, using a cached preloaded ad when FullVideoAdCache has one and
 * otherwise loading one through that cache. loadFullScreenAd stores the listener and reporter and
 * picks the cached or network path. The network path starts the timer and waits for the mediation
 * config when needed. showFullVideoAd hands fullVideoListener to the SDK. That listener stops the
 * timer and, on close, releases the cache entry, destroys the ad and unregisters the config
 * callback.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;

import vip.qfq.sdk.ad.QfqFullScreenAdLoader;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;
import vip.qfq.sdk.ad.listener.FullVideoAdCallback;
import vip.qfq.sdk.ad.model.AdReporter;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.util.AdEventReporter;
import vip.qfq.sdk.ad.util.AdPlatformUtils;
import vip.qfq.sdk.ad.util.FullVideoAdCache;

public class TtFullScreenAdLoader extends BaseAdLoader implements QfqFullScreenAdLoader {
    private QfqFullScreenAdLoader.FullScreenAdListener listener;
    /**
     * Comes either from the cache lookup or from FullVideoAdCache.load; it is destroyed in
     * onFullVideoAdClosed.
     */
    private TTFullVideoAd fullVideoAd;

    public TtFullScreenAdLoader(QfqAdSlot slot, QfqAdInfo info, String userId, Activity activity) {
        super(slot, info, userId, activity, true);
    }

    @Override
    public void loadFullScreenAd(QfqFullScreenAdLoader.FullScreenAdListener listener) {
        // This check runs before the listener is stored, so it reports through the parameter
        // directly.
        if (QfqAdSdkCore.getInstance().getTtAdManager() == null) {
            listener.onError(11500, "\u5168\u5c4f\u5e7f\u544a\u5f02\u5e38");
            return;
        }
        this.listener = listener;
        reporter = AdReporter.of(slot, 5, getInfo());
        // Use a preloaded ad if one is cached for this slot
        fullVideoAd = FullVideoAdCache.getInstance().getCached(getInfo());
        if (fullVideoAd != null) {
            showFullVideoAd();
        } else {
            // The timer starts only on the network path. It is stopped on show, close, skip and
            // every error path.
            if (timer != null) timer.start();
            if (TTMediationAdSdk.configLoadSuccess()) {
                requestFullVideoAd();
            } else {
                TTMediationAdSdk.registerConfigCallback(configCallback);
            }
        }
    }

    /**
     * Passed to showFullAd; each callback reports through the stored listener field.
     */
    private TTFullVideoAdListener fullVideoListener = new TTFullVideoAdListener() {
        @Override public void onFullVideoAdShow() {
            if (fullVideoAd.getAdNetworkPlatformId() > 0) {
                String channelName = AdPlatformUtils.getChannelName(fullVideoAd.getAdNetworkPlatformId());
                if (!AdPlatformUtils.isBlank(channelName)) {
                    // The channel is overridden only when the platform id is positive and its name
                    // is non-blank.
                    reporter.setChannel(channelName).setAdId(fullVideoAd.getAdNetworkRitId()).setErrorMessage("csj_un");
                }
            }
            logEvent("QFQFullScreenVideoAd", "onAdShow", "");
            AdEventReporter.reportShow(5);
            listener.onAdShow();
            if (timer != null) timer.stop();
        }
        @Override public void onFullVideoAdClick() {
            logEvent("QFQFullScreenVideoAd", "onAdVideoBarClick", "");
            listener.onAdVideoBarClick();
        }
        @Override public void onFullVideoAdClosed() {
            if (timer != null) timer.stop();
            logEvent("QFQFullScreenVideoAd", "onAdClose", "");
            listener.onAdClose();
            if (fullVideoAd != null) {
                // Releases the cache entry under this ad id and type 5, then destroys the ad.
                FullVideoAdCache.getInstance().release(getInfo().getAdId(), 5);
                fullVideoAd.destroy();
            }
            // Unregistering after close stops a config load that arrives later from requesting
            // another ad.
            TTMediationAdSdk.unregisterConfigCallback(configCallback);
        }
        @Override public void onVideoComplete() {
            logEvent("QFQFullScreenVideoAd", "onVideoComplete", "");
        }
        @Override public void onSkippedVideo() {
            if (timer != null) timer.stop();
            logEvent("QFQFullScreenVideoAd", "onSkippedVideo", "");
            listener.onSkippedVideo();
        }
        @Override public void onVideoError() {
            if (timer != null) timer.stop();
            logEvent("QFQFullScreenVideoAd", "onError", "\u586b\u5145\u6210\u529f\uff0c\u5c55\u793a\u5931\u8d25");
            listener.onError(11500, "\u5168\u5c4f\u5e7f\u544a\u5f02\u5e38");
            TTMediationAdSdk.unregisterConfigCallback(configCallback);
        }
    };

    /**
     * Registered only on the network path when the config is not loaded yet. Close and error
     * callbacks unregister it.
     */
    private TTSettingConfigCallback configCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            requestFullVideoAd();
        }
    };

    private void requestFullVideoAd() {
        // Type 5 matches the type given to AdReporter.of and AdEventReporter.reportShow for this
        // loader.
        FullVideoAdCache.getInstance().load(getActivity(), slot, getInfo(),
            5, new FullVideoAdCallback() {
                @Override
                public void onAdLoaded(TTFullVideoAd ad) {
                    fullVideoAd = ad;
                    showFullVideoAd();
                }
                @Override
                public void onAdError(int code, String msg) {
                    if (timer != null) timer.stop();
                    logEvent("QFQFullScreenVideoAd", "onError", "\u5168\u5c4f\u5e7f\u544a\u5f02\u5e38");
                    listener.onError(11500, "\u5168\u5c4f\u5e7f\u544a\u5f02\u5e38");
                    TTMediationAdSdk.unregisterConfigCallback(configCallback);
                }
            });
    }

    private void showFullVideoAd() {
        // An ad that is present but not ready takes the same error path, with code 11500, as a
        // failed load.
        if (fullVideoAd != null && fullVideoAd.isReady()) {
            fullVideoAd.showFullAd(getActivity(), fullVideoListener);
        } else {
            if (timer != null) timer.stop();
            logEvent("QFQFullScreenVideoAd", "onError", "\u5168\u5c4f\u5e7f\u544a\u5f02\u5e38");
            listener.onError(11500, "\u5168\u5c4f\u5e7f\u544a\u5f02\u5e38");
        }
    }
}
