/*
 * Tab that shows a web page. createFragment builds a CommonWebFragment for the config's URL and
 * passes the ext map as a JSON page config, with isDark filled in from the config's theme when ext
 * lacks it. init turns preloading on unless the config has set it. When the action is 1, every
 * onModuleSelected call with an Activity opens the URL as a separate page, whatever the selected
 * flag is.
 */
package app.navigation.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import app.util.ActivityNav;
import app.util.JsonUtil;
import app.web.CommonWebFragment;
import vip.qfq.component.navigation.QfqModuleConfig;

public class WebModule extends FragmentModule {

    @Override
    public Fragment createFragment() {
        String url = config.getUrl();
        if (TextUtils.isEmpty(url)) {
            // With no URL there is no fragment, so the module counts as invalid and is dropped.
            return null;
        }
        Fragment fragment = new CommonWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ext_webView_from_url", url);
        Map<String, Object> ext = config.getExt();
        // A tab without ext gets an empty one here.
        if (ext == null) {
            ext = new HashMap<>();
            config.setExt(ext);
        }
        // An isDark value already in ext is kept. Otherwise the theme is written into the config's
        // own ext map, which also reaches the page opened in onModuleSelected.
        if (!ext.containsKey("isDark")) {
            ext.put("isDark", config.isDarkTheme());
        }
        String extJson = JsonUtil.toJson(config.getExt());
        if (!TextUtils.isEmpty(extJson)) {
            bundle.putString("ext_webView_pageconfig", extJson);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(Context context, QfqModuleConfig config) {
        super.init(context, config);
        // A value of -1 becomes 1; any other value, such as 0, is kept. This runs inside init,
        // before initModules checks isSupportPreloading.
        if (config.getSupportPreloading() == -1) {
            config.setSupportPreloading(1);
        }
    }

    @Override
    public void onModuleSelected(Context context, boolean selected, boolean fromClick) {
        // This runs first so the showing flag is updated; with action 1 the base class does not
        // swap fragments.
        super.onModuleSelected(context, selected, fromClick);
        // 点击，aciton == 1
        if (this.config.getAction() == 1
                && context instanceof Activity) {
            Map<String, Object> pageConfig = this.config.getExt();
            String pageConfigJson = JsonUtil.toJson(pageConfig);
            // The ext map, possibly with isDark added by createFragment, is sent to the opened
            // page as JSON.
            ActivityNav.openUrl((Activity) context, 0, this.config.getUrl(), pageConfigJson);
        }
    }
}
