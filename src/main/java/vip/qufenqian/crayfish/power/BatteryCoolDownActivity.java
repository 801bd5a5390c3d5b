/*
 * Shows the cooling page and hands off to the cooling animation. If the stored
 * LATEST_BATTERY_COOLING_TIME is under two minutes old, it forwards to the waiting page instead
 * and closes. Otherwise it shows the battery temperature in an animated progress view and fills a
 * grid with the other running apps from a background load. Once the progress reaches 100, the
 * button computes a lower target temperature from the running-process count and starts
 * BatteryCoolingActivity with both values.
 */
package vip.qufenqian.crayfish.power;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ad.bridge.AdLauncher;
import app.util.PrefsUtil;
import app.core.battery.BatteryMonitor;
import app.power.PackageAdapter;
import app.helper.AsyncLoader;
import app.helper.ClickHelper;
import app.helper.SensorsReporter;
import app.widget.DividerDecoration;

import vip.qufenqian.crayfish.base_abstract.BaseActivity;
import vip.qufenqian.crayfish.entities.app.PackageModel;
import vip.qufenqian.crayfish.entities.common.TitileTabModel;
import vip.qufenqian.crayfish.view.BatteryCooldownProgressView;
import vip.qufenqian.powermaster.R;

/**
 * 降温。
 */
public class BatteryCoolDownActivity extends BaseActivity {
    public BatteryCooldownProgressView progressView;
    public RecyclerView recyclerView;
    /**
     * Size of the running-process list, own process included; it stays 0 if the list is null or
     * empty, or if the button is used before the load sets it.
     */
    public int runningProcessCount;

    @Override
    public int getThemeColor() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_activity_battery_cooldown);
        // BatteryCoolingActivity writes this time when its animation ends, so cooling again within
        // two minutes (1000 * 60 * 2 ms) returns before any view setup here.
        if (System.currentTimeMillis() - PrefsUtil.getLong(getApplicationContext(), "LATEST_BATTERY_COOLING_TIME") < 1000 * 60 * 2L) {
            startActivity(new Intent(getApplicationContext(), BatteryCoolDownWaitingActivity.class));
            finish();
            return;
        }
        setupToolbar("手机降温", null, 0, true, 0);

        AdLauncher.loadFeedAd(
                this,
                findViewById(R.id.ad_container),
                "cooling_before_feed",
                null
        );

        loadRunningApps();

        // Dividing the raw reading by ten gives degrees with one decimal; for example, 365 becomes
        // 36.5.
        final float temperature = new BigDecimal(BatteryMonitor.getInstance().getBatteryInfo().getTemperature())
                .divide(BigDecimal.TEN)
                .setScale(1)
                .floatValue();
        progressView = findViewById(R.id.progress);
        progressView.setTemperature(temperature);
        final Random random = new Random();

        SpannableStringBuilder builder = new SpannableStringBuilder("每天降温手机可以赚取880个");
        // The span covers the three characters before the final one, which are the coin number,
        // and sizes them at 17 dp.
        builder.setSpan(new AbsoluteSizeSpan(17, true), builder.length() - 4, builder.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setTextViewText(R.id.tipsTv, builder);

        ClickHelper.throttleClick(findViewById(R.id.moreTv), v -> {
            // Taps are ignored until the progress view reaches 100.
            if (progressView.getProgress() < 100) {
                return;
            }
            SensorsReporter.trackCoolingClick(getApplicationContext(), "一键降温点击");

            // The drop is 1 degree for up to 5 processes, 3 for 6 to 10, and 4 above 10, plus a
            // random 0 to 2. With 8 processes the drop is 3 to 5, so 36.5 becomes 33.5 down to
            // 31.5.
            float delta = 1f;
            if (runningProcessCount > 10) {
                delta = 4f;
            } else if (runningProcessCount > 5) {
                delta = 3f;
            }

            delta += random.nextInt(3);

            float newTemperature = temperature - delta;

            startActivity(new Intent(this, BatteryCoolingActivity.class)
                    .putExtra("temperature", temperature)
                    .putExtra("newTemperature", newTemperature));
            finish();
        });

        progressView.startAnimation();

        SensorsReporter.trackCoolingClick(getApplicationContext(), "降温页展示");
    }

    /**
     * 读取正在运行的应用并显示出来。
     */
    public final void loadRunningApps() {
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header and spans all 4 columns; each app item takes one
                // column.
                return position == 0 ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerDecoration(getApplicationContext()));

        AsyncLoader.runAsync(
                () -> {

                },
                () -> {
                    // A raw list, because the header TitileTabModel and the PackageModel entries
                    // share it; the header must stay first to match the span lookup.
                    List models = new ArrayList<>();
                    models.add(new TitileTabModel());

                    try {
                        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager == null ? null : activityManager.getRunningAppProcesses();
                        if (appProcessInfoList != null && !appProcessInfoList.isEmpty()) {
                            // Counted before the own-process skip, so this page's process is
                            // included in the count.
                            this.runningProcessCount = appProcessInfoList.size();

                            for (ActivityManager.RunningAppProcessInfo info : appProcessInfoList) {
                                // Skips this app's own process, which is matched by package name.
                                if (getPackageName().equals(info.processName)) {
                                    continue;
                                }
                                // Each process name is looked up as a package name. An exception
                                // from any lookup ends the loop, but the entries already added are
                                // still returned.
                                ApplicationInfo ai = getPackageManager().getApplicationInfo(info.processName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
                                if (ai != null) {
                                    PackageModel model = new PackageModel(
                                            ai.loadLabel(getPackageManager()).toString(),
                                            ai.loadIcon(getPackageManager())
                                    );
                                    models.add(model);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // ignore
                    }

                    return models;
                },
                models -> {
                    // The load can finish after the page has closed, so nothing is bound then.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    // A size above 1 means at least one app besides the header; otherwise the list
                    // keeps its layout visibility.
                    if (models.size() > 1) {
                        recyclerView.setAdapter(new PackageAdapter(this, models));
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // progressView is still null when onCreate returned early to the waiting page.
        if (progressView != null) {
            progressView.stopAnimation();
        }
    }
}
