/*
 * Runs a newcomer reward screen as an activity and pays the reward only after an ad reports
 * success. onCreate reads the home settings and closes with RESULT_CANCELED if there are none.
 * Otherwise it records an analytics event, loads a feed ad and shows the reward amount. A tap, or
 * an optional 3-second countdown, calls onRewardClick. That opens VideoRewardTempActivity with the
 * amount and, 2 s later, launches an ad of type 4. If the ad reports a reward, requestReward posts
 * to "Home/DoFirst" and finishDialog sets RESULT_OK only for status 0. One shared handler carries
 * both the countdown ticks and the delayed ad launch.
 */
package vip.qfq.component.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import app.util.ToastUtils;

import java.util.Locale;

import ad.bridge.AdLauncher;
import ad.bridge.FeedAdListenerAdapter;
import app.ui.usercenter.UserCenterManager;
import app.ui.usercenter.ServerUrls;
import app.util.PrefsUtil;
import app.lib.core.util.StatusBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.component.R;
import vip.qfq.component.storage.QfqHomeSettingModel;
import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;
import vip.qfq.sdk.ad.inner.QfqSensorsUtil;

/**
 * 新人红包弹窗
 */
public class QfqNewcomerRewardDialog extends AppCompatActivity {

    /**
     * Label of the claim button, rewritten on every countdown tick.
     */
    public TextView actionText;
    /**
     * Created during onCreate, so it runs on that thread. Clearing it in onRewardClick drops both
     * pending countdown ticks and any earlier delayed ad launch.
     */
    public final Handler handler = new Handler();
    public ViewGroup adContainer;
    /**
     * Sent as "first_time" with every tracked event. It is true only while the stored preference
     * is still unset.
     */
    public boolean isFirstShow;
    public QfqHomeSettingModel homeSetting;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qfq_newcomer_reward);

        // The live data may not hold a value yet. In that case the screen closes before any view
        // is looked up.
        homeSetting = UserCenterManager.getInstance().getHomeSettingLiveData().getValue();
        if (null == homeSetting) {
            finishDialog(false);
            return;
        }

        // A missing key defaults to true. The flag is written false at once, so any later opening
        // reports false, even if this one never pays out.
        isFirstShow = PrefsUtil.getBoolean(this, "is_first_show_newcomer_reward_dialog", true);
        if (isFirstShow) {
            PrefsUtil.putBoolean(this, "is_first_show_newcomer_reward_dialog", false);
        }

        trackReward(homeSetting.getFirstReward(), "新人礼弹窗展示");

        adContainer = findViewById(R.id.ad_container);

        // The white card background is applied only when an ad is actually shown.
        AdLauncher.loadFeedAd(this, adContainer, "", new FeedAdListenerAdapter() {
            @Override
            public void onAdShow() {
                super.onAdShow();
                adContainer.setBackgroundResource(R.drawable.qfq_shape_dialog_white_bg);
            }
        });


        TextView contentTv = findViewById(R.id.tv_content);

        int reward = homeSetting.getFirstReward();
        float showReward = 0;
        String unit = "金币";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Amounts above 10000 are shown in yuan with one decimal, so 25000 becomes "2.5元". Exactly
        // 10000 stays "10000金币". The unit is drawn at half size in both branches.
        if (reward > 10000) {
            showReward = (float) reward / 10000;
            unit = "元";
            spannableStringBuilder
                    .append(String.format(Locale.getDefault(), "%.1f", showReward))
                    .append(unit, new RelativeSizeSpan(0.5f), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        } else {
            showReward = reward;
            spannableStringBuilder
                    .append(String.format(Locale.getDefault(), "%d", (int) showReward))
                    .append(unit, new RelativeSizeSpan(0.5f), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        contentTv.setText(spannableStringBuilder);

        actionText = findViewById(R.id.tv_action);


        // The lambda needs effectively final copies of the values chosen above.
        float finalShowReward = showReward;
        String finalUnit = unit;
        findViewById(R.id.ll_action).setOnClickListener(v -> {
            onRewardClick(false, finalShowReward, finalUnit);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Without this setting, the reward is claimed only by a tap.
        if (homeSetting.isAutoGetVideo()) {
            startCountdown(showReward, unit, 3);
        }
    }

    /**
     * Counts down once per second by reposting itself; from 3 the button shows 3s, 2s, 1s and
     * the claim fires about 3 s after the start.
     */
    public final void startCountdown(float showReward, String unit, int secondsLeft) {
        // At zero the seconds suffix is removed and the claim fires with isAuto true.
        if (secondsLeft == 0) {
            actionText.setText("领 取 奖 励");
            onRewardClick(true, showReward, unit);
            return;
        }
        actionText.setText(String.format(Locale.getDefault(), "领 取 奖 励(%ds)", secondsLeft));
        handler.postDelayed(() -> startCountdown(showReward, unit, secondsLeft - 1), 1000);

    }

    public final void onRewardClick(boolean isAuto, float showReward, String unit) {
        // The event name tells an automatic claim apart from a tap.
        trackReward(homeSetting.getFirstReward(), isAuto ? "按钮自动点击触发" : "新人礼按钮点击");

        // Stops the countdown, so a tap during the countdown does not trigger a second automatic
        // claim 1-3 s later. It also cancels a previous tap's still-pending ad launch.
        handler.removeCallbacksAndMessages(null);

        // The 2000 ms delay matches the rotation length of VideoRewardTempActivity. The boolean
        // passed to the ad callback decides between asking the server for the reward and closing
        // cancelled.
        handler.postDelayed(() -> AdLauncher.loadAdByType(this, 4, "", reward -> {
            if (reward) {
                requestReward();
            } else {
                finishDialog(false);
            }
        }), 2000);


        Intent intent = new Intent(QfqNewcomerRewardDialog.this, VideoRewardTempActivity.class);
        // The amount always gets one decimal here, so a coin reward of 500 shows "+500.0金币".
        intent.putExtra("data", String.format(Locale.getDefault(), "+%.1f%s", showReward, unit));
        startActivity(intent);

    }

    /**
     * Back is ignored, so the screen closes only through finishDialog.
     */
    @Override
    public void onBackPressed() {
    }

    public final void finishDialog(boolean success) {
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        finish();
        // Removes the exit animation so the screen disappears at once.
        overridePendingTransition(0, 0);
    }


    /**
     * @param coin        获得金币数
     * @param event       npWindows事件的np_event属性
     */
    public final void trackReward(int coin, String event) {
        // A failed put is swallowed, and the event is still sent with the fields already added.
        JSONObject params = new JSONObject();

        try {
            params.put("gold_number", coin);
            params.put("first_time", isFirstShow);
            params.put("np_event", event);
        } catch (Exception e) {
        }

        QfqSensorsUtil.track("npWindows", params);
    }

    /**
     * 请求金币
     */
    public void requestReward() {
        // The request sends no parameters. A transport error shows a toast and closes with
        // RESULT_CANCELED.
        QfqSdkInnerApi.getApiManager().postQfqDataWithPath(ServerUrls.getWebServiceUrl(), "Home/DoFirst", null,
                new QfqInnerApiManager.QfqRespListener() {
                    @Override
                    public void onErrorResponse(String errMsg) {
                        Log.e("QfqHomeSetting", "error:" + errMsg);
                        ToastUtils.show(QfqNewcomerRewardDialog.this, "领取奖励失败，请稍后再试");
                        finishDialog(false);
                    }

                    @Override
                    public void onResponse(JSONObject obj) {

                        // Stays false for a null body, a non-zero status or a parse failure, so
                        // each of those closes with RESULT_CANCELED.
                        boolean isSuccess = false;

                        if (obj != null) {

                            Log.i("QfqHomeSetting", obj.toString());

                            try {

                                int status = obj.getInt("status");
                                if (status == 0) {

                                    isSuccess = true;

                                    JSONObject data = obj.getJSONObject("model");
                                    int coin = data.getInt("coin");

                                    trackReward(coin, "新人礼完成");

                                } else {

                                    // getString throws when "message" is absent, which lands in
                                    // the catch below with the generic toast. An empty message
                                    // also falls back to that text.
                                    String message = obj.getString("message");
                                    if (TextUtils.isEmpty(message)) {
                                        message = "领取奖励失败，请稍后再试";
                                    }

                                    ToastUtils.show(QfqNewcomerRewardDialog.this, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.show(QfqNewcomerRewardDialog.this, "领取奖励失败，请稍后再试");
                            }
                        }

                        // Reached after every non-error response, so the screen always closes
                        // here.
                        finishDialog(isSuccess);
                    }
                });
    }
}
