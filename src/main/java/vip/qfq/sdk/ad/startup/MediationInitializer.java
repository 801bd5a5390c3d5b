/*
 * Starts the mediation ad SDK: initialize delegates to initializeOnce, which builds a TTAdConfig
 * from the app name and id via buildConfig, passes it to TTMediationAdSdk, and records success in
 * a shared static flag so that later calls skip the setup.
 */
package vip.qfq.sdk.ad.startup;

import android.content.Context;

import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;

import vip.qfq.sdk.ad.util.AdPlatformUtils;

public class MediationInitializer {
    /**
     * Set only after TTMediationAdSdk.initialize returns, so if that call throws, the flag stays
     * false and a later call tries again.
     */
    public static boolean initialized;

    public static void initialize(Context context, String appName, String appId) {
        initializeOnce(context, appName, appId);
    }

    /**
     * Only the first call with an app id reaches TTMediationAdSdk; one without (no config yet)
     * waits for it. Later calls are ignored even with different arguments.
     */
    public static void initializeOnce(Context context, String appName, String appId) {
        if (!initialized && !AdPlatformUtils.isEmpty(appId)) {
            TTMediationAdSdk.initialize(context, buildConfig(appName, appId));
            initialized = true;
        }
    }

    public static TTAdConfig buildConfig(String appName, String appId) {
        // Returns null for an empty id, but initializeOnce checks the id first, so it never passes
        // this null on.
        if (AdPlatformUtils.isEmpty(appId)) {
            return null;
        }
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .openAdnTest(false)
                .isPanglePaid(false)
                .openDebugLog(false)
                .usePangleTextureView(true)
                .setPangleTitleBarTheme(1)
                .allowPangleShowNotify(true)
                .allowPangleShowPageWhenScreenLock(true)
                .setPangleDirectDownloadNetworkType(4, 3)
                .needPangleClearTaskReset()
                .build();
    }
}
