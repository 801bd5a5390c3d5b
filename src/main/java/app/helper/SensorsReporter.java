/*
 * Builds JSON property objects and sends each one as a named event through QfqSensorsUtil.track.
 * The cooling and care events include the minutes since timestamps stored under the same
 * preference keys that BatteryNavigator uses for its rate limits. A JSONException is only printed,
 * and the event is still tracked with the properties added so far.
 */
package app.helper;

import android.content.Context;

import app.power.PowerSaverManager;

import app.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.inner.QfqSensorsUtil;

public class SensorsReporter {

    public static void trackActivityOpen(String activityName){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activity_name", activityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QfqSensorsUtil.track("openaddActivity",jsonObject);
    }

    public static void trackCoolingClick(Context context, String coolingEvent) {
        JSONObject jsonObject = new JSONObject();
        long timeNow = System.currentTimeMillis();
        // A missing key defaults to 0, which makes the interval the number of minutes since the
        // epoch.
        long latestCoolTime = PrefsUtil.getLong(context,"LATEST_BATTERY_COOLING_TIME",0);

        try {
            // Integer division truncates the result. For example, 150000 ms becomes 150 s, and
            // then 2 minutes.
            jsonObject.put("last_cooling_intervals",(timeNow-latestCoolTime)/1000/60);
            jsonObject.put("cooling_event",coolingEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QfqSensorsUtil.track("powercooling",jsonObject);
    }

    public static void trackMaintainClick(Context context, String maintainEvent) {
        JSONObject jsonObject = new JSONObject();
        long timeNow = System.currentTimeMillis();
        long latestMaintainTime = PrefsUtil.getLong(context,"LATEST_BATTERY_HEALTHY_TIME",0);

        try {
            // The running care count comes from PowerSaverManager's battery health state.
            jsonObject.put("total_maintain_number", PowerSaverManager.INSTANCE.getBatteryHealth().totalHealthyCount);
            jsonObject.put("last_maintain_intervals",(timeNow-latestMaintainTime)/1000/60);
            jsonObject.put("maintain_event",maintainEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QfqSensorsUtil.track("maintainClick",jsonObject);
    }

    public static void trackSuperSaveOpen(String modeName, boolean isOpen, String event){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("super_save_model", modeName);
            // isOpen is stored as a JSON boolean, not as a string.
            jsonObject.put("super_save_status", isOpen);
            jsonObject.put("super_save_event", event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QfqSensorsUtil.track("supersavingOpen",jsonObject);
    }


}
