/*
 * Runs the cleaning screen for junk paths handed in by intent. It starts two looping rotations,
 * asks BatteryMonitor to clean the paths with itself as the listener, and shows the total size.
 * When cleaning finishes, a ValueAnimator counts the shown size down from the total to zero over a
 * random 6 to 10 seconds. At the end of the countdown awaitingReward is cleared and an ad from the
 * AdHost is shown. The ad result, or a missing AdHost, leads to finishWithReward, which opens the
 * success screen and closes this one.
 */
package vip.qfq.system.junk.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Random;

import ad.api.AdHost;
import ad.api.JsonRequester;
import app.core.battery.BatteryMonitor;
import sdk.core.clean.api.JunkCleanListener;
import app.memory.SizeFormatter;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.system.QfqSuccessActivity;
import vip.qfq.system.R;

public class QfqCleanRomActivity extends AppCompatActivity implements JunkCleanListener {

    /**
     * Holds the delayed ad check posted in initViews; onDestroy clears all its callbacks so
     * nothing runs after the screen is gone.
     */
    public Handler handler = new Handler();

    public ImageView broomView;
    public ImageView spinView;

    public TextView statusView;
    public TextView valueView;
    public TextView unitView;

    /**
     * Bytes chosen on the previous screen; stays 0 when the intent lacks the extra, and is the
     * start value of the countdown.
     */
    public long totalSize;
    public String feedCode;
    public int videoType;
    public String videoCode;

    public Animation spinAnimation;
    public Animation broomAnimation;

    /**
     * Gate for showRewardAdIfReady: it stays true until the countdown ends, so any earlier call
     * does nothing.
     */
    public boolean awaitingReward = true;

    /**
     * When above zero, the ad goes through the coin dialog and a successful result reports an
     * award; 0 from a missing extra gives a plain ad and no award.
     */
    public int rewardCoin;

    public ValueAnimator countdownAnimator;
    public Random random = new Random();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The system-bar flag must be set and the translucent flag cleared for setStatusBarColor
        // to take effect.
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#FFB600"));
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qfq_clean_rom);

        initViews();
    }

    @Override
    public void onDestroy() {
        // Drops the pending 3-second check before the animations stop.
        handler.removeCallbacksAndMessages(null);
        stopAnimations();
        super.onDestroy();
    }

    public final void stopAnimations() {
        if (spinAnimation != null) {
            spinAnimation.cancel();
        }

        if (broomAnimation != null) {
            broomAnimation.cancel();
        }

        if (spinView != null) {
            spinView.clearAnimation();
        }

        if (broomView != null) {
            broomView.clearAnimation();
        }

        if (countdownAnimator != null) {
            // Cancelling ends the animator, so its end listener, which shows the ad, goes first.
            countdownAnimator.removeAllListeners();
            countdownAnimator.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // 禁止返回
    }

    /**
     * A coin value of 0 skips the award report, but the success screen still opens, with 0 passed
     * as the coin count.
     */
    public final void finishWithReward(int coin) {
        if (coin > 0) {
            reportAward();
        }

        QfqSuccessActivity.launch(QfqCleanRomActivity.this,
                "垃圾清理", "清理完成", feedCode,
                coin, "#FFB600", "#F77E00");
        finish();
    }

    public void initViews() {
        broomView = findViewById(R.id.iv_broom);
        spinView = findViewById(R.id.iv_spin);

        statusView = findViewById(R.id.tv_status);
        valueView = findViewById(R.id.tv_value);
        unitView = findViewById(R.id.tv_value_unit);

        statusView.setText("正在清理");

        // Full turn around the view's centre every 500 ms, restarting forever with constant speed.
        spinAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(500);
        spinAnimation.setFillAfter(true);/*运行后是否停留在动画结束位置 true 停留在结束位置*/
        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinView.startAnimation(spinAnimation);

        // Swings between -15 and 15 degrees about the centre; REVERSE makes each 500 ms pass go
        // back the other way, giving a back-and-forth sweep.
        broomAnimation = new RotateAnimation(-15, 15,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        broomAnimation.setDuration(500);
        broomAnimation.setFillAfter(true);/*运行后是否停留在动画结束位置 true 停留在结束位置*/
        broomAnimation.setRepeatMode(Animation.REVERSE);
        broomAnimation.setInterpolator(new LinearInterpolator());
        broomAnimation.setRepeatCount(Animation.INFINITE);
        broomView.startAnimation(broomAnimation);

        // Runs after 3 s, but it only shows the ad if the countdown has already ended by then,
        // since awaitingReward is still true before that.
        handler.postDelayed(this::showRewardAdIfReady, 3000);

        ArrayList<String> selectedJunkPath = null;

        Intent intent = getIntent();
        if (intent != null) {
            feedCode = intent.getStringExtra("FEED_CODE");

            // Falls back to type 4 when the extra is missing.
            videoType = intent.getIntExtra("VIDEO_TYPE", 4);
            videoCode = intent.getStringExtra("VIDEO_CODE");
            totalSize = intent.getLongExtra("TOTAL_JUNK_FILE_SIZE", totalSize);
            rewardCoin = intent.getIntExtra("REWARD_COIN", 0);

            selectedJunkPath = intent.getStringArrayListExtra("SELECTED_JUNK_PATH");
        }
        // Passes null when there was no intent; this activity receives the start and finish
        // callbacks.
        BatteryMonitor.getInstance().cleanJunk(selectedJunkPath, this);
    }

    public final void showRewardAd() {
        AdHost adHost = BatteryMonitor.getInstance().getAdHost();

        if (adHost != null) {
            // A true result pays rewardCoin through finishWithReward; any other result finishes
            // with 0 coins.
            AdHost.ResultCallback callback = result -> {
                if (result) {
                    finishWithReward(rewardCoin);
                } else {
                    finishWithReward(0);
                }
            };

            Toast.makeText(QfqCleanRomActivity.this, "正在瘦身中...\n先看段有趣视频吧", Toast.LENGTH_LONG).show();
            // With coins due, the dialog shows them as "+", rewardCoin, "金币"; otherwise a plain
            // reward ad is shown.
            if (rewardCoin > 0) {
                adHost.showExtVideoDialog(
                        this, videoType, videoCode,
                        "+", rewardCoin, "金币",
                        callback);
            } else {
                adHost.showRewardAd(
                        this, videoType, videoCode,
                        callback);
            }
        } else {
            // Without an AdHost, the screen closes right away with no reward.
            finishWithReward(0);
        }
    }

    public final void showRewardAdIfReady() {
        if (awaitingReward) {
            return;
        }

        showRewardAd();
    }

    @Override
    public void onCleanStarted() {
        awaitingReward = true;

        updateSizeText(totalSize);
    }

    /**
     * Sends a request with type 4 and a null callback, so nothing waits on its outcome; with no
     * requester, nothing is sent.
     */
    public final void reportAward() {
        JsonRequester requester = BatteryMonitor.getInstance().getRequester();
        if (requester != null) {
            String host = "http://api.example/";
            String api = "api/power-saving/award";

            JSONObject request = new JSONObject();
            try {
                request.put("type", 4);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            requester.requestJson(host, api, request, null);
        }
    }

    /**
     * Splits the formatted size at spaces into number and unit views; a result without a space
     * leaves both views unchanged.
     */
    public final void updateSizeText(long cleaned) {
        String result = SizeFormatter.formatSize(cleaned);
        String[] values = result.split(" ");
        if (values.length > 1) {
            valueView.setText(values[0]);
            unitView.setText(values[1]);
        }
    }

    @Override
    public void onCleanFinished() {
        // nextInt(4000) yields 0 to 3999, so the countdown lasts 6000 to 9999 ms.
        long duration = random.nextInt(4000) + 6000;
        countdownAnimator = ValueAnimator.ofFloat(1, 0);
        countdownAnimator.setDuration(duration);
        countdownAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // The animated value runs from 1 down to 0, e.g. totalSize 1,000,000 at value 0.25
            // shows 250,000 bytes, truncated by the cast.
            long cleaned = (long) (totalSize * value);
            updateSizeText(cleaned);
        });
        countdownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the call so the gate in showRewardAdIfReady lets the ad through.
                awaitingReward = false;

                showRewardAdIfReady();
            }
        });
        countdownAnimator.start();
    }
}
