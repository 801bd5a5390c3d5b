/*
 * Callback receiving either a loaded full-screen video ad or an error code and message.
 */
package vip.qfq.sdk.ad.listener;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public interface FullScreenVideoAdListener extends BaseAdListener {

  void onAdLoad(TTFullScreenVideoAd ad);

  void onError(int errCode, String msg);
}
