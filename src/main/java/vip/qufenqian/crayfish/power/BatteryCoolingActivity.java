/*
 * Plays the cooling animation in two stages and then opens the success page. The cup animation
 * runs first. When it ends, the main animation starts together with a two-second animator that
 * counts the shown temperature down from the "temperature" extra to "newTemperature". When the
 * main animation ends, the current time is stored as LATEST_BATTERY_COOLING_TIME, which starts the
 * two-minute wait checked by the other cooling pages. 200 ms later BatteryCoolDownSuccessActivity
 * starts with the new temperature as text.
 */
package vip.qufenqian.crayfish.power;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import app.util.PrefsUtil;

import vip.qufenqian.crayfish.base_abstract.BaseActivity;
import vip.qufenqian.powermaster.R;

/**
 * 降温动画页。
 */
public class BatteryCoolingActivity extends BaseActivity {
    public LottieAnimationView cupAnimation;
    public LottieAnimationView mainAnimation;
    public ValueAnimator temperatureAnimator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_activity_battery_cooling);

        // Both extras fall back to 0 when missing, so the animator would then run from 0 to 0.
        final float temperature = getIntent().getFloatExtra("temperature", 0);
        final float newTemperature = getIntent().getFloatExtra("newTemperature", 0);

        cupAnimation = findViewById(R.id.cupAnim);
        mainAnimation = findViewById(R.id.mainAnim);

        // Counts from the old value to the new one; for example, 36.5 to 32.5 over 2000 ms, slow
        // at both ends.
        temperatureAnimator = ValueAnimator.ofFloat(temperature, newTemperature);
        temperatureAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        temperatureAnimator.setDuration(2000);
        temperatureAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // Each frame shows one decimal, for example "34.7℃".
            setTextViewText(R.id.infoTv, String.format("%.1f℃", value));
        });

        cupAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mainAnimation.setVisibility(View.GONE);
                mainAnimation.setVisibility(View.VISIBLE);
                temperatureAnimator.start();
                mainAnimation.playAnimation();
                // The status panel appears only when the second stage starts.
                findViewById(R.id.statusPnl).setVisibility(View.VISIBLE);
            }
        });
        mainAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Written only when the main animation ends, so a sequence that never reaches this
                // point does not start the two-minute wait.
                PrefsUtil.putLong(getApplicationContext(), "LATEST_BATTERY_COOLING_TIME", System.currentTimeMillis());

                new Handler().postDelayed(() -> {
                    startActivity(new Intent(BatteryCoolingActivity.this, BatteryCoolDownSuccessActivity.class)
                            .putExtra("temperature", newTemperature + "℃"));
                    BatteryCoolingActivity.this.finish();
                }, 200);
            }
        });

        cupAnimation.playAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops both animations and the animator so no listener starts the next stage after the
        // page is gone.
        if (cupAnimation != null) {
            cupAnimation.cancelAnimation();
        }
        if (mainAnimation != null) {
            mainAnimation.cancelAnimation();
        }

        if (temperatureAnimator != null) {
            temperatureAnimator.cancel();
            temperatureAnimator = null;
        }
    }

    /**
     * Back presses are ignored, so the sequence cannot be left partway through.
     */
    @Override
    public void onBackPressed() {
    }
}
