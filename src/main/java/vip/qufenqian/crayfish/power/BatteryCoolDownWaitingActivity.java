/*
 * Protection-period page shown when cooling was done less than two minutes ago. It reads
 * LATEST_BATTERY_COOLING_TIME, and if more than 120 seconds have already passed it goes straight
 * back to BatteryCoolDownActivity. Otherwise it shows the current temperature and counts down the
 * rest of the two-minute window once per second on the main looper. At zero it shows a two-second
 * notice, then opens the cooling page. onDestroy clears all pending callbacks, so the countdown
 * stops with the page.
 */
package vip.qufenqian.crayfish.power;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import androidx.annotation.Nullable;

import ad.bridge.AdLauncher;
import app.util.PrefsUtil;
import app.core.battery.BatteryMonitor;
import app.helper.SensorsReporter;
import app.helper.TimeFormatter;

import vip.qufenqian.crayfish.base_abstract.BaseActivity;
import vip.qufenqian.powermaster.R;

/**
 * 降温等待。
 */
public class BatteryCoolDownWaitingActivity extends BaseActivity {
    public Handler handler;

    /**
     * Holds the seconds elapsed since the last cooling at first, then the seconds left; -99 marks
     * that the final notice has been shown.
     */
    public long remainingSeconds;
    public SpannableStringBuilder message;

    @Override
    public int getThemeColor() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_activity_battery_cooldown_waiting);
        setupToolbar("手机降温", null, 0, true, 0);

        AdLauncher.loadFeedAd(
                this,
                findViewById(R.id.ad_container),
                "cooling_after_feed",
                null
        );

        handler = new Handler(Looper.getMainLooper());

        long latestCoolingTime = PrefsUtil.getLong(getApplicationContext(), "LATEST_BATTERY_COOLING_TIME");
        // Integer division truncates, so 120.9 seconds elapsed counts as 120.
        remainingSeconds = (System.currentTimeMillis() - latestCoolingTime) / 1000;

        // Exactly 120 does not pass this check; remaining becomes 0, and the first run goes
        // straight to the two-second notice.
        if (remainingSeconds > 120) {
            openCooldownPage();
            finish();
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(String.format("当前温度：%s",
                BatteryMonitor.getInstance().getBatteryInfo().getTemperatureText()));
        // Index 5 skips the five-character prefix, so only the temperature text is enlarged.
        builder.setSpan(new AbsoluteSizeSpan(23, true), 5, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        setTextViewText(R.id.infoTv1, builder);

        // The first five characters are a placeholder that the runnable replaces with the
        // formatted time left on each tick.
        message = new SpannableStringBuilder("02:00 后可以再次降温");
        message.setSpan(new AbsoluteSizeSpan(23, true), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        message.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Converts elapsed time to time left; for example, 45 seconds elapsed leaves 75.
        remainingSeconds = 2 * 60 - remainingSeconds;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (remainingSeconds <= 0) {
                    // The -99 sentinel means the notice was posted two seconds ago, so this run
                    // opens the cooling page instead of showing it again.
                    if (remainingSeconds == -99) {
                        openCooldownPage();
                    } else {
                        setTextViewText(R.id.infoTv2, "2秒后自动前往降温页面...");
                        handler.postDelayed(this, 2000);
                        remainingSeconds = -99;
                    }
                } else {
                    message.replace(0, 5, TimeFormatter.formatDuration(remainingSeconds));
                    setTextViewText(R.id.infoTv2, message);
                    handler.postDelayed(this, 1000);
                    remainingSeconds--;
                }
            }
        };

        handler.post(runnable);

        SensorsReporter.trackCoolingClick(getApplicationContext(), "降温保护期页展示");
    }

    /**
     * Finishes here so the waiting page is not left behind the cooling page.
     */
    public final void openCooldownPage() {
        startActivity(new Intent(this, BatteryCoolDownActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
