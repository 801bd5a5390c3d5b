/*
 * Shows the battery maintenance screen. It reads a BatteryHealth snapshot from PowerSaverManager,
 * fills in the totals and four live battery readings, then branches on the score. A score other
 * than 100 runs the progress view's animation: the first finish, with revert enabled, offers a
 * one-tap extension button, and that button disables revert and reruns the animation. The next
 * finish saves the health data and opens the success page with the problem count and lifespan. A
 * score of 100 starts a main-thread countdown that ticks each second and calls initData again at
 * zero; onDestroy stops the animation and clears every callback on the shared handler.
 */
package vip.qufenqian.crayfish.power;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.math.BigDecimal;
import java.util.Locale;

import app.core.battery.BatteryMonitor;
import app.util.PrefsUtil;
import app.power.PowerSaverManager;
import app.helper.SensorsReporter;
import app.helper.TimeFormatter;

import vip.qufenqian.crayfish.base_abstract.BaseActivity;
import vip.qufenqian.crayfish.entities.power.BatteryHealth;
import vip.qufenqian.crayfish.view.BaseProgressView;
import vip.qufenqian.crayfish.view.BatteryHealthyProgressView;
import vip.qufenqian.powermaster.R;

/**
 * 手动保养电池
 * 1. score 不为 100 时存在问题，显示检测进度，完成后可一键延长寿命
 * 2. 否则显示倒计时，倒计时结束后重新检测
 */
public class BatteryHealthyActivity extends BaseActivity {

    public BatteryHealthyProgressView progressView;
    public Handler handler;
    public Runnable countdownRunnable;
    /**
     * Seconds left before the next check. initData sets it from the last saved maintenance time,
     * and countdownRunnable counts it down.
     */
    public long countdownSeconds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_activity_battery_healthy);
        setupToolbar("电池保养", null, 0, true, 0);
        // The handler runs on the main looper so countdown ticks can update views directly, and
        // onDestroy can clear every pending tick in one call.
        handler = new Handler(Looper.getMainLooper());
        progressView = findViewById(R.id.batteryProgress);
        // Each tick shows the remaining time, decrements, and reposts itself one second later. At
        // zero or below it hides the finished panel and reruns initData to check again.
        countdownRunnable = () -> {
            // Negative values, meaning more than 120 seconds have already passed, also take this
            // branch, so the check reruns at once.
            if (countdownSeconds <= 0) {
                findViewById(R.id.statusFinishedPnl).setVisibility(View.GONE);
                initData();
            } else {
                setTextViewText(R.id.statusFinishedTv, TimeFormatter.formatDuration(countdownSeconds));
                countdownSeconds = countdownSeconds - 1;
                handler.postDelayed(countdownRunnable, 1000);
            }
        };
        // handler and countdownRunnable must exist before this call, because the full-score branch
        // posts the runnable immediately.
        initData();
        addInfoItems();
        SensorsReporter.trackMaintainClick(getApplicationContext(), "保养页展示");
    }

    @Override
    public void onDestroy() {
        if (progressView != null) {
            progressView.stopAnimation();
        }
        // Removing all callbacks and messages drops any pending countdown tick, which would
        // otherwise touch the views of a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public int getThemeColor() {
        return 0;
    }

    public final View createDividerView() {
        View view = new View(getApplicationContext());
        view.setBackgroundColor(Color.parseColor("#E8E8E8"));
        return view;
    }

    public final void addInfoItems() {
        int[] imgResIdArray = new int[]{
                R.drawable.battery_icon_battery_info_level,
                R.drawable.battery_icon_battery_info_electric_current,
                R.drawable.battery_icon_battery_info_voltage,
                R.drawable.battery_icon_battery_info_temperature};
        String[][] infoArray = new String[][]{
                new String[]{"电量", BatteryMonitor.getInstance().getBatteryInfo().getLevelText()},
                new String[]{"电流", BatteryMonitor.getInstance().getBatteryInfo().getCurrentText()},
                new String[]{"电压", BatteryMonitor.getInstance().getBatteryInfo().getVoltageText()},
                new String[]{"温度", BatteryMonitor.getInstance().getBatteryInfo().getTemperatureText()}};
        LinearLayout parentPnl = findViewById(R.id.batteryInfoPnl);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.divider_height));
        // Each of the four rows gets a divider in front of it, so the panel gains eight views in
        // the order divider, row, divider, row.
        for (int i = 0; i < 4; i++) {
            View infoView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.battery_layout_battery_healthy_item, null);
            ((ImageView) infoView.findViewById(R.id.imageIv)).setImageResource(imgResIdArray[i]);
            ((TextView) infoView.findViewById(R.id.titleTv)).setText(infoArray[i][0]);
            ((TextView) infoView.findViewById(R.id.descTv)).setText(infoArray[i][1]);
            parentPnl.addView(createDividerView(), layoutParams);
            parentPnl.addView(infoView);
        }
    }

    public final void initData() {
        final BatteryHealth batteryHealth = PowerSaverManager.INSTANCE.getBatteryHealth();
        // Any score other than exactly 100 counts as a problem, including a score above 100.
        final boolean hasProblem = batteryHealth.score != 100;
        setTextViewText(R.id.totalCountTv, batteryHealth.totalHealthyCount + "次");
        // Rounds total lifespan to one decimal, e.g. 12.34 shows as 12.3. Locale.US gives the point
        // that BigDecimal parses, and toPlainString keeps the number out of exponent notation.
        setTextViewText(R.id.totalLifeTv, new BigDecimal(String.format(Locale.US, "%.1f", batteryHealth.totalLifespan)).toPlainString() + "小时");
        if (hasProblem) {
            final TextView statusView = findViewById(R.id.statusTv);
            statusView.setText("检测中...");
            statusView.setOnClickListener(null);
            // Enabled revert marks the first pass. When it finishes, onProgressFinished offers the
            // extend button instead of saving.
            progressView.setRevertEnabled(true);
            progressView.setProblemCount(batteryHealth.problemCount);
            progressView.setStartProgress(batteryHealth.score);
            progressView.setProgressViewUpdateListener(new BaseProgressView.ProgressViewUpdateListener() {
                @Override
                public void onProgressStarted(View view) {

                }

                @Override
                public void onProgressChanged(View view, float progress) {

                }

                @Override
                public void onProgressFinished(View view) {
                    // 动画完毕
                    final String batteryLife = String.format(batteryHealth.lifespan >= 1 ? "%.0f" : "%.1f", batteryHealth.lifespan);
                    if (progressView.isRevertEnabled()) {
                        statusView.setText(String.format("一键延长%s小时", batteryLife));
                        // Clearing the listener first stops a second tap from restarting the
                        // animation. With revert now off, the next finish takes the save branch.
                        statusView.setOnClickListener(v -> {
                            statusView.setOnClickListener(null);
                            progressView.setRevertEnabled(false);
                            progressView.startAnimation();
                            SensorsReporter.trackMaintainClick(getApplicationContext(), "一键延长");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    } else {
                        // Health is saved before the success page starts. Both extras are strings,
                        // matching the getStringExtra calls on the success page.
                        PowerSaverManager.INSTANCE.saveBatteryHealth(getApplicationContext());
                        startActivity(new Intent(BatteryHealthyActivity.this, BatteryHealthySuccessActivity.class)
                                .putExtra("problemCount", String.valueOf(batteryHealth.problemCount)).putExtra("life", batteryLife));
                        finish();
                    }
                }
            });
            progressView.startAnimation();
        } else {
            // Seconds left of a 120-second wait since LATEST_BATTERY_HEALTHY_TIME. A time saved 30
            // seconds ago gives 120 - 30 = 90. With the default of 0 the result is far negative,
            // so the runnable rechecks on its first run.
            countdownSeconds = 120 - (System.currentTimeMillis() - PrefsUtil.getLong(getApplicationContext(), "LATEST_BATTERY_HEALTHY_TIME", 0L)) / 1000;
            progressView.setStartProgress(batteryHealth.score);
            handler.post(countdownRunnable);
        }
        // With a problem, the description and status are shown and the countdown panel is hidden;
        // with a full score it is the reverse.
        updateStatusViews(!hasProblem);
    }

    /**
     * A true argument means countdown mode: descTv and statusTv are hidden and statusFinishedPnl
     * is shown.
     */
    public final void updateStatusViews(boolean show) {
        findViewById(R.id.descTv).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.statusTv).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.statusFinishedPnl).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
