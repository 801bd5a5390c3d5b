/*
 * Shared state and behaviour for bottom-navigation tabs. init stores the tab's config and preloads
 * its normal and selected icons, isShowing reports a flag that subclasses set, and statistics
 * reports a navigation event, dropping calls that come too close together. init must run before
 * statistics, because statistics reads the config without a null check.
 */
package app.navigation.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.usercenter.ImageLoadUtil;
import vip.qfq.component.navigation.IQfqModule;
import vip.qfq.component.navigation.QfqModuleConfig;
import vip.qfq.sdk.ad.inner.QfqInnerEventUtil;
import vip.qfq.sdk.ad.inner.QfqSensorsUtil;

public abstract class BaseModule implements IQfqModule {

    public QfqModuleConfig config;

    /**
     * Time in milliseconds of the previous statistics call, whether or not that call reported. It
     * starts at 0, so the first call passes the 800 ms gate.
     */
    public long lastClickTime;

    public boolean showing;

    @Override
    public QfqModuleConfig getConfig() {
        return config;
    }

    @Override
    public void init(Context context, QfqModuleConfig config) {
        this.config = config;
        ImageLoadUtil.preloadImage(context, config.getNormalImg(), config.isProtruding());
        ImageLoadUtil.preloadImage(context, config.getSelectedImg(), config.isProtruding());
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void statistics(boolean isClick) {
        long nowTime = System.currentTimeMillis();
        // A call within 800 ms of the previous one is dropped. For example, calls at t=1000, 1500
        // and 2000 report only the first, because each call moves lastClickTime.
        if (nowTime - lastClickTime > 800) {
            String statisticsId = config.getStatistics();
            // A tab whose config has no statistics id is never reported, although its call still
            // moves lastClickTime.
            if (!TextUtils.isEmpty(statisticsId)) {
                QfqInnerEventUtil.eventStatistics("BottomNavigationClick", statisticsId);
                try {
                    JSONObject params = new JSONObject();
                    params.put("title", config.getTitle());
                    params.put("source", "root");
                    params.put("is_click", isClick);
                    params.put("statistics_id", statisticsId);
                    QfqSensorsUtil.track("appNavigation", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("statistics", "report statistics:" + statisticsId);
            }
        }
        // This runs for dropped calls too, so the window restarts from every call rather than from
        // the last report.
        lastClickTime = nowTime;
    }
}
