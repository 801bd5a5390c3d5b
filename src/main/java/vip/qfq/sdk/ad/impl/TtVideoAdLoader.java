/*
 * Plays a reward video. loadVideoAd checks the SDK manager and the ad id, then uses a preloaded ad
 * from RewardVideoAdManager if there is one for this info. Otherwise it starts the timer and
 * requests through the same manager, either at once or when the mediation config loads. Every
 * failure ends in fail(), which stops the timer, drops the config callback and reports code 11400
 * with the failing and backup platforms. rewardListener relays playback events, stops the timer on
 * show, close or skip, and releases the ad id in the manager on close or video error.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;

import vip.qfq.sdk.ad.QfqVideoAdLoader;
import vip.qfq.sdk.ad.model.AdReporter;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;
import vip.qfq.sdk.ad.util.AdEventReporter;
import vip.qfq.sdk.ad.util.AdPlatformUtils;
import vip.qfq.sdk.ad.util.RewardVideoAdManager;

/**
 * Plays a reward video ad through the mediation SDK. A preloaded ad from RewardVideoAdManager is
 * used when one exists; otherwise one is loaded once the mediation config is ready. Errors name
 * the failing platform and the code's backup platform.
 */
public class TtVideoAdLoader extends BaseAdLoader implements QfqVideoAdLoader {
    private static final String APP_NAME = "QFQRewardVideoAd";
    private static final String ERROR_MESSAGE = "激励视频异常";

    private QfqVideoAdLoader.VideoAdListener listener;
    private TTRewardAd rewardAd;

    private final TTSettingConfigCallback configCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            requestRewardAd();
        }
    };

    public TtVideoAdLoader(QfqAdSlot slot, QfqAdInfo info, String userId, Activity activity) {
        super(slot, info, userId, activity, true);
    }

    @Override
    public void loadVideoAd(QfqVideoAdLoader.VideoAdListener listener) {
        this.listener = listener;
        // The same type 4 is passed to AdEventReporter.reportShow when the ad shows.
        reporter = AdReporter.of(slot, 4, getInfo());
        if (QfqAdSdkCore.getInstance().getTtAdManager() == null
                || getInfo() == null || AdPlatformUtils.isBlank(getInfo().getAdId())) {
            logEvent(APP_NAME, "onError", "广告信息获取错误");
            fail();
            return;
        }
        // A cached ad skips both the timer and the config wait. showRewardAd still rejects it if
        // it is no longer ready.
        rewardAd = RewardVideoAdManager.getInstance().getCached(getInfo());
        if (rewardAd != null) {
            showRewardAd();
            return;
        }
        // The timer runs only while a load is pending. rewardListener stops it on show, close or
        // skip, and fail() stops it on errors.
        if (timer != null) timer.start();
        if (TTMediationAdSdk.configLoadSuccess()) {
            requestRewardAd();
        } else {
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * The single end of every failure path. The channel is the info's platform, or null without
     * info, and the backup is whatever getBackupChannelToTry gives.
     */
    private void fail() {
        if (timer != null) timer.stop();
        // This also covers failures that happen while the loader is still waiting for the config.
        TTMediationAdSdk.unregisterConfigCallback(configCallback);
        if (listener != null) {
            listener.onError(11400, ERROR_MESSAGE, getInfo() == null ? null : getInfo().getChannel(), getBackupChannelToTry());
        }
    }

    private void requestRewardAd() {
        // Loading goes through RewardVideoAdManager, the same place getCached reads from.
        RewardVideoAdManager.getInstance().load(getActivity(), slot, getInfo(), new RewardVideoAdManager.LoadCallback() {
            @Override
            public void onAdLoaded(TTRewardAd ad) {
                rewardAd = ad;
                showRewardAd();
            }

            @Override
            public void onAdError(int code, String msg) {
                logEvent(APP_NAME, "onError", msg);
                fail();
            }
        });
    }

    private void showRewardAd() {
        // An ad that is missing or not ready is reported as a failure instead of being shown.
        if (rewardAd == null || !rewardAd.isReady()) {
            logEvent(APP_NAME, "onError", ERROR_MESSAGE);
            fail();
            return;
        }
        rewardAd.showRewardAd(getActivity(), rewardListener);
    }

    private final TTRewardedAdListener rewardListener = new TTRewardedAdListener() {
        @Override
        public void onRewardedAdShow() {
            if (timer != null) timer.stop();
            // Same channel rule as the interstitial: a known network id with a non-blank name
            // re-points the reporter and tags it csj_un.
            if (rewardAd.getAdNetworkPlatformId() > 0) {
                String channelName = AdPlatformUtils.getChannelName(rewardAd.getAdNetworkPlatformId());
                if (!AdPlatformUtils.isBlank(channelName)) {
                    reporter.setChannel(channelName).setAdId(rewardAd.getAdNetworkRitId()).setErrorMessage("csj_un");
                }
            }
            logEvent(APP_NAME, "onAdShow", "");
            AdEventReporter.reportShow(4);
            if (listener != null) listener.onAdShow();
        }

        @Override
        public void onRewardClick() {
            logEvent(APP_NAME, "onAdVideoBarClick", "");
            if (listener != null) listener.onAdVideoBarClick();
        }

        @Override
        public void onRewardedAdClosed() {
            if (timer != null) timer.stop();
            logEvent(APP_NAME, "onAdClose", "");
            if (listener != null) listener.onAdClose();
            // Closing releases this ad id in the manager, destroys the ad and drops the config
            // callback, which ends this loader's run.
            RewardVideoAdManager.getInstance().release(getInfo().getAdId());
            rewardAd.destroy();
            TTMediationAdSdk.unregisterConfigCallback(configCallback);
        }

        @Override
        public void onVideoComplete() {
            logEvent(APP_NAME, "onVideoComplete", "");
        }

        @Override
        public void onVideoError() {
            logEvent(APP_NAME, "onError", "填充成功，展示失败");
            // The ad filled but failed to play. Its id is released before the failure goes out
            // through fail().
            RewardVideoAdManager.getInstance().release(getInfo().getAdId());
            fail();
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            logEvent(APP_NAME, "onRewardVerify", "");
            // The caller's onRewardVerify runs only when the SDK passes a reward item that reports
            // it verified; otherwise only the log records the event.
            if (listener != null && rewardItem != null && rewardItem.rewardVerify()) listener.onRewardVerify();
        }

        @Override
        public void onSkippedVideo() {
            if (timer != null) timer.stop();
            logEvent(APP_NAME, "onSkippedVideo", "");
            if (listener != null) listener.onSkippedVideo();
        }
    };
}
