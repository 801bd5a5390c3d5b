/*
 * Shows the screen that follows a boost. onCreate reads the feed code, memory figure and coin
 * count from extras. initViews then requests a feed ad, splits the formatted size into a number
 * and a unit, and starts two looping ripples 800 ms apart. The coin tips, count and finish button
 * appear only for a positive coin count. onDestroy cancels and clears the ripples so the infinite
 * loops stop with the activity.
 */
package vip.qfq.system.boost.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import ad.api.AdHost;
import app.core.battery.BatteryMonitor;
import sdk.core.system.boost.anim.RippleAnimationListener;
import app.memory.SizeFormatter;

import vip.qfq.system.R;

public class QfqBoostActivity extends AppCompatActivity {
    /**
     * Byte count from the FAKE_MEMORY extra, 0 when it is absent, and shown through SizeFormatter.
     */
    public long fakeMemory;
    public int rewardCoin;
    public String feedCode;

    /**
     * rippleAnim2 stays null until the delayed post in startRippleAnimation runs.
     */
    public AnimationSet rippleAnim1, rippleAnim2; // 波纹动画
    public View ripple1, ripple2; // 播放波纹动画的 View

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The window flags above let this fixed color show in the status bar.
            window.setStatusBarColor(Color.parseColor("#02BEFF"));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qfq_boost);

        // Extras are read before initViews because initViews and loadAd use all three fields.
        final Intent intent = getIntent();
        if (intent != null) {
            feedCode = intent.getStringExtra("FEED_CODE");
            fakeMemory = intent.getLongExtra("FAKE_MEMORY", 0);
            rewardCoin = intent.getIntExtra("REWARD_COIN", 0);
        }

        initViews();
    }

    @Override
    public void onDestroy() {
        stopAnimations();
        super.onDestroy();
    }

    /**
     * Each set is cancelled and then detached from its view. The null checks cover a destroy that
     * happens before the delayed second ripple is created.
     */
    public void stopAnimations() {

        if (rippleAnim1 != null) rippleAnim1.cancel();
        if (rippleAnim2 != null) rippleAnim2.cancel();

        if (ripple1 != null) ripple1.clearAnimation();
        if (ripple2 != null) ripple2.clearAnimation();
    }

    public void initViews() {
        // Runs first, using the feedCode that onCreate has already read.
        loadAd();

        ripple1 = findViewById(R.id.ripple1);
        ripple2 = findViewById(R.id.ripple2);

        // Only a result that splits on a space into exactly two parts, such as a value and a unit,
        // updates the texts. Any other shape keeps the layout's defaults.
        String size = SizeFormatter.formatSize(fakeMemory);
        final String[] sizes = size.split(" ");
        if (sizes.length == 2) {
            final TextView tvValue = findViewById(R.id.tv_value);
            final TextView tvUnit = findViewById(R.id.tv_value_unit);
            tvValue.setText(sizes[0]);
            tvUnit.setText(sizes[1]);
        }

        startRippleAnimation();

        findViewById(R.id.tv_back).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // A zero or negative count leaves the coin tips, the count and the finish button hidden.
        if (rewardCoin > 0) {
            // tvCoinTips
            findViewById(R.id.tv_coin_tips).setVisibility(View.VISIBLE);

            // rewardCoin
            final TextView tvCoin = findViewById(R.id.tv_coin);
            tvCoin.setText(String.valueOf(rewardCoin));
            tvCoin.setVisibility(View.VISIBLE);

            // btnFinish
            final Button finishButton = findViewById(R.id.btn_finish);
            finishButton.setVisibility(View.VISIBLE);
            // The finish button closes the screen the same way as the back label, with the click
            // tracked.
            finishButton.setOnClickListener(v -> {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Without a host or a feed code, the container becomes INVISIBLE and still keeps its space in
     * the layout. An ad error uses GONE, which removes that space.
     */
    public final void loadAd() {
        final AdHost adHost = BatteryMonitor.getInstance().getAdHost();
        final ViewGroup adContainer = findViewById(R.id.ad_container);

        if (adHost != null && !TextUtils.isEmpty(feedCode)) {
            adHost.loadFeedAd(this, adContainer, feedCode, new AdHost.AdDisplayListener() {
                @Override
                public void onAdShow() {
                    adContainer.setBackgroundResource(R.drawable.shape_round_rectangle_white);
                }

                @Override
                public void onError(int code, String msg) {
                    adContainer.setVisibility(View.GONE);
                }
            });
        } else {
            adContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each call returns a new set, so the two ripples never share state. Scale grows from 0 to 3
     * times the size around the view's centre while alpha falls to 0. Both run for 3000 ms,
     * restart forever and keep their last frame.
     */
    public final AnimationSet createRippleAnimation() {
        Animation scaleAnimation = new ScaleAnimation(0f, 3f, 0f, 3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(3000);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        final Animation alphaAnimation = new AlphaAnimation(1.5f, 0.0f);
        alphaAnimation.setDuration(3000);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * ripple1 becomes visible only when its animation actually starts. ripple2 starts 800 ms later
     * with a RippleAnimationListener, so the two rings stay out of phase.
     */
    public void startRippleAnimation() {
        rippleAnim1 = createRippleAnimation();
        rippleAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ripple1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        ripple1.startAnimation(rippleAnim1);

        // The post runs on the main thread after 800 ms, and only then is rippleAnim2 assigned.
        ripple2.postDelayed(() -> {
            rippleAnim2 = createRippleAnimation();
            rippleAnim2.setAnimationListener(new RippleAnimationListener(QfqBoostActivity.this));
            ripple2.startAnimation(rippleAnim2);
        }, 800);
    }
}
