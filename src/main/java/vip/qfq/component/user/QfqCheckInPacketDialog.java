/*
 * Shows the red-packet check-in step as an activity. It reads the latest home settings from the
 * shared LiveData, closing at once if there are none, and shows a top-reward label chosen by
 * streak. After 1.5 seconds, or sooner when the open image is tapped, it plays a type-4 ad and, on
 * success, posts a packet check-in. A reward popup then shows the coins, and closing it finishes
 * the activity. Failures finish the activity, most of them after a toast.
 */
package vip.qfq.component.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import app.util.ToastUtils;

import ad.bridge.AdLauncher;
import app.ui.usercenter.ServerUrls;
import app.ui.usercenter.UserCenterManager;
import core.app.base.util.WindowUtil;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.component.R;
import vip.qfq.component.storage.QfqHomeSettingModel;
import vip.qfq.sdk.ad.QfqDialogManager;
import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qfq.sdk.ad.inner.QfqInnerEventUtil;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;

/**
 * <p>红包签到弹窗</p>
 */

public class QfqCheckInPacketDialog extends AppCompatActivity {
    /**
     * Holds only the delayed auto-start, so clearing it with null removes just that post.
     */
    public Handler handler = new Handler();
    public QfqDialogManager dialogManager;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        WindowUtil.applyStyle(this, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qfq_check_in_packet);
        // Uses the value the check-in popup already received instead of requesting a new one.
        // Without a value there is nothing to show, so the activity closes.
        QfqHomeSettingModel homeSettingModel = UserCenterManager.getInstance().getHomeSettingLiveData().getValue();
        if (homeSettingModel == null) {
            finish();
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        int checkinDays = homeSettingModel.getCheckinKeepDays();
        // Streak 2 shows the 3-yuan label and streak 6 the 6-yuan label. Any other streak, 0
        // included, shows the 1-yuan label. Index 2 is the digit in every label, so the span below
        // always lands on it.
        if (checkinDays == 2) {
            builder.append("最高3元");
        } else if (checkinDays == 6) {
            builder.append("最高6元");
        } else {
            builder.append("最高1元");
        }
        //将金额数字放大1.8倍
        builder.setSpan(new RelativeSizeSpan(1.8f), 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tv_content)).setText(builder);
        findViewById(R.id.iv_open).setOnClickListener(v -> {
            // Cancels the pending auto-start so that a tap before 1.5 seconds runs
            // confirmAndCheckIn only once.
            handler.removeCallbacksAndMessages(null);
            confirmAndCheckIn();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 1.5秒后自动执行 confirmAndCheckIn
        handler.postDelayed(this::confirmAndCheckIn, 1500);
    }

    @Override
    public void onDestroy() {
        // Removes the auto-start so it cannot launch an ad after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (dialogManager != null) {
            dialogManager.onManagerDestroy();
        }
        super.onDestroy();
    }

    public QfqDialogManager getDialogManager(){
        // Created lazily, so onDestroy releases a manager only if a reward popup needed one.
        if (dialogManager==null) dialogManager = QfqInnerEventUtil.createDialogManager();
        return dialogManager;
    }


    /**
     * Plays the type-4 ad. Success goes on to the check-in request; failure closes the activity
     * without a message.
     */
    public final void confirmAndCheckIn() {
        // Runs once: a tap after the timer started the ad starts no second ad and check-in.
        findViewById(R.id.iv_open).setOnClickListener(null);
        AdLauncher.loadAdByType(this, 4,"", success -> {
            if (success) {
                requestCheckIn();
            } else {
                finish();
            }
        });

    }

    /**
     * Posts a checkinType 1 check-in to Home/Checkin. Status 0 opens the reward popup, using the
     * model coin as the count and ext's coins and cash as the description; for example, 800 and
     * 0.08 give "800≈0.08元". A non-zero status shows the server msg, or a generic failure text
     * when msg is empty. A missing status, msg or ext coin lands in the catch, which shows the
     * generic text.
     */
    public final void requestCheckIn() {
        JSONObject json = new JSONObject();
        try {
            json.put("checkinType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QfqSdkInnerApi.getApiManager().postQfqDataWithPath(ServerUrls.getWebServiceUrl(), "Home/Checkin", json, new QfqInnerApiManager.QfqRespListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        if (response.getInt("status") == 0) {
                            JSONObject model = response.optJSONObject("model");
                            model.optInt("multiple");
                            int baseNumber = model.optInt("coin");
                            JSONObject ext =  response.optJSONObject("ext");
                            double rmbCash = ext.optDouble("cash");
                            int coinNumber = ext.getInt("coin");
                            String showCoin = coinNumber + "≈" + rmbCash + "元";
                            getDialogManager().openDialogWithType(QfqCheckInPacketDialog.this, 0, "{\"iconUrl\":\"\",\"title\":\"获得奖励\",\"hasReward\":1,\"desc\":\"\",\"rewardCount\":\"+" + baseNumber + "\",\"rewardUnit\":\"金币\",\"adCode\":\"turnable_gift_coin_feed\",\"adType\":0,\"coinDesc\":\""+showCoin+"\",\"channel\":\"\",\"noIntercept\":0,\"taskId\":\"\",\"actionId\":\"\",\"text1\":\"\",\"text2\":\"\",\"text3\":\"\",\"bottomButtonInfo\":null,\"closeButton\":{\"visible\":1,\"time\":3,\"data\":\"inherit\"},\"extraButton\":null}", new QfqDialogManager.QfqDialogListener() {
                                @Override
                                public void onDialogButtonClick(String dialogId, String buttonData) {

                                }

                                @Override
                                public void onDialogClose() {
                                    finish();
                                }
                            });
                            return;
                        } else {
                            String msg =response.getString("msg");
                            String errorMsg = TextUtils.isEmpty(msg) ? "签到失败，请稍后再试" : msg;
                            ToastUtils.show(QfqCheckInPacketDialog.this, errorMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show(QfqCheckInPacketDialog.this, "签到失败，请稍后再试");
                    }
                }
                // Reached on every response path but a shown reward, whose popup finishes this
                // dialog when it closes: a null response and a non-zero status included.
                finish();
            }

            @Override
            public void onErrorResponse(String message) {
                // Request errors always show the generic failure text, then close.
                ToastUtils.show(QfqCheckInPacketDialog.this, "签到失败，请稍后再试");
                finish();
            }
        });
    }
}
