/*
 * Fetches the check-in settings from the web service and decides which reward dialog, if any, to
 * open. The parsed model is published to homeSettingLiveData before the dialog checks, so
 * observers receive it even when the activity is finishing. A response is accepted only when its
 * status is 0 and it has a model object; request errors are only logged. The newcomer dialog takes
 * precedence over the check-in dialog. Either dialog is started for a result with the caller's
 * request code.
 */
package app.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.component.storage.QfqHomeSettingModel;
import vip.qfq.component.user.QfqCheckInDialog;
import vip.qfq.component.user.QfqNewcomerRewardDialog;
import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;

public class HomeSettingHelper {
    /**
     * Written with setValue, so the response callback must run on the main thread.
     */
    public MutableLiveData<QfqHomeSettingModel> homeSettingLiveData = new MutableLiveData<>();

    public void showCheckInDialogs(final Activity activity, final int requestCode) {
        // While the app is closed, no request is made and nothing is published.
        if (!QfqSdkInnerApi.getApiManager().isAppOpen()) return;

        String serviceUrl = ServerUrls.getWebServiceUrl();
        String api = "Home/GetCheckinSetting";
        QfqSdkInnerApi.getApiManager().getQfqDataWithPath(serviceUrl, api, null, new QfqInnerApiManager.QfqRespListener() {
            @Override
            public void onErrorResponse(String error) {
                Log.e("QfqHomeSetting", "error:" + error);
            }

            @Override
            public void onResponse(JSONObject object) {
                if (object == null) return;
                Log.i("QfqHomeSetting", object.toString());
                JSONObject modelJson = null;
                try {
                    int status = object.getInt("status");
                    // A non-zero status returns before the model is read.
                    if (status != 0) return;
                    modelJson = object.getJSONObject("model");
                } catch (JSONException e) {
                    // A missing status or model key leaves modelJson null, which ends the callback
                    // just below.
                    e.printStackTrace();
                }

                if (modelJson == null) return;

                QfqHomeSettingModel setting = JsonUtil.fromJson(modelJson.toString(), QfqHomeSettingModel.class);
                if (setting != null) {
                    homeSettingLiveData.setValue(setting);
                    // The setting is already published by this point, so a missing or finishing
                    // activity skips only the dialogs.
                    if (activity == null || activity.isFinishing()) return;

                    // 显示弹窗
                    if (setting.getFirstStatus() == 1) { // 新用户弹窗
                        Intent intent = new Intent(activity, QfqNewcomerRewardDialog.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        activity.startActivityForResult(intent, requestCode);
                    } else if (setting.getCheckinCountdown() == 0 && setting.getCheckinRemain() > 0) { // 签到弹窗
                        Intent intent = new Intent(activity, QfqCheckInDialog.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
            }
        });
    }
}
