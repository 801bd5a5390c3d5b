/*
 * Handles the server reply to a mission-award request for a power-saving success screen. The JSON
 * is parsed into an award model, and a reward popup is shown. The popup's top button plays a video
 * ad, and when the ad succeeds the activity is asked for the multiplied reward by its key. The
 * coin balance is refreshed, and a popup-shown event is reported for the activity's award type. A
 * failed request, a parse failure, a non-zero status or a missing model closes the activity.
 */
package app.power;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ad.bridge.AdLauncher;
import ad.bridge.RewardPopupInfo;
import app.update.UpdateProvider;
import app.util.ToastUtils;
import app.helper.SensorsReporter;

import org.json.JSONObject;

import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qufenqian.crayfish.entities.base.BaseDataModel;
import vip.qufenqian.crayfish.entities.power.MissionAwardModel;
import vip.qufenqian.crayfish.power.BasePowerSavingSuccessActivity;

public class AwardResponseListener implements QfqInnerApiManager.QfqRespListener {
    public final BasePowerSavingSuccessActivity activity;

    public AwardResponseListener(BasePowerSavingSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(String errorMsg) {
        // A failed request ends the screen at once and shows no message.
        activity.finish();
    }

    @Override
    public void onResponse(JSONObject response) {
        Context context = activity.getApplicationContext();
        // A null response leaves data null, so nothing further happens: the screen is neither
        // finished nor given a popup.
        String data = null;
        if (response != null) {
            data = response.toString();
        }
        if (!TextUtils.isEmpty(data)) {
            // error is cleared only on the success branch, so parse exceptions, a non-zero
            // statuscode and a missing model all reach finish() below.
            boolean error = true;
            try {
                Gson gson = activity.gson;
                // The anonymous TypeToken keeps the generic type, so Gson builds a
                // MissionAwardModel inside BaseDataModel.
                BaseDataModel<MissionAwardModel> baseModel = gson.fromJson(data, new TypeToken<BaseDataModel<MissionAwardModel>>() {
                }.getType());
                MissionAwardModel awardModel = null;
                if (baseModel != null) {
                    awardModel = baseModel.model;
                }
                // Success needs a parsed wrapper, statuscode 0 and a non-null model.
                if (baseModel != null && baseModel.statuscode == 0 && awardModel != null) {
                    final MissionAwardModel award = awardModel;
                    try {
                        RewardPopupInfo rewardPopupInfo = new RewardPopupInfo();
                        rewardPopupInfo.setAdCode(activity.getRewardAdPosition());
                        rewardPopupInfo.setRewardCount(award.coin);
                        // The multiple count is set only when the award carries a mutiple block.
                        if (award.mutiple != null) {
                            rewardPopupInfo.setMultipleCount(award.mutiple.mutiple);
                        }
                        AdLauncher.showDialog(
                                activity.activityRef.get(),
                                activity.getActivityName(),
                                rewardPopupInfo,
                                result -> {
                                    // Only the top button leads to the video ad; any other popup
                                    // result closes the screen.
                                    if (result.equals(rewardPopupInfo.getTopButtonData())) {
                                        AdLauncher.loadVideoAd(activity.activityRef.get(),
                                                activity.getGateAdPosition(),
                                                video -> {
                                                    // After a successful video, the activity requests
                                                    // the boosted reward with the multiplier's key; a
                                                    // failed or skipped video closes the screen.
                                                    if (video) {
                                                        activity.requestPowerResult(award.mutiple.key);
                                                    } else {
                                                        activity.finish();
                                                    }
                                                });
                                    } else {
                                        activity.finish();
                                    }
                                });
                        // The coin balance is refreshed from ext as soon as the popup is shown,
                        // without waiting for the user's choice.
                        UpdateProvider.getInstance().refreshCoin(baseModel.ext);
                        String modeName = "";
                        // Award types 1, 2 and 5 each report a popup-shown event; type 1 also
                        // reads the "title" extra as the mode name, and any other type reports
                        // nothing.
                        switch (activity.getAwardType()) {
                            case 1:
                                modeName = activity.getIntent().getStringExtra("title");
                                SensorsReporter.trackSuperSaveOpen(modeName, true, "获得金币弹窗展示");
                                break;
                            case 2:
                                SensorsReporter.trackMaintainClick(context, "获得金币弹窗展示");
                                break;
                            case 5:
                                SensorsReporter.trackCoolingClick(context, "获得金币弹窗展示");
                                break;

                        }
                    } catch (Exception ignored) {
                    }
                    // This line runs even if the popup or tracking code threw, because the inner
                    // catch swallows the exception, so the screen is not finished here.
                    error = false;
                } else if (baseModel != null) {
                    // A non-zero statuscode or a missing model shows the server's error text, then
                    // the screen is finished below.
                    ToastUtils.show(activity.getApplicationContext(), baseModel.error);
                }
            } catch (Exception ignored) {
            }
            if (error) {
                activity.finish();
            }
        }
    }
}
