/*
 * Callback receiving either a loaded reward video ad or an error code and message.
 */
package vip.qfq.sdk.ad.listener;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public interface RewardVideoAdListener extends BaseAdListener {

  void onAdLoad(TTRewardVideoAd ad);

  void onError(int errCode, String msg);
}
