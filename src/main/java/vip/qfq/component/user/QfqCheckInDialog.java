/*
 * Shows a seven-day check-in popup as an activity. onCreate binds the views, starts a
 * self-reposting random winner ticker and subscribes to the shared home-settings LiveData; each
 * non-null model is stored and drawn by refreshUi. refreshUi chooses between an available state
 * and a countdown state from the model's countdown, wires the buttons, loads a feed ad and
 * restarts the streak-label rotation. Timed work runs on one main-thread Handler and a
 * CountDownTimer, and onDestroy cancels both. Button taps and the multiple-reward claim log
 * analytics events, post to the web service or open the red-packet dialog, and then finish.
 */
package vip.qfq.component.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Random;

import ad.bridge.AdLauncher;
import app.ui.usercenter.ServerUrls;
import app.ui.usercenter.CheckInResponseListener;
import app.ui.usercenter.UserCenterManager;
import core.app.base.util.WindowUtil;
import app.lib.core.util.DisplayUtils;
import app.util.PrefsUtil;
import vip.qfq.sdk.ad.util.StringUtils;
import app.helper.TimeFormatter;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.component.R;
import vip.qfq.component.storage.QfqHomeSettingModel;
import vip.qfq.sdk.ad.QfqDialogManager;
import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qfq.sdk.ad.inner.QfqInnerEventUtil;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;
import vip.qfq.sdk.ad.inner.QfqSensorsUtil;
import vip.qfq.sdk.ad.view.round.widget.GeneralRoundFrameLayout;
import vip.qfq.sdk.ad.view.round.widget.GeneralRoundRelativeLayout;

/**
 * Sign-in reward dialog.
 */
public class QfqCheckInDialog extends AppCompatActivity {

    /**
     * Ticker line that startRandomRollText rewrites on each run.
     */
    public TextView broadcastText;
    public ImageButton closeButton;
    /**
     * Seven day tiles. refreshUi gives tiles 1 through the streak length the claimed art, with
     * separate drawables for days 3 and 7.
     */
    public ImageView day1Image;
    public ImageView day2Image;
    public ImageView day3Image;
    public ImageView day4Image;
    public ImageView day5Image;
    public ImageView day6Image;
    public ImageView day7Image;
    /**
     * When check-in is available this opens QfqCheckInPacketDialog. During a countdown it is
     * relabelled, and a tap only logs and closes.
     */
    public GeneralRoundRelativeLayout redPacketButton;
    public TextView redPacketText;
    public TextView highRewardText;
    /**
     * Plain check-in button, shown only in the available state and only until normal_red_package
     * is stored as true.
     */
    public GeneralRoundRelativeLayout normalButton;
    public TextView normalText;
    /**
     * Visible only in the countdown state. It shows the time left or, when no check-ins remain
     * today, a come-back-tomorrow text.
     */
    public TextView countdownTipText;
    public TextView tipsText;
    public GeneralRoundFrameLayout adContainer;

    /**
     * Streak bubbles. refreshUi reveals only the one for the current streak day, and
     * rotateSignText writes only that one.
     */
    public TextView signDay1Text;
    public TextView signDay2Text;
    public TextView signDay3Text;
    public TextView signDay4Text;
    public TextView signDay5Text;
    public TextView signDay6Text;
    public TextView signDay7Text;

    public Context context = this;
    /**
     * Counts down to the next check-in. It is replaced on each refresh and cancelled in onDestroy
     * so that its onFinish cannot redraw a destroyed screen.
     */
    public CountDownTimer countDownTimer;

    //虚拟轮询滚动时间（默认2-5秒）
    public int rollIntervalSeconds = 0;

    /**
     * 签到界面数据
     */
    public QfqHomeSettingModel homeSettingModel;

    /**
     * Main-thread handler shared by the ticker and the streak-label rotation. Each task reposts
     * itself, so onDestroy must remove both.
     */
    public Handler handler = new Handler();
    public Runnable rollTask;
    public Runnable signTextTask;
    /**
     * Flipped on every rotateSignText run, so the label alternates between the streak count and
     * the days left to day 7. It starts false, so the count shows first.
     */
    public boolean showMaxReward;
    public QfqDialogManager dialogManager;
    /**
     * Passed to the type-4 ad in confirmCheckIn and sent as code to Charge/MultipleDo in
     * claimMultipleReward.
     */
    public String code;
    public String coinDesc;

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Writes the streak label into the bubble for day keepDays and reposts itself every 2 seconds,
     * alternating the text each time. With keepDays 4 and showMaxReward false, signDay4Text shows
     * a 4-day streak; two seconds later it shows 3 days short of the 6-yuan top reward. A keepDays
     * of 0 returns before posting, which ends the cycle. Values above 7 set no text but still
     * repost.
     */
    public final void rotateSignText() {
        String showText = "";
        if (homeSettingModel.getCheckinKeepDays() == 0) return;

        if (showMaxReward) {
            showText = " 差" + (7 - homeSettingModel.getCheckinKeepDays()) + "天可得最高6元 ";
        } else {
            showText = " 已连签" + homeSettingModel.getCheckinKeepDays() + "天 ";
        }
        if (homeSettingModel.getCheckinKeepDays() == 1) {
            signDay1Text.setText(showText);
        }
        if (homeSettingModel.getCheckinKeepDays() == 2) {
            signDay2Text.setText(showText);
        }
        if (homeSettingModel.getCheckinKeepDays() == 3) {
            signDay3Text.setText(showText);
        }
        if (homeSettingModel.getCheckinKeepDays() == 4) {
            signDay4Text.setText(showText);
        }
        if (homeSettingModel.getCheckinKeepDays() == 5) {
            signDay5Text.setText(showText);
        }
        if (homeSettingModel.getCheckinKeepDays() == 6) {
            signDay6Text.setText(showText);
        }
        if (homeSettingModel.getCheckinKeepDays() == 7) {
            signDay7Text.setText(showText);
        }

        showMaxReward = !showMaxReward;
        // Dropping the earlier post keeps a single rotation chain, even though refreshUi calls
        // this method again on every model update.
        if (signTextTask != null) {
            handler.removeCallbacks(signTextTask);
        }
        signTextTask = this::rotateSignText;
        handler.postDelayed(signTextTask, 2000);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the style is in place before the content view is set.
        WindowUtil.applyStyle(this, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qfq_check_in);
        // initView must run first, because startRandomRollText writes to broadcastText.
        initView();
        startRandomRollText();

        // Asks the user-center manager for the home settings. refreshUi does not run until the
        // observer below receives a non-null model.
        UserCenterManager.getInstance().showHomeSetting(null, 0);
        // The observer is bound to this activity's lifecycle and ignores null models, so
        // homeSettingModel is set whenever refreshUi, rotateSignText or trackCheckInEvent run.
        UserCenterManager.getInstance().getHomeSettingLiveData().observe(this, model -> {
            if (model != null) {
                homeSettingModel = model;
                refreshUi();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both self-reposting tasks are removed so that neither runs after the views are gone.
        if (rollTask != null) {
            handler.removeCallbacks(rollTask);
        }
        if (signTextTask != null) {
            handler.removeCallbacks(signTextTask);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Releases the popup manager only if getDialogManager created one.
        if (dialogManager != null) {
            dialogManager.onManagerDestroy();
        }
    }

    /**
     * Binds every view field from activity_qfq_check_in. The later methods dereference these
     * fields without checks.
     */
    public final void initView() {
        broadcastText = findViewById(R.id.broastTv);
        closeButton = findViewById(R.id.iv_close);
        day1Image = findViewById(R.id.day1Iv);
        day2Image = findViewById(R.id.day2Iv);
        day3Image = findViewById(R.id.day3Iv);
        day4Image = findViewById(R.id.day4Iv);
        day5Image = findViewById(R.id.day5Iv);
        day6Image = findViewById(R.id.day6Iv);
        day7Image = findViewById(R.id.day7Iv);
        redPacketButton = findViewById(R.id.btn_red_packet);
        redPacketText = findViewById(R.id.tv_red_packet);
        highRewardText = findViewById(R.id.highRewardTv);
        normalButton = findViewById(R.id.btn_normal);
        normalText = findViewById(R.id.tv_normal);
        countdownTipText = findViewById(R.id.dwonTime_tips);
        tipsText = findViewById(R.id.tv_tips);
        adContainer = findViewById(R.id.ad_container);

        signDay1Text = findViewById(R.id.sign1Tv);
        signDay2Text = findViewById(R.id.sign2Tv);
        signDay3Text = findViewById(R.id.sign3Tv);
        signDay4Text = findViewById(R.id.sign4Tv);
        signDay5Text = findViewById(R.id.sign5Tv);
        signDay6Text = findViewById(R.id.sign6Tv);
        signDay7Text = findViewById(R.id.sign7Tv);

    }

    @SuppressLint({"DefaultLocale", "ClickableViewAccessibility"})
    public final void refreshUi() {

        if (homeSettingModel.getCheckinCloseAble() == 1) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        // Badge text, set only for streak days 3 and 7. When it stays empty, the available branch
        // leaves the badge untouched.
        String highRewardValue = "";
        // Fills tiles 1 through keepDays with claimed art and reveals that day's bubble. For
        // example, keepDays 3 marks tiles 1 to 3, uses tian3_get for tile 3 and sets the 3-yuan
        // badge. A streak of 0 or above 7 matches no case and changes no tile.
        switch (homeSettingModel.getCheckinKeepDays()) {
            case 1:
                day1Image.setBackgroundResource(R.drawable.tian1_get);
                signDay1Text.setVisibility(View.VISIBLE);
                break;
            case 2:
                day1Image.setBackgroundResource(R.drawable.tian1_get);
                day2Image.setBackgroundResource(R.drawable.tian1_get);
                signDay2Text.setVisibility(View.VISIBLE);
                break;
            case 3:
                day1Image.setBackgroundResource(R.drawable.tian1_get);
                day2Image.setBackgroundResource(R.drawable.tian1_get);
                day3Image.setBackgroundResource(R.drawable.tian3_get);
                signDay3Text.setVisibility(View.VISIBLE);
                highRewardValue = "最高3元";
                break;
            case 4:
                day1Image.setBackgroundResource(R.drawable.tian1_get);
                day2Image.setBackgroundResource(R.drawable.tian1_get);
                day3Image.setBackgroundResource(R.drawable.tian3_get);
                day4Image.setBackgroundResource(R.drawable.tian1_get);
                signDay4Text.setVisibility(View.VISIBLE);
                break;
            case 5:
                day1Image.setBackgroundResource(R.drawable.tian1_get);
                day2Image.setBackgroundResource(R.drawable.tian1_get);
                day3Image.setBackgroundResource(R.drawable.tian3_get);
                day4Image.setBackgroundResource(R.drawable.tian1_get);
                day5Image.setBackgroundResource(R.drawable.tian1_get);
                signDay5Text.setVisibility(View.VISIBLE);
                break;
            case 6:
                day1Image.setBackgroundResource(R.drawable.tian1_get);
                day2Image.setBackgroundResource(R.drawable.tian1_get);
                day3Image.setBackgroundResource(R.drawable.tian3_get);
                day4Image.setBackgroundResource(R.drawable.tian1_get);
                day5Image.setBackgroundResource(R.drawable.tian1_get);
                day6Image.setBackgroundResource(R.drawable.tian1_get);
                signDay6Text.setVisibility(View.VISIBLE);
                break;
            case 7:
                day1Image.setBackgroundResource(R.drawable.tian1_get);
                day2Image.setBackgroundResource(R.drawable.tian1_get);
                day3Image.setBackgroundResource(R.drawable.tian3_get);
                day4Image.setBackgroundResource(R.drawable.tian1_get);
                day5Image.setBackgroundResource(R.drawable.tian1_get);
                day6Image.setBackgroundResource(R.drawable.tian1_get);
                day7Image.setBackgroundResource(R.drawable.tian7_get);
                signDay7Text.setVisibility(View.VISIBLE);
                highRewardValue = "最高6元";
                break;
        }

        normalText.setText("+" + homeSettingModel.getCheckinFromGeneral());
        tipsText.setText(String.format("今日剩余签到次数：%s次", homeSettingModel.getCheckinRemain()));
        closeButton.setOnClickListener(view -> {
            trackCheckInEvent(0, "关闭按钮点击");
            // Any of the close, plain or packet taps stores normal_red_package as true, which
            // hides the plain button in later available-state draws. Nothing in this class sets it
            // back.
            PrefsUtil.putBoolean(this, "normal_red_package", true);
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        normalButton.setOnClickListener(view -> {
            PrefsUtil.putBoolean(this, "normal_red_package", true);
            trackCheckInEvent(0, "普通签到点击");
            JSONObject json = new JSONObject();
            try {
                json.put("checkinType", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // checkinType 0 marks a plain check-in; QfqCheckInPacketDialog posts the same path
            // with 1. The reply is handled by CheckInResponseListener.
            QfqSdkInnerApi.getApiManager().postQfqDataWithPath(ServerUrls.getWebServiceUrl(), "Home/Checkin", json, new CheckInResponseListener(this));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        redPacketButton.setOnClickListener(view -> {
            // A zero countdown means check-in is available, so the red-packet dialog opens.
            // Otherwise the button reads earn-more-coins and the tap only logs. Both paths close
            // this popup.
            if (homeSettingModel.getCheckinCountdown() == 0) {
                trackCheckInEvent(0, "红包签到点击");
                PrefsUtil.putBoolean(this, "normal_red_package", true);

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setClass(context, QfqCheckInPacketDialog.class);
                startActivity(intent);
            } else {
                trackCheckInEvent(0, "赚取更多金币点击");
            }
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Countdown state: the plain button and badge hide, and the packet label loses its icon.
        if (homeSettingModel.getCheckinCountdown() != 0) {
            normalButton.setVisibility(View.GONE);
            countdownTipText.setVisibility(View.VISIBLE);
            highRewardText.setVisibility(View.GONE);
            redPacketText.setText("赚取更多金币");
            redPacketText.setCompoundDrawables(null, null, null, null);

            // With no check-ins left today no timer starts, so the screen stays in this state
            // until a new model arrives.
            if (homeSettingModel.getCheckinRemain() == 0) {
                countdownTipText.setText("明日再来吧");
            } else {
                countdownTipText.setText("距离下次签到：" + TimeFormatter.formatDuration(homeSettingModel.getCheckinCountdown()));
                if (countDownTimer != null) countDownTimer.cancel();

                // The countdown is in seconds. For example, 90 becomes a 90000 ms timer that
                // relabels every second; when it ends, it zeroes the countdown and redraws into
                // the available state.
                countDownTimer = new CountDownTimer(homeSettingModel.getCheckinCountdown() * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        countdownTipText.setText("距离下次签到：" + TimeFormatter.formatDuration((int) millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        homeSettingModel.setCheckinCountdown(0);
                        refreshUi();
                    }
                }.start();
            }
            trackCheckInEvent(0, "签到弹窗展示");
        } else {
            if (!StringUtils.isEmpty(highRewardValue)) {
                highRewardText.setText(highRewardValue);
                highRewardText.setVisibility(View.VISIBLE);

            }

            countdownTipText.setVisibility(View.GONE);
            // A countdown that ran out here gives back the packet label and icon it replaced.
            redPacketText.setText(R.string.check_in_red_packet);
            redPacketText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_cash_packet, 0, 0, 0);
            if (!PrefsUtil.getBoolean(this, "normal_red_package", false)) {
                normalButton.setVisibility(View.VISIBLE);
            } else {
                normalButton.setVisibility(View.GONE);
            }
            trackCheckInEvent(0, "签到弹窗展示");
        }
        // Loads a feed ad into adContainer, 297 dp wide converted to pixels. This runs on every
        // refresh.
        AdLauncher.loadFeedAdInto(this, adContainer, DisplayUtils.dpToPx(this,297f),0, "default", null);

        // Restarts the rotation so the bubble revealed above gets its text at once.
        rotateSignText();
    }

    /**
     * Creates the popup manager lazily on first use.
     */
    public QfqDialogManager getDialogManager(){
        if (dialogManager==null) dialogManager = QfqInnerEventUtil.createDialogManager();
        return dialogManager;
    }
    /**
     * 确认领取翻倍奖励
     */
    public final void claimMultipleReward(){
        // Posts code to Charge/MultipleDo. A non-zero status, a missing model or a model coin of 0
        // closes the popup with no reward. Otherwise a reward popup shows +coin plus a
        // coins-to-cash line from ext, and closing that popup finishes this activity.
        JSONObject json = new JSONObject();
        try {
            json.put("code", this.code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QfqSdkInnerApi.getApiManager().postQfqDataWithPath(ServerUrls.getWebServiceUrl(), "Charge/MultipleDo", json, new QfqInnerApiManager.QfqRespListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject.optInt("status") != 0) {
                    finish();
                    return;
                }

                JSONObject res = jsonObject.optJSONObject("model");
                if (res == null) {
                    finish();
                    return;
                }

                int coinReward = res.optInt("coin");
                if (coinReward == 0) {
                    finish();
                    return;
                }

                try {
                    // If ext is absent or lacks coin, the catch below prints the trace and no
                    // popup opens, so the activity stays open.
                    JSONObject ext = jsonObject.optJSONObject("ext");
                    double rmbCash = ext.optDouble("cash");
                    int coinNumber = ext.getInt("coin");
                    // For example, ext coin 1200 and cash 0.12 give "1200≈0.12元".
                    String showCoin = coinNumber + "≈" + rmbCash + "元";

                    // The popup is configured by a JSON string built by concatenation. rewardCount
                    // takes the model coin and coinDesc takes the ext line.
                    getDialogManager().openDialogWithType(QfqCheckInDialog.this, 0, "{\"iconUrl\":\"\",\"title\":\"获得奖励\",\"hasReward\":1,\"desc\":\"\",\"rewardCount\":\"+" + coinReward + "\",\"rewardUnit\":\"金币\",\"adCode\":\"turnable_gift_coin_feed\",\"adType\":0,\"coinDesc\":\""+showCoin+"\",\"channel\":\"\",\"noIntercept\":0,\"taskId\":\"\",\"actionId\":\"\",\"text1\":\"\",\"text2\":\"\",\"text3\":\"\",\"closeButton\":{\"visible\":1,\"time\":3,\"data\":\"inherit\"},\"extraButton\":null}", new QfqDialogManager.QfqDialogListener() {
                        @Override
                        public void onDialogButtonClick(String dialogId, String buttonData) {

                        }

                        @Override
                        public void onDialogClose() {
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String message) {
                // A failed request closes the popup without a message.
                finish();
            }
        });
    }

    /**
     * Builds one random winner line, colours its amount and reposts itself, so the ticker runs
     * until onDestroy removes rollTask. For example, letters qwerty, number 512 and amount 2.16
     * give "趣友qwerty512 获得2.16元红包".
     */
    public final void startRandomRollText() {
        Random random = new Random();
        // 生成随机英文字符串（6个字母）
        String letters = "";
        for (int i = 0; i < 6; i++) {
            // Math.random() * 26 lies in [0, 26), so adding it to 'a' and truncating yields a
            // lowercase letter from a to z.
            char ch = (char) ('a' + Math.random() * 26);
            letters += ch;
        }

        // 生成随机三位数（100~998）
        int number = 100 + random.nextInt(899);

        // 概率分布设定
        int probability = random.nextInt(100); // 0-99

        String amount;
        // Against these bounds, an int from 0 to 99 falls into buckets of 16, 8, 9, 9, 20, 9, 10
        // and 19 values. For example, 20 picks 5.25 and 85 picks 1. The fractional bounds act as
        // their floors, so 23.75 admits values up to 23.
        if (probability <= 15) {
            amount = "6";
        } else if (probability <= 23.75) {
            amount = "5.25";
        } else if (probability <= 32.5) {
            amount = "4.12";
        } else if (probability <= 41.25) {
            amount = "3.88";
        } else if (probability <= 61.25) {
            amount = "2.16";
        } else if (probability <= 70) {
            amount = "2.24";
        } else if (probability <= 80) {
            amount = "1.88";
        } else {
            amount = "1";
        }

        // 组合字符串
        String resultText = "趣友" + letters + number + " 获得" + amount + "元红包";
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(resultText);
        // 14 = "趣友" (2) + letters (6) + number (3 digits) + " 获得" (3). It depends on those fixed
        // lengths, so changing the prefix, the letter count or the number range moves the amount.
        int amountStart = 14;

        // The end index is exclusive. For amount 5.25 the span covers characters 14 to 17.
        int amountEnd = amountStart + amount.length();
        textBuilder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FFB821")),
                amountStart, amountEnd,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        broadcastText.setText(textBuilder);

        rollIntervalSeconds = random.nextInt(4) + 2;

        if (rollTask != null) {
            handler.removeCallbacks(rollTask);
        }
        rollTask = this::startRandomRollText;
        handler.postDelayed(rollTask, rollIntervalSeconds * 1000);
    }

    /**
     * Sends a checkinWindows analytics event with the check-in count, streak, coin balance and
     * whether check-in is available. A goldEarned of 0 and an empty event leave their fields out;
     * every call here passes 0. Any exception is printed and the event is dropped.
     */
    public final void trackCheckInEvent(int goldEarned, String event) {
        try {
            JSONObject json = new JSONObject();
            json.put("checkin_times", homeSettingModel.getCheckinTimes());
            json.put("continuous_checkin_days", homeSettingModel.getCheckinKeepDays());
            json.put("account_coins", UserCenterManager.getInstance().getCoin());
            json.put("windows_type", homeSettingModel.getCheckinCountdown() == 0?"可签到":"不可签到");

            if (goldEarned != 0) json.put("checkin_goldearned_number", goldEarned);

            if (!StringUtils.isEmpty(event)) json.put("checkin_event", event);

            QfqSensorsUtil.track("checkinWindows", json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the type-4 ad for code and claims the reward only when the ad reports success. On
     * failure nothing happens and the popup stays open.
     */
    public final void confirmCheckIn() {
        AdLauncher.loadAdByType(this, 4, code, success -> {
            if (success) {
                claimMultipleReward();
            }
        });
    }
}
