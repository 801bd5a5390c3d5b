/*
 * Wraps page-show and click events in JSON properties and sends them through QfqSensorsUtil.track
 * under the event names pageShow and pageClick.
 */
package core.app.base.util;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.inner.QfqSensorsUtil;

/**
 * Page and button statistics of the splash and privacy screens, reported through Sensors.
 */
public class StatsUtil {

    public static void trackPageShow(String pageName) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("page_name", pageName);
        } catch (JSONException e) {
            // The event is still tracked after a failed put, with whatever properties were already
            // set.
            e.printStackTrace();
        }
        QfqSensorsUtil.track("pageShow", properties);
    }

    /**
     * clickType is 1 for the positive button (allow, agree) and 2 for the negative one.
     */
    public static void trackClick(String pageName, int clickType) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("page_name", pageName);
            // click_type is stored as a JSON number, not a string.
            properties.put("click_type", clickType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QfqSensorsUtil.track("pageClick", properties);
    }
}
