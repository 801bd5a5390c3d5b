/*
 * Reward page shown after the cooling animation. It turns off the automatic claim from the base
 * class, so the award of type 5 is claimed only when the user taps the video panel. That tap stops
 * the countdown and runs claimAward with the cooling ad positions returned below. Meanwhile the
 * page shows the predicted temperature from the intent, a fixed 88-coin label, and a 60-second
 * countdown that closes the page when it runs out. Tapping give-up closes it at once.
 */
package vip.qufenqian.crayfish.power;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import ad.bridge.AdLauncher;
import app.helper.ClickHelper;
import app.helper.SensorsReporter;

import vip.qufenqian.powermaster.R;

/**
 * 降温成功。
 */
public class BatteryCoolDownSuccessActivity extends BasePowerSavingSuccessActivity {
    public Handler handler;
    /**
     * The countdown shows 60 at the start and 1 after 59 seconds, and finishes the page on the
     * tick after that, about 60 seconds in.
     */
    public long remainingSeconds = 60;

    @Override
    public boolean shouldAutoClaim() {
        return false;
    }

    @Override
    public int getAwardType() {
        return 5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.battery_activity_battery_cooldown_success;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        handler = new Handler();

        SpannableStringBuilder builder = new SpannableStringBuilder("降温完成，预计降到");
        int offset = builder.length();
        // Read as a string because BatteryCoolingActivity sends text with the unit attached, for
        // example "32.5℃".
        String temperature = getIntent().getStringExtra("temperature");
        builder.append(temperature, new AbsoluteSizeSpan(20, true), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The bold span starts at the end of the fixed prefix, so only the appended temperature is
        // bold.
        builder.setSpan(new StyleSpan(Typeface.BOLD), offset, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setTextViewText(R.id.infoTv1, builder);

        builder = new SpannableStringBuilder("获得金币88");
        // The span covers the last two characters, the coin amount, at 28 dp.
        builder.setSpan(new AbsoluteSizeSpan(28, true), builder.length() - 2, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        setTextViewText(R.id.moneyTv, builder);

        ClickHelper.throttleClick(findViewById(R.id.videoPnl), v -> {
            // 停止倒计时。
            handler.removeCallbacksAndMessages(null);
            claimAward();
            SensorsReporter.trackCoolingClick(getApplicationContext(), "开心收下点击");
        });

        ClickHelper.throttleClick(findViewById(R.id.giveupTv), v -> {
            SensorsReporter.trackCoolingClick(getApplicationContext(), "不要了点击");
            finish();
        });

        AdLauncher.loadFeedAd(
                this,
                findViewById(R.id.ad_container),
                "cooling_after_feed",
                null
        );

        // The runnable reposts itself every second until the count reaches zero.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (remainingSeconds <= 0) {
                    finish();
                } else {
                    setTextViewText(R.id.infoTv2, String.format("%s秒后达到最佳降温效果", remainingSeconds));
                    remainingSeconds--;
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is created in initContent, which runs from the base onCreate. Clearing it
        // here stops the countdown from updating views or calling finish after the page is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public String getRewardAdPosition() {
        return "cooling_getreward_feed";
    }

    @Override
    public String getPageTitle() {
        return "手机降温";
    }

    @Override
    public String getGateAdPosition() {
        return "cooling_after_reward";
    }
}
