/*
 * Keeps the shared power-saving state behind INSTANCE: LiveData for floating coins, daily missions
 * and the on/off flag, a main-thread handler for the timed mission, and a cached battery-health
 * result. setPowerSaving drives the flow by recording timing, reporting mission 1 and scheduling
 * completeTimedMission for mission 2, then calling loadIndex, whose response refreshes coins and
 * missions through setMissions. reportAward reloads missions when the server confirms.
 * getBatteryHealth scores by the time since saveBatteryHealth last stored a result, and
 * saveBatteryHealth persists that result and clears the cache.
 */
package app.power;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;

import app.ui.usercenter.ServerUrls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.util.PrefsUtil;
import app.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;
import vip.qufenqian.crayfish.application.MyApplication;
import vip.qufenqian.crayfish.entities.power.BatteryHealth;
import vip.qufenqian.crayfish.entities.power.DailyMissionListModel;
import vip.qufenqian.crayfish.entities.power.PowerSaverIndexModel;

public class PowerSaverManager {

    public static final String TAG = PowerSaverManager.class.getSimpleName();

    public static final PowerSaverManager INSTANCE = new PowerSaverManager();
    /**
     * Bound to the main looper, so the timed mission runs on the main thread, where the
     * LiveData.setValue call in completeTimedMission is allowed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public MutableLiveData<List<PowerSaverIndexModel.FloatCoins>> coinsLiveData = new MutableLiveData<>();
    public MutableLiveData<List<DailyMissionListModel.MissionItemModel>> missionsLiveData = new MutableLiveData<>();
    /**
     * Starts false, so isPowerSavingOn reads off until the first setPowerSaving call.
     */
    public MutableLiveData<Boolean> enabledLiveData = new MutableLiveData<>(false);

    public final Random random = new Random();
    public BatteryHealth health;

    /**
     * Wall-clock time of the latest enable, used at disable to measure the active stretch.
     */
    public long lastActiveTime;
    /**
     * Milliseconds from the latest enable to the following disable, subtracted from the
     * five-minute timer on the next enable.
     */
    public long pausedDuration;

    public Runnable timedMissionTask;

    public int randomInterval;
    /**
     * Zero until the first enable, then 300 to 540 seconds; while it is non-zero, later enables
     * skip setting it and the mission 1 report.
     */
    public long   savedSeconds;

    /**
     * 是否有未完成的任务
     */
    public boolean hasIncompleteMission(int missionId) {
        // Only the first item with this id decides; a missing list, an empty list or no match
        // counts as nothing left to do.
        List<DailyMissionListModel.MissionItemModel> missionModelList = missionsLiveData.getValue();
        if (missionModelList == null || missionModelList.isEmpty()) {
            return false;
        }
        for (DailyMissionListModel.MissionItemModel item : missionModelList) {
            if (item.missionId == missionId) {
                return item.completionCount < item.needTheNumber;
            }
        }
        return false;
    }

    public int getRandomInterval() {
        // Zero means unset, so the first call picks 10 to 15 and later calls reuse that value
        // until resetRandomInterval.
        if (randomInterval == 0) {
            randomInterval = random.nextInt(6) + 10;
        }
        return randomInterval;
    }

    public synchronized BatteryHealth getBatteryHealth() {
        // Built once per save cycle, with totals taken from fields 3 and 4 of the saved comma
        // string; an empty or short string leaves both at 0.
        if (health == null) {
            health = new BatteryHealth();
            String batteryHealthInfo = PrefsUtil.getString(MyApplication.getInstance().getApplicationContext(), "LATEST_BATTERY_HEALTHY_SCORE_INFO", "");
            String[] healthStr = batteryHealthInfo.split(",");
            health.totalHealthyCount = healthStr.length > 3 ? Integer.valueOf(healthStr[3]) : 0;
            health.totalLifespan = healthStr.length > 4 ? new BigDecimal(healthStr[4]).setScale(1).floatValue() : 0f;
        }

        // 距上次保存的体检结果越久，分数越低
        long lastHealthyTime = PrefsUtil.getLong(MyApplication.getInstance(), "LATEST_BATTERY_HEALTHY_TIME", 0L);
        long diff = (System.currentTimeMillis() - lastHealthyTime) / 1000;
        // Bands by seconds since the last save: over 600 gives a score of 55 to 65, over 300 gives
        // 80 to 89, over 120 gives 90 to 97, and anything newer gives a fixed 100 with no
        // problems.
        if (diff > 10 * 60) {
            // A score already at or below the band's top is kept, so repeated reads in one band
            // don't reroll it. A higher score, such as 92 once ten minutes pass, is rerolled, and
            // 0 marks no score yet.
            if (health.score > 65 || health.score == 0) {
                health.score = random.nextInt(60 - 50 + 1) + 55;
                health.problemCount = random.nextInt(25 - 15 + 1) + 15;
                health.lifespan = random.nextInt(30 - 20 + 1) + 20;
            }
        } else if (diff > 5 * 60) {
            if (health.score > 89 || health.score == 0) {
                health.score = random.nextInt(89 - 80 + 1) + 80;
                health.problemCount = random.nextInt(10 - 5 + 1) + 5;
                health.lifespan = random.nextInt(10 - 3 + 1) + 3;
            }
        } else if (diff > 2 * 60) {
            if (health.score > 97 || health.score == 0) {
                health.score = random.nextInt(97 - 90 + 1) + 90;
                health.problemCount = random.nextInt(5 - 3 + 1) + 3;
                // Lifespan here runs from 0.5 to 1.0 in tenths, so nextInt 3 gives 0.8; BigDecimal
                // rounding strips float noise to one decimal.
                float lifeSpan = 0.5f + random.nextInt(6) * 0.1f;
                health.lifespan = new BigDecimal(lifeSpan).setScale(1, RoundingMode.HALF_UP).floatValue();
            }

        } else {
            health.score = 100;
            health.problemCount = 0;
            health.lifespan = 0f;
        }
        return health;
    }

    public void setPowerSaving(boolean enabled) {
        if (enabled) {
            lastActiveTime = System.currentTimeMillis();
            // Picked once as 5 to 9 minutes in seconds, so nextInt 2 gives 420; the mission 1
            // report, sent as award type 6, happens only in this first-time branch.
            if (savedSeconds == 0) {
                savedSeconds = (new Random().nextInt(5) + 5) * 60;
                if (hasIncompleteMission(1)) {
                    Log.i(TAG, "记录开启省电模式");
                    reportAward(6);
                }
            }
            if (hasIncompleteMission(2)) {
                if (timedMissionTask == null) {
                    // Created once so that removeCallbacks finds the same Runnable that was
                    // posted.
                    timedMissionTask = this::completeTimedMission;
                }
                // Five minutes minus the last active stretch, so 2 minutes on and then off gives
                // 180000 ms; a negative delay posts nothing.
                long delay = 5 * 60 * 1000 - pausedDuration;
                if (delay >= 0) {
                    Log.i(TAG, "开始省电模式计时任务:" + delay);
                    handler.postDelayed(timedMissionTask, delay);
                }
            }
        } else {
            pausedDuration = System.currentTimeMillis() - lastActiveTime;
            if (timedMissionTask != null) {
                Log.i(TAG, "取消省电模式计时任务");
                // Removing the pending task stops mission 2 from completing while the mode is off.
                handler.removeCallbacks(timedMissionTask);
            }
        }
        // setValue requires the main thread, so setPowerSaving must be called there.
        enabledLiveData.setValue(enabled);
        // Each toggle refreshes coins and missions from the server.
        loadIndex();
    }

    public boolean isPowerSavingOn() {
        Boolean enable = enabledLiveData.getValue();
        return enable == null ? false : enable;
    }

    public void reportAward(int missionId) {
        JSONObject object = new JSONObject();
        try {
            // The mission id is sent as the award type.
            object.put("type", missionId);
        } catch (Exception ignored) {
        }
        QfqAdSdk.qfqInnerApiManager()
                .postQfqDataWithPath(ServerUrls.getApiBaseUrl(), "power-saving/award", object, new QfqInnerApiManager.QfqRespListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            return;
                        }
                        Log.i(TAG, response.toString());
                        try {
                            int code = response.getInt("statuscode");
                            if (code == 0) {
                                JSONObject modelJson = response.getJSONObject("model");
                                boolean result = modelJson.getBoolean("result");
                                // Only a confirmed award triggers a mission reload; error
                                // responses and malformed bodies are only logged.
                                if (result) {
                                    loadMissions();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(String error) {
                        Log.e(TAG, "error:" + error);
                    }
                });
    }

    public void loadIndex() {
        QfqSdkInnerApi.getApiManager().getQfqDataWithPath(ServerUrls.getApiBaseUrl(), "power-saving/index", null, new QfqInnerApiManager.QfqRespListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) {
                    return;
                }
                Log.i(TAG, response.toString());
                try {
                    int code = response.getInt("statuscode");
                    if (code == 0) {
                        JSONObject modelJson = response.getJSONObject("model");
                        JSONArray floatCoinsJsonArray = modelJson.getJSONArray("floatcoins");

                        // Coins replace the old list only when parsing yields a non-null list.
                        List<PowerSaverIndexModel.FloatCoins> coins = JsonUtil.fromJson(floatCoinsJsonArray.toString(), new TypeToken<List<PowerSaverIndexModel.FloatCoins>>() {
                        }.getType());
                        if (coins != null) {
                            coinsLiveData.setValue(coins);
                        }

                        // Missions sit one level deeper, at model.mission.mission, and pass
                        // through setMissions just as the result of loadMissions does.
                        JSONObject missionJson = modelJson.getJSONObject("mission");
                        List<DailyMissionListModel.MissionItemModel> missions = JsonUtil.fromJson(missionJson.getJSONArray("mission").toString(), new TypeToken<List<DailyMissionListModel.MissionItemModel>>() {
                        }.getType());
                        setMissions(missions);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Log.e(TAG, "error:" + error);
            }
        });
    }

    public void loadMissions() {
        QfqAdSdk.qfqInnerApiManager()
                .getQfqDataWithPath(ServerUrls.getApiBaseUrl(), "power-saving/mission", null, new QfqInnerApiManager.QfqRespListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            return;
                        }
                        Log.i(TAG, response.toString());
                        try {
                            int code = response.getInt("statuscode");
                            if (code == 0) {
                                JSONObject modelJson = response.getJSONObject("model");
                                List<DailyMissionListModel.MissionItemModel> missions = JsonUtil
                                        .fromJson(modelJson.getJSONArray("mission").toString(), new TypeToken<List<DailyMissionListModel.MissionItemModel>>() {
                                        }.getType());
                                setMissions(missions);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(String error) {
                        Log.e(TAG, "error:" + error);
                    }
                });
    }

    public final void setMissions(List<DailyMissionListModel.MissionItemModel> missions) {
        // A null list leaves the current missions untouched.
        if (missions == null) {
            return;
        }
        DailyMissionListModel.MissionItemModel itemModel = null;
        // Mission 2 is forced to need one completion; if several entries share id 2, the last one
        // is kept.
        for (DailyMissionListModel.MissionItemModel model : missions) {
            if (model.missionId == 2) {
                model.needTheNumber = 1;
                itemModel = model;
            }
        }
        if (itemModel != null) {
            List<DailyMissionListModel.MissionItemModel> list = missionsLiveData.getValue();
            if (list != null) {
                // Its completion count is carried over from the current list, so a count raised
                // locally by completeTimedMission survives a server refresh.
                for (DailyMissionListModel.MissionItemModel o : list) {
                    if (o.missionId == itemModel.missionId) {
                        itemModel.completionCount = o.completionCount;
                    }
                }
            }
        }
        missionsLiveData.setValue(missions);
    }

    public final void completeTimedMission() {
        List<DailyMissionListModel.MissionItemModel> list = missionsLiveData.getValue();
        if (list != null && !list.isEmpty()) {
            DailyMissionListModel.MissionItemModel itemModel = null;
            for (DailyMissionListModel.MissionItemModel o : list) {
                if (o.missionId == 2) {
                    itemModel = o;
                    break;
                }
            }
            // Status 2 skips the update; otherwise the count rises by one until it meets the need,
            // so 0 of 1 becomes 1 of 1.
            if (itemModel == null || itemModel.status == 2) {
                return;
            }
            if (itemModel.completionCount < itemModel.needTheNumber) {
                itemModel.completionCount++;
                Log.i(TAG, "更新省电模式计时任务为完成状态");
                // Setting the same list again notifies observers of the in-place change.
                missionsLiveData.setValue(list);
            }
        }
    }

    /**
     * Writes e.g. score 85, 7 problems, lifespan 4.0, count 2, total 10.5 as "85,7,4.0,3,14.5",
     * with a decimal point in any locale, since the commas separate the fields.
     * Clearing health makes the next read reload totals and, being fresh, score 100.
     */
    public void saveBatteryHealth(Context context) {
        // Shares the monitor with the synchronized getBatteryHealth, so clearing health cannot
        // interleave with a read that rebuilds it.
        synchronized (this) {
            if (health != null) {
                String healthInfo = String.format(Locale.US, "%s,%d,%.1f,%d,%.1f", health.score
                        , health.problemCount, health.lifespan, health.totalHealthyCount + 1, health.lifespan + health.totalLifespan);
                PrefsUtil.putLong(context, "LATEST_BATTERY_HEALTHY_TIME", System.currentTimeMillis());
                PrefsUtil.putString(context, "LATEST_BATTERY_HEALTHY_SCORE_INFO", healthInfo);
                health = null;
            }
        }
    }

    public void resetRandomInterval() {
        // Reset to zero so that the next getRandomInterval picks a new value.
        randomInterval = 0;
    }
}
