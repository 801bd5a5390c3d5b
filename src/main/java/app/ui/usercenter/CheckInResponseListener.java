/*
 * Handles the result of a check-in request for a QfqCheckInDialog. When the status is 0, it reads
 * the coin reward, the multiplier and a key from the JSON, stores a code and a coin summary on the
 * dialog, and records the event. It then opens a reward dialog through the dialog manager,
 * describing that dialog as a hand-built JSON string. An error callback, a nonzero status or a
 * parse failure shows a toast and finishes the check-in dialog. In the reward dialog, the button
 * confirms the check-in and closing finishes it.
 */
package app.ui.usercenter;

import android.text.TextUtils;

import app.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.component.user.QfqCheckInDialog;
import vip.qfq.sdk.ad.QfqDialogManager;
import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qfq.sdk.ad.inner.QfqInnerEventUtil;

/**
 * 签到接口的回调，成功时弹出奖励 Dialog
 */
public class CheckInResponseListener implements QfqInnerApiManager.QfqRespListener {
    /**
     * Shared by every callback here: it supplies the context for toasts and receives the code and
     * coinDesc values that the reward flow reads.
     */
    public final QfqCheckInDialog dialog;

    public CheckInResponseListener(QfqCheckInDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(String error) {
        // The server's error text is ignored, and a fixed message is always shown.
        ToastUtils.show(dialog.context, "签到失败，请稍后再试");
        dialog.finish();
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // A null response is ignored: no toast is shown and the dialog is left open.
        if (jsonObject != null) {
            try {
                // getInt throws if status is missing, which lands in the catch below like any
                // other parse failure.
                if (jsonObject.getInt("status") == 0) {
                    JSONObject model = jsonObject.getJSONObject("model");
                    // optInt gives 0 when coin is absent, so the dialog would show "+0" instead of
                    // failing.
                    final int coin = model.optInt("coin");
                    JSONObject mutipleObj = model.getJSONObject("mutiple");
                    final int times = mutipleObj.optInt("mutiple");
                    // optString gives an empty string when key is absent.
                    dialog.code = mutipleObj.optString("key");
                    JSONObject ext = jsonObject.getJSONObject("ext");
                    double cash = ext.optDouble("cash");
                    // model, model.mutiple, ext and ext.coin are read strictly, so a missing one
                    // fails the whole check-in. A missing cash reads as NaN. Example: 1000 and 0.1
                    // give "1000≈0.1元".
                    int totalCoin = ext.getInt("coin");
                    dialog.coinDesc = totalCoin + "≈" + cash + "元";

                    // The success event is logged before the reward dialog opens, using the single
                    // coin amount rather than the total.
                    dialog.trackCheckInEvent(coin, "签到成功");
                    // multipleCount is the server's "mutiple" plus one, so 2 becomes 3. coinDesc
                    // takes the value exactly as set above.
                    dialog.getDialogManager().openDialogWithType(dialog, 0, "{" +
                            "\"iconUrl\":\"\"," +
                            "\"title\":\"获得奖励\"," +
                            "\"hasReward\":1," +
                            "\"desc\":\"\"," +
                            "\"rewardCount\":\"+" + coin + "\"," +
                            "\"rewardUnit\":\"金币\"," +
                            "\"adCode\":\"coin_feed\"," +
                            "\"adType\":0," +
                            "\"coinDesc\":\"" + dialog.coinDesc + "\"," +
                            "\"channel\":\"\"," +
                            "\"noIntercept\":0," +
                            "\"taskId\":\"\"," +
                            "\"actionId\":\"\"," +
                            "\"text1\":\"\"," +
                            "\"text2\":\"\"," +
                            "\"text3\":\"\"," +
                            "\"topButtonInfo\":{" +
                            "\"text\":\"奖励翻倍\"," +
                            "\"data\":\"double\"," +
                            "\"multipleCount\":" + (times + 1) +
                            "}," +
                            "\"bottomButtonInfo\":null," +
                            "\"topCloseButton\":{" +
                            "\"time\":3," +
                            "\"data\":\"inherit\"" +
                            "}," +
                            "\"extraButton\":null" +
                            "}", new QfqDialogManager.QfqDialogListener() {
                        @Override
                        public void onDialogClose() {
                            // Closing the reward dialog without using the button ends the whole
                            // check-in flow.
                            dialog.finish();
                        }

                        @Override
                        public void onDialogButtonClick(String dialogId, String extra) {
                            // The reward dialog is closed by its id before the check-in is
                            // confirmed. The event reuses the coin value captured when the
                            // response was parsed.
                            QfqInnerEventUtil.closeDialog(dialogId);
                            dialog.confirmCheckIn();
                            dialog.trackCheckInEvent(coin, "普通签到-翻倍奖励点击");
                        }
                    });
                } else {
                    // getString throws if msg is absent, so that case reaches the catch and shows
                    // the same default message.
                    String msg = jsonObject.getString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        msg = "签到失败，请稍后再试";
                    }
                    ToastUtils.show(dialog.context, msg);
                    dialog.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Every parse failure ends like the error callback, with a toast and a finished
                // dialog.
                ToastUtils.show(dialog.context, "签到失败，请稍后再试");
                dialog.finish();
            }
        }
    }
}
