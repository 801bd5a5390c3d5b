// Stand-in for the ByteDance ad SDK's TTAdSdk: init hands back a manager at once.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public static TTAdManager init(Context context, TTAdConfig config) {
        return new TTAdManager();
    }
}
