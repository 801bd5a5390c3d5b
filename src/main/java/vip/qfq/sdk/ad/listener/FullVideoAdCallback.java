/*
 * Returns either the loaded full-screen video ad or an error code and message.
 */
package vip.qfq.sdk.ad.listener;

import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;

/**
 * Result of a full-screen video load through FullVideoAdCache.
 */
public interface FullVideoAdCallback {

    void onAdLoaded(TTFullVideoAd ad);

    void onAdError(int code, String msg);
}
