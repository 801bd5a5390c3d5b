/*
 * Runs a scan-then-boost sequence. initViews gets a memory figure from RamScanner and animates a
 * count-up over 5 to 7 s; at its end, ScanView.finishScan is called. ScanView callbacks then move
 * the flow: ACCELERATE starts the smog and a 3 s count-down, and ACCELERATE_FINISHED starts the
 * exit animations. The end of the rocket's exit animation, with this activity as its listener,
 * plays a reward ad. The ad's result opens QfqBoostActivity with the earned coins, reporting them
 * first when positive, and finishes this screen. onDestroy cancels animators and detaches the
 * listener.
 */
package vip.qfq.system.boost.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

import ad.api.AdHost;
import ad.api.JsonRequester;
import app.core.battery.BatteryMonitor;
import sdk.core.system.boost.RamScanner;
import app.memory.SizeFormatter;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.system.R;
import vip.qfq.system.views.ScanView;

public class QfqScanRamActivity extends AppCompatActivity implements Animation.AnimationListener {
    /**
     * Used only to vary the scan duration.
     */
    public final Random random = new Random();

    public ImageView smogImage;
    public ImageView rocketImage;
    public View scanContent;
    public ScanView scanView;
    public TextView statusText;
    public TextView valueText;
    public TextView unitText;

    public Animation translateOutAnim;
    public Animation scaleZoomOutAnim;

    /**
     * Highest byte count shown so far by the count-up, so the displayed value never moves
     * backwards.
     */
    public long shownMemory = 0L;
    public long fakeMemory = 0L;
    public int rewardCoin;
    public ValueAnimator countAnimator;
    public int videoType;
    public String videoCode;
    public String feedCode;
    public RamScanner ramScanner;
    public ValueAnimator reverseAnimator;
    public AnimationDrawable smogAnimation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#02BEFF"));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qfq_scan_ram);

        initViews();
    }

    @Override
    public void onDestroy() {
        if (countAnimator != null && countAnimator.isRunning()) {
            countAnimator.cancel();
        }
        if (reverseAnimator != null && reverseAnimator.isRunning()) {
            reverseAnimator.cancel();
        }

        if (smogAnimation != null && smogAnimation.isRunning()) {
            smogAnimation.stop();
        }

        if (translateOutAnim != null) {
            // Cancelling fires onAnimationEnd, which would play the ad, so the listener goes first.
            translateOutAnim.setAnimationListener(null);
            translateOutAnim.cancel();
        }
        if (scaleZoomOutAnim != null) scaleZoomOutAnim.cancel();

        super.onDestroy();
    }

    public final void initViews() {
        ramScanner = new RamScanner();

        scanView = findViewById(R.id.scan_view);

        smogImage = findViewById(R.id.anim_smog);
        rocketImage = findViewById(R.id.iv_rocket);
        scanContent = findViewById(R.id.scan_content);
        statusText = findViewById(R.id.tv_status);
        valueText = findViewById(R.id.tv_value);
        unitText = findViewById(R.id.tv_value_unit);

        // The smog ImageView's drawable must be an AnimationDrawable, or this cast throws.
        smogAnimation = (AnimationDrawable) smogImage.getDrawable();

        statusText.setText("正在扫描");

        // SCAN_FINISHED only changes the status, ACCELERATE starts the countdown and
        // ACCELERATE_FINISHED starts the exit animation.
        scanView.setOnScanCallback(state -> {
            if (state == ScanView.SCAN_FINISHED) {
                statusText.setText("扫描完毕");
            }
            if (state == ScanView.ACCELERATE) {
                startAcceleration();
            }

            if (state == ScanView.ACCELERATE_FINISHED) {
                startExitAnimation();
            }
        });

        final Intent intent = getIntent();
        if (intent != null) {
            feedCode = intent.getStringExtra("FEED_CODE");
            videoCode = intent.getStringExtra("VIDEO_CODE");
            // VIDEO_TYPE defaults to 4 and is passed unchanged to AdHost.
            videoType = intent.getIntExtra("VIDEO_TYPE", 4);
            rewardCoin = intent.getIntExtra("REWARD_COIN", 0);
        }

        // fakeMemory is read right after scan returns, and the count-up animates toward that
        // value.
        ramScanner.scan(this, BatteryMonitor.getInstance().getScanConfig(), null);
        fakeMemory = ramScanner.getFakeMemory();

        countAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // 扫描大概需要5-7秒
        final int scanTime = 5000 + random.nextInt(2000);
        countAnimator.setDuration(scanTime);
        countAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        countAnimator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            // For example, fakeMemory 1,000,000,000 at animated value 0.25 gives 250,000,000. The
            // texts are reformatted only when this exceeds shownMemory.
            long showMemory = (long) (fakeMemory * value);
            if (showMemory > shownMemory) {
                shownMemory = showMemory;

                String size = SizeFormatter.formatSize(showMemory);
                final String[] sizes = size.split(" ");
                if (sizes.length == 2) {
                    valueText.setText(sizes[0]);
                    unitText.setText(sizes[1]);
                }
            }
        });
        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hands control to ScanView, whose callback states drive the rest of the flow.
                scanView.finishScan();
            }
        });
        countAnimator.start();
    }

    /**
     * The callback maps ad success to rewardCoin and failure to 0. With a positive coin count, a
     * video dialog shows the coins; otherwise a plain reward ad plays. Without an AdHost, the
     * boost screen opens at once with 0.
     */
    public final void playRewardAd() {
        final AdHost adHost = BatteryMonitor.getInstance().getAdHost();
        if (adHost != null) {
            AdHost.ResultCallback callback = success -> openBoost(success ? rewardCoin : 0);
            Toast.makeText(this, "正在瘦身中...\n先看段有趣视频吧", Toast.LENGTH_LONG).show();
            if (rewardCoin > 0) {
                adHost.showExtVideoDialog(this, videoType, videoCode, "+", rewardCoin, "金币", callback);
            } else {
                adHost.showRewardAd(this, videoType, videoCode, callback);
            }
        } else {
            openBoost(0);
        }
    }

    /**
     * The parameter shadows the field and holds the coins actually earned, 0 after a failed ad.
     */
    public final void openBoost(int rewardCoin) {
        if (rewardCoin > 0) {
            // 金币奖励上报
            reportAward();
        }

        final Intent boost = new Intent(this, QfqBoostActivity.class);
        boost.putExtra("FAKE_MEMORY", fakeMemory);
        boost.putExtra("FEED_CODE", feedCode);
        boost.putExtra("VIDEO_CODE", videoCode);
        boost.putExtra("REWARD_COIN", rewardCoin);
        // finish removes this screen, so going back from the boost screen does not return here.
        startActivity(boost);
        finish();
    }

    public final void startAcceleration() {
        statusText.setText("正在加速");
        smogImage.setVisibility(View.VISIBLE);
        rocketImage.setVisibility(View.VISIBLE);
        if (smogAnimation != null) {
            smogAnimation.start();
        }

        // A repeated ACCELERATE cancels the earlier animator and its listeners, so two animators
        // never write the same texts.
        if (reverseAnimator != null) {
            reverseAnimator.cancel();
            reverseAnimator.removeAllUpdateListeners();
        }

        reverseAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        reverseAnimator.setDuration(3000);
        reverseAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        reverseAnimator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            // value 为 1 -> 0， 表述文本应该从 fakeMemory -> 0
            long showMemory = (long) (fakeMemory * value);

            String size = SizeFormatter.formatSize(showMemory);
            final String[] sizes = size.split(" ");
            if (sizes.length == 2) {
                valueText.setText(sizes[0]);
                unitText.setText(sizes[1]);
            }
        });
        reverseAnimator.start();
    }

    /**
     * Both animations are loaded once and then reused. Only translateOutAnim has a listener, so
     * its end alone triggers the ad.
     */
    public final void startExitAnimation() {
        smogImage.setVisibility(View.GONE);

        if (translateOutAnim == null) {
            translateOutAnim = AnimationUtils.loadAnimation(this, R.anim.translate_out);
            translateOutAnim.setAnimationListener(this);
        }
        rocketImage.startAnimation(translateOutAnim);

        if (scaleZoomOutAnim == null) {
            scaleZoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.scale_zoom_out);
        }
        scanContent.startAnimation(scaleZoomOutAnim);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        playRewardAd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * super is not called, so this screen is left only through openBoost.
     */
    @Override
    public void onBackPressed() {
        // disable back key
    }

    /**
     * Posts a JSON body with type 3 and no response callback. Nothing is sent when BatteryMonitor
     * has no requester.
     */
    public final void reportAward() {
        JsonRequester requester = BatteryMonitor.getInstance().getJsonRequester();
        if (requester == null) return;

        JSONObject content = new JSONObject();
        try {
            content.put("type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requester.requestJson("https://api.beta.example/", "api/power-saving/award", content, null);
    }
}
