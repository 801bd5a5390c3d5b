/*
 * Walks the bottom navigation list of the loaded config's template and asks Glide to fetch each
 * tab's "normalImg" and "selectedImg" URL into its cache without showing it. It returns silently
 * when the config, template or list is missing.
 */
package vip.qfq.sdk.ad.util;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.util.Map;

import vip.qfq.sdk.ad.model.QfqAdConfig;
import vip.qfq.sdk.ad.model.QfqTemplate;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * Loads the template's tab icons into the image cache once the config is in, so the tabs draw at
 * once.
 */
public class AdPreloadHelper {

    public static void preload(Context context) {
        QfqAdConfig.AdConfigModel config = QfqAdSdkCore.getInstance().getAdConfig();
        QfqTemplate template = config == null ? null : config.getTemplate();
        if (template == null || template.getBottomNavigationList() == null
                || template.getBottomNavigationList().getList() == null) {
            return;
        }
        for (Map<String, Object> tab : template.getBottomNavigationList().getList()) {
            for (String key : new String[]{"normalImg", "selectedImg"}) {
                Object url = tab.get(key);
                // Map values are plain Objects, so any value is taken as text; null or blank
                // values are skipped.
                if (url != null && !AdPlatformUtils.isBlank(url.toString())) {
                    // The application context keeps the load from being tied to the lifecycle of
                    // the calling page.
                    Glide.with(context.getApplicationContext()).load(url.toString()).preload();
                }
            }
        }
    }
}
