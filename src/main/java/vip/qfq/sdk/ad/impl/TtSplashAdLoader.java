/*
 * Loads a mediated splash ad and shows it in the caller's visible container. The request needs a
 * fallback placement from the csj_unEnable config. loadSplashAd checks the ad manager and the
 * container's visibility. requestSplashAd then attaches the click, skip and dismiss listener,
 * builds the fallback request and loads with a 5000 timeout. On load success the ad is shown and
 * the reporter's channel is updated. On failure the listener gets a backup channel to try.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;

import vip.qfq.sdk.ad.QfqSplashAdLoader;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;
import vip.qfq.sdk.ad.model.AdReporter;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.util.AdEventReporter;
import vip.qfq.sdk.ad.util.AdPlatformUtils;

public class TtSplashAdLoader extends BaseAdLoader implements QfqSplashAdLoader {
    /**
     * Stored only after the visibility check; the load success callback passes it to showAd.
     */
    private ViewGroup container;
    private TTSplashAd splashAd;

    public TtSplashAdLoader(QfqAdSlot slot, QfqAdInfo info, String userId, Activity activity) {
        super(slot, info, userId, activity, false);
    }

    @Override
    public void loadSplashAd(ViewGroup container, @NonNull SplashAdListener listener) {
        // The reporter is built before the checks so the success callback can update its channel
        // and ad id.
        reporter = AdReporter.of(slot, 1, getInfo());
        if (QfqAdSdkCore.getInstance().getTtAdManager() == null) {
            logEvent("QFQSplashAd", "onError", "\u5e7f\u544a\u4fe1\u606f\u83b7\u53d6\u9519\u8bef");
            if (listener != null) {
                listener.onError(91100, "\u542f\u52a8\u56fe\u5f02\u5e38", null);
            }
            return;
        }
        // An invisible container is rejected with code 2100 and a backup channel. The earlier
        // manager check uses code 91100 and passes null instead.
        if (container.getVisibility() != View.VISIBLE) {
            logEvent("QFQSplashAd", "onError", "\u5bb9\u5668view\u4e0d\u53ef\u89c1");
            listener.onError(2100, "\u542f\u52a8\u56fe\u5bb9\u5668\u5fc5\u987b\u53ef\u89c1", getBackupChannelToTry());
            return;
        }
        this.container = container;
        requestSplashAd(getActivity(), listener);
    }

    private void requestSplashAd(Activity activity, SplashAdListener splashListener) {
        splashAd = new TTSplashAd(activity, getInfo().getAdId());
        splashAd.setTTAdSplashListener(new TTSplashAdListener() {
            @Override
            public void onAdShow() {}

            @Override
            public void onAdClicked() {
                logEvent("QFQSplashAd", "onAdClicked", "");
                if (splashListener != null) splashListener.onAdClicked();
            }

            @Override
            public void onAdSkip() {
                logEvent("QFQSplashAd", "onAdSkip", "");
                splashListener.onSkip();
            }

            @Override
            public void onAdDismiss() {
                logEvent("QFQSplashAd", "onAdTimeOver", "");
                splashListener.onTimeout();
            }
        });
        // A fixed 1080x1920 image size is requested whatever the slot's size.
        AdSlot adSlot = new AdSlot.Builder()
            .setImageAdSize(1080, 1920)
            .build();
        // The fallback pair is the platform id for "csj" plus the splash bottom code from the
        // config. Either one being blank stops the load.
        String channelId = AdEventReporter.getPlatformId("csj");
        String channelCode = null;
        if (QfqAdSdkCore.getInstance().getAdConfig().getCsj_unEnable() != null &&
                !AdPlatformUtils.isBlank(QfqAdSdkCore.getInstance().getAdConfig().getCsj_unEnable().getSplashBottomCode())) {
            channelCode = QfqAdSdkCore.getInstance().getAdConfig().getCsj_unEnable().getSplashBottomCode();
        }
        // A fallback (bottom) placement is required for splash loading
        if (AdPlatformUtils.isBlank(channelId) || AdPlatformUtils.isBlank(channelCode)) {
            logEvent("QFQSplashAd", "onError", "\u515c\u5e95\u5e7f\u544a\u4f4d\u4e3a\u7a7a");
            // No backup channel is offered here, unlike load failures and the visibility check.
            splashListener.onError(2100, "\u515c\u5e95\u5e7f\u544a\u4f4d\u4e3a\u7a7a", null);
            return;
        }

        PangleNetworkRequestInfo request = new PangleNetworkRequestInfo(channelId, channelCode);

        // The last argument, 5000, is the load timeout passed to the SDK; it ends in
        // onAdLoadTimeout.
        splashAd.loadAd(adSlot, request, new TTSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
                if (splashAd != null) {
                    splashAd.showAd(container);
                }
                // The channel is overridden only when the platform id is positive and its name is
                // non-blank.
                if (splashAd.getAdNetworkPlatformId() > 0) {
                    String channelName = AdPlatformUtils.getChannelName(splashAd.getAdNetworkPlatformId());
                    if (!AdPlatformUtils.isBlank(channelName)) {
                        reporter.setChannel(channelName).setAdId(splashAd.getAdNetworkRitId()).setErrorMessage("csj_un");
                    }
                }
                logEvent("QFQSplashAd", "onAdShow", "");
                if (splashListener != null) splashListener.onAdShow();
            }

            @Override
            public void onSplashAdLoadFail(AdError error) {
                logEvent("QFQSplashAd", "onError", error.message);
                // The SDK's error message is passed through unchanged, together with a backup
                // channel to try.
                splashListener.onError(2100, error.message, getBackupChannelToTry());
            }

            @Override
            public void onAdLoadTimeout() {
                logEvent("QFQSplashAd", "onAdTimeOver", "");
                splashListener.onTimeout();
            }
        }, 5000);
    }
}
