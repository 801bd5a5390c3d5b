/*
 * Keeps a map from each platform's channel name to its app id, rebuilt from an ad config model
 * whenever update runs. getAppId fills the map from the config QfqAdSdkCore holds when nothing is
 * stored yet. Both methods lock the class, so a lookup never sees a half-built map.
 */
package vip.qfq.sdk.ad.util;

import java.util.HashMap;
import java.util.Map;

import vip.qfq.sdk.ad.model.QfqAdConfig;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * The ad platforms of the loaded config by name.
 */
public class AdConfigStore {

    /**
     * Channel name to app id; when two platforms share a channel, the later one replaces the
     * earlier.
     */
    private static final Map<String, String> appIds = new HashMap<>();

    public static synchronized void update(QfqAdConfig.AdConfigModel model) {
        // Clearing first means a null model, or one without platforms, leaves the store empty, and
        // the next getAppId asks the core again.
        appIds.clear();
        if (model != null && model.getPlatforms() != null) {
            for (QfqAdConfig.PlatformInfo platform : model.getPlatforms()) {
                if (platform != null && !AdPlatformUtils.isEmpty(platform.getChannel())) {
                    appIds.put(platform.getChannel(), platform.getAppId());
                }
            }
        }
    }

    /** The app id on a platform; before any update, from the config QfqAdSdkCore restored. */
    public static synchronized String getAppId(String channel) {
        if (appIds.isEmpty()) {
            QfqAdConfig.AdConfigModel model = QfqAdSdkCore.getInstance().getAdConfig();
            if (model != null) {
                update(model);
            }
        }
        return appIds.get(channel);
    }
}
