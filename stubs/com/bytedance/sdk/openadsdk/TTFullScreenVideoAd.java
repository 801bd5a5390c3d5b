// Stand-in for the ByteDance ad SDK's TTFullScreenVideoAd. The app only names the type (in
// FullScreenVideoAdListener); it calls none of its members.
package com.bytedance.sdk.openadsdk;

public interface TTFullScreenVideoAd {
}
