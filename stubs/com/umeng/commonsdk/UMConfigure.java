// Stand-in for Umeng's UMConfigure: the settings are accepted; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType,
                            String pushSecret) {
    }
}
