// Stand-in for the ByteDance ad SDK's TTAdManager. The app only checks that one exists; its ads
// come through the mediation stand-in (com.bytedance.msdk).
package com.bytedance.sdk.openadsdk;

public class TTAdManager {

    TTAdManager() {
    }
}
