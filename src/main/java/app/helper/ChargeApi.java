/*
 * Sends a charge code to the Charge/MultipleDo path and acts on the reply. postChargeCode wraps
 * the code as {"code": ...} and posts it through the SDK's inner API manager.
 * requestMultipleCharge supplies the listener, which parses the reply with the shared Gson into
 * BaseDataModelV3<MutileResultModel>. On success it shows a reward dialog and refreshes the coin
 * count; otherwise it shows the server message as a toast.
 */
package app.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.update.UpdateProvider;
import ad.bridge.AdLauncher;
import ad.bridge.RewardPopupInfo;
import app.util.ToastUtils;
import app.ui.usercenter.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qufenqian.crayfish.entities.base.BaseDataModelV3;
import vip.qufenqian.crayfish.entities.common.MutileResultModel;

public class ChargeApi {

    /**
     * One Gson instance is shared by every parse in this class.
     */
    public static Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static void requestMultipleCharge(Activity activity, String multicode, final String adCode) {
        ChargeApi.postChargeCode(multicode, new QfqInnerApiManager.QfqRespListener() {
            @Override
            public void onResponse(JSONObject response) {
                // A null or empty response ends the callback silently. Parse exceptions below are
                // swallowed too, and onErrorResponse is empty, so none of these cases gives the
                // user any feedback.
                String rsp = response == null ? null : response.toString();
                if (TextUtils.isEmpty(rsp)) {
                    return;
                }
                try {
                    // The anonymous TypeToken subclass keeps the generic type arguments that
                    // erasure would otherwise drop, so model is parsed as MutileResultModel.
                    BaseDataModelV3<MutileResultModel> result = getGson().fromJson(rsp, new TypeToken<BaseDataModelV3<MutileResultModel>>() {
                    }.getType());
                    if (result == null) {
                        return;
                    }

                    // Success needs both status 0 and a non-null model, because model.coin is read
                    // right after.
                    if (result.status == 0 && result.model != null) {
                        // 成功
                        RewardPopupInfo rewardPopupInfo = new RewardPopupInfo();
                        rewardPopupInfo.setAdCode(adCode);
                        rewardPopupInfo.setRewardCount(result.model.coin);
                        // The reward dialog shows model.coin under the given adCode. Afterwards
                        // result.ext is passed on to UpdateProvider.
                        AdLauncher.showDialog(activity, "", rewardPopupInfo, null);
                        UpdateProvider.getInstance().refreshCoin(result.ext);

                    } else {
                        // 失败
                        // 提示
                        ToastUtils.show(activity.getApplicationContext(), result.msg);
                    }
                } catch (Exception e) {
                    // 解析失败时忽略
                }
            }

            @Override
            public void onErrorResponse(String error) {
            }
        });
    }

    public static void postChargeCode(String code, QfqInnerApiManager.QfqRespListener qfqRespListener) {
        JSONObject json = new JSONObject();
        // A JSONException is only printed, and the request is still posted with whatever body was
        // built.
        try {
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QfqAdSdk.qfqInnerApiManager().postQfqDataWithPath(ServerUrls.getApiBaseUrl(), "Charge/MultipleDo", json, qfqRespListener);
    }

}
