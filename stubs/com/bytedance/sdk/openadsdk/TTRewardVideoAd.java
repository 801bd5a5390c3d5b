// Stand-in for the ByteDance ad SDK's TTRewardVideoAd. The app only names the type (in
// RewardVideoAdListener); it calls none of its members.
package com.bytedance.sdk.openadsdk;

public interface TTRewardVideoAd {
}
