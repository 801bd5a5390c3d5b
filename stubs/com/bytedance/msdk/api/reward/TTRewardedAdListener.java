// Stand-in for the ByteDance mediation SDK's TTRewardedAdListener.
package com.bytedance.msdk.api.reward;

public interface TTRewardedAdListener {
    void onRewardedAdShow();

    void onRewardClick();

    void onRewardedAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(RewardItem rewardItem);

    void onSkippedVideo();
}
