// Stand-in for ByteDance's Hume SDK (HumeSDK), which reads a channel written into the installed
// apk. Nothing here writes one, so there is no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
