// Stand-in for the Kuaishou ad SDK's KsAdSDK: after init it hands out a load manager; before init
// it has none (null).
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static volatile KsLoadManager loadManager;

    public static void init(Context context, SdkConfig config) {
        // The context and config go unused, unlike in the real SDK.
        loadManager = new KsLoadManager();
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
