/*
 * Runs a short, timed power saving animation and then closes itself with RESULT_OK. onCreate shows
 * the current battery level, appends five rows that each have a spinning icon, and posts
 * tickRunnable on a main-thread Handler. Each tick stops one row's spin, swaps in a finished icon
 * and advances the shared currentIndex. After the last row it waits 500 ms and finishes. onDestroy
 * clears the Handler's queue so no pending tick or finish runs after the activity is gone.
 */
package vip.qufenqian.crayfish.power;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.battery.BatteryMonitor;

import vip.qufenqian.crayfish.base_abstract.BaseActivity;
import vip.qufenqian.crayfish.view.WaveBallProgress;
import vip.qufenqian.powermaster.R;

public class PowerSavingActivity extends BaseActivity {

    public Handler handler;
    public Runnable tickRunnable;

    /**
     * Index of the next row tickRunnable will mark finished; it counts from 0 up to
     * animList.size().
     */
    public int currentIndex = 0;

    /**
     * Back presses are ignored because super is not called, so the screen closes only through the
     * timed sequence.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_activity_power_saving);
        WaveBallProgress progress = findViewById(R.id.progress);
        TextView tvPercent = findViewById(R.id.tv_percent);

        int percent = BatteryMonitor.getInstance().getBatteryInfo().getLevel();
        progress.setProgress(percent);
        // Formats the level with a literal percent sign, e.g. a level of 73 becomes "73%".
        tvPercent.setText(String.format(Locale.getDefault(), "%d%%", percent));

        final List<ImageView> animList = new ArrayList<>();

        handler = new Handler(Looper.getMainLooper());

        String[][] infos = new String[][]{
                new String[]{"屏幕亮度优化", "调整屏幕亮度"},
                new String[]{"自动同步功能", "减少流量消耗"},
                new String[]{"锁屏省电优化", "减少锁屏期间电量消耗"},
                new String[]{"后台耗电优化", "关闭不必要的后台应用"},
                new String[]{"充电保养", "保养电池，提高电池寿命"},
        };
        LinearLayout linearLayout = findViewById(R.id.contentPnl);
        for (int i = 0; i < infos.length; i++) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.battery_layout_power_saving_item, linearLayout, false);
            ((TextView) view.findViewById(R.id.infoTv)).setText(infos[i][0]);
            ((TextView) view.findViewById(R.id.descTv)).setText(infos[i][1]);
            ImageView animIv = view.findViewById(R.id.animIv);
            animIv.startAnimation(
                    AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.battery_power_saving_rotate_anim)
            );
            animList.add(animIv);
            // Appending at getChildCount keeps the rows in the same order as infos, so animList
            // index i matches the i-th row shown.
            linearLayout.addView(view, linearLayout.getChildCount());
        }

        // Marks the items as finished one after another, then closes with RESULT_OK
        tickRunnable = () -> {
            ImageView animIv = animList.get(currentIndex);
            Animation animation = animIv.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            animIv.clearAnimation();
            animIv.setImageResource(R.drawable.battery_icon_power_saving_item_finish);
            // With five rows, ticks land at 800, 1600, 2400, 3200 and 4000 ms after onCreate, and
            // the result is set at 4500 ms.
            if (++currentIndex < animList.size()) {
                handler.postDelayed(tickRunnable, 800);
            } else {
                handler.postDelayed(() -> {
                    setResult(Activity.RESULT_OK);
                    finish();
                }, 500);
            }
        };

        handler.postDelayed(tickRunnable, 800);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
