/*
 * Drives one interstitial through the mediation SDK. loadInteractionAd checks that the SDK manager
 * and an ad id exist. It then requests at once if the mediation config has already loaded, or
 * registers configCallback to request when it does. requestInterstitialAd loads one ad sized from
 * the slot and shows it over the loader's activity as soon as it loads. interstitialListener then
 * relays show, click, close and failure to the caller's listener and logs each. The listener, ad
 * and reporter are per-instance state that loadInteractionAd sets, so that call must come first.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;

import vip.qfq.sdk.ad.QfqInteractionAdLoader;
import vip.qfq.sdk.ad.model.AdReporter;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;
import vip.qfq.sdk.ad.util.AdPlatformUtils;

/**
 * Loads an interstitial through the mediation SDK once its config is ready and shows it over the
 * loader's activity.
 */
public class TtInteractionAdLoader extends BaseAdLoader implements QfqInteractionAdLoader {
    private static final String APP_NAME = "QFQInteractionAd";
    private static final String ERROR_MESSAGE = "插屏广告异常";

    private QfqInteractionAdLoader.InteractionAdListener listener;
    private TTInterstitialAd interstitialAd;

    /**
     * Runs when the config was not ready at load time, and leads to the same request as the ready
     * path.
     */
    private final TTSettingConfigCallback configCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            requestInterstitialAd();
        }
    };

    public TtInteractionAdLoader(QfqAdSlot slot, QfqAdInfo info, Activity activity) {
        super(slot, info, activity, false);
    }

    @Override
    public void loadInteractionAd(ViewGroup container, QfqInteractionAdLoader.InteractionAdListener listener) {
        this.listener = listener;
        // Rebuilt on every load, so later reports carry this slot's interaction type and the
        // current ad info.
        reporter = AdReporter.of(slot, slot.getInteractionType(), getInfo());
        // If any of these is missing, no ad can be requested. The caller gets code 11300 and no
        // config callback is registered.
        if (QfqAdSdkCore.getInstance().getTtAdManager() == null
                || getInfo() == null || AdPlatformUtils.isBlank(getInfo().getAdId())) {
            logEvent(APP_NAME, "onError", "广告信息获取错误");
            if (listener != null) listener.onError(11300, ERROR_MESSAGE);
            return;
        }
        if (TTMediationAdSdk.configLoadSuccess()) {
            requestInterstitialAd();
        } else {
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    private void requestInterstitialAd() {
        // Unregistering first means a later config event cannot start a second request for this
        // loader.
        TTMediationAdSdk.unregisterConfigCallback(configCallback);
        interstitialAd = new TTInterstitialAd(getActivity(), getInfo().getAdId());
        // Exactly one ad, sized by the slot's width and height.
        AdSlot adSlot = new AdSlot.Builder()
                .setImageAdSize(slot.getAdWidth(), slot.getAdHeight())
                .setAdCount(1)
                .build();
        interstitialAd.loadAd(adSlot, new TTInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoad() {
                // The listener is attached before showAd, so it is in place when the show events
                // arrive.
                interstitialAd.setTTAdInterstitialListener(interstitialListener);
                interstitialAd.showAd(getActivity());
            }

            @Override
            public void onInterstitialLoadFail(AdError adError) {
                logEvent(APP_NAME, "onError", adError.message);
                if (listener != null) listener.onError(11300, ERROR_MESSAGE);
            }
        });
    }

    /**
     * As an instance field it exists from construction, before any load callback can reach it.
     */
    private final TTInterstitialAdListener interstitialListener = new TTInterstitialAdListener() {
        @Override
        public void onInterstitialShow() {
            // When the SDK reports which network served the ad (an id above 0) and that id maps to
            // a non-blank name, the reporter is pointed at that network and its ad id and tagged
            // csj_un. Otherwise the reporter keeps the values set in loadInteractionAd.
            if (interstitialAd.getAdNetworkPlatformId() > 0) {
                String channelName = AdPlatformUtils.getChannelName(interstitialAd.getAdNetworkPlatformId());
                if (!AdPlatformUtils.isBlank(channelName)) {
                    reporter.setChannel(channelName).setAdId(interstitialAd.getAdNetworkRitId()).setErrorMessage("csj_un");
                }
            }
            logEvent(APP_NAME, "onAdShow", "");
            if (listener != null) listener.onAdShow();
        }

        @Override
        public void onInterstitialAdClick() {
            logEvent(APP_NAME, "onAdClicked", "");
            if (listener != null) listener.onAdClicked();
        }

        @Override
        public void onInterstitialClosed() {
            logEvent(APP_NAME, "onDismiss", "");
            if (listener != null) listener.onDismiss();
            // The ad is destroyed after the caller hears onDismiss, so showing again needs a new
            // loadInteractionAd.
            interstitialAd.destroy();
        }

        @Override
        public void onInterstitialShowFail(AdError adError) {
            logEvent(APP_NAME, "onError", adError.message);
            // Show and load failures give the caller the same code and message; only the log
            // carries the SDK's own message.
            if (listener != null) listener.onError(11300, ERROR_MESSAGE);
        }
    };
}
