/*
 * Shows the daily missions in a closable bottom page, with its list data taken from
 * PowerSaverManager.missionsLiveData. When the adapter reports a claimable mission, the activity
 * plays a rewarded video under "mission_reward". If the video succeeds, it posts the mission id to
 * the mission-award endpoint. A response with statuscode 0 asks PowerSaverManager to reload
 * missions, shows the reward dialog with the mission's coin amount, and refreshes the user's coin
 * total when ext carries one.
 */
package vip.qufenqian.crayfish.power;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import app.ui.usercenter.ServerUrls;

import ad.bridge.AdLauncher;
import ad.bridge.RewardPopupInfo;
import app.power.PowerSaverManager;
import app.widget.DividerDecoration;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;
import vip.qufenqian.crayfish.base_abstract.BaseActivity;
import vip.qufenqian.powermaster.R;

public class DailyMissionListActivity extends BaseActivity {
    public DailyMissionListActivityAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_activity_daily_mission);
        // Tapping the content root or the header's close icon both finish the page, and both go
        // through the overridden finish.
        findViewById(vip.qfq.sdk.R.id.content).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The adapter starts with no data; the LiveData observer fills it in.
        adapter = new DailyMissionListActivityAdapter(null);
        adapter.setRewardListener((missionId, coin) -> AdLauncher.loadVideoAd(this, "mission_reward", success -> {
            if (success) {
                requestMissionAward(missionId, coin, "mission_getreward_feed");
            }
        }));
        View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.battery_layout_daily_mission_title, null);
        headerView.findViewById(R.id.closeIv).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        adapter.addHeaderView(headerView);
        final RecyclerView recyclerView = findViewById(R.id.rv_mission_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addItemDecoration(new DividerDecoration(getApplicationContext()));
        recyclerView.setAdapter(adapter);
        // The observer is tied to this activity's lifecycle. A null list is ignored, so the rows
        // already shown stay in place.
        PowerSaverManager.INSTANCE.missionsLiveData.observe(this, modelList -> {
            if (modelList != null) {
                adapter.replaceData(modelList);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_bottom_out);
    }

    /**
     * adCode becomes the reward dialog's ad code. The coin count shown comes from the mission
     * item, not from the server response.
     */
    public final void requestMissionAward(final int id, int coin, String adCode) {
        final JSONObject reqParam = new JSONObject();
        try {
            reqParam.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QfqSdkInnerApi.getApiManager().postQfqDataWithPath(ServerUrls.getApiBaseUrl(), "power-saving/mission-award", reqParam, new QfqInnerApiManager.QfqRespListener() {
            @Override
            public void onErrorResponse(String msg) {
                Log.i("PowerSaverDataStore", "error:" + msg);

            }

            @Override
            public void onResponse(JSONObject root) {
                // A null root, a nonzero statuscode, or a missing statuscode all end without a
                // dialog; a missing statuscode makes getInt throw into the empty catch.
                if (root == null) {
                    return;
                }
                Log.i("PowerSaverDataStore", root.toString());
                try {
                    if (root.getInt("statuscode") != 0) {
                        return;
                    }
                    PowerSaverManager.INSTANCE.loadMissions();
                    final RewardPopupInfo rewardInfo = new RewardPopupInfo();
                    rewardInfo.setAdCode(adCode);
                    rewardInfo.setRewardCount(coin);
                    AdLauncher.showDialog(DailyMissionListActivity.this, getActivityName(), rewardInfo, null);
                    JSONObject ext = root.optJSONObject("ext");
                    // The coin total is refreshed only when ext has a coin field, so a response
                    // without one leaves the balance as it is.
                    if (ext != null && ext.has("coin")) {
                        QfqAdSdk.qfqInnerApiManager().refreshUserCoin(ext.optInt("coin"));
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * The activity supplies this as a lambda, and the adapter calls it with the mission id and
     * coin amount when a complete, unclaimed mission's button is tapped.
     */
    public interface MissionRewardListener {
        void onMissionReward(int missionId, int coin);
    }
}
