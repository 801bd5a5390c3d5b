/*
 * Shows a result screen. launch packs the title, status text, feed code, coin count and two
 * background colors into intent extras. onCreate tints the status bar from the start color, then
 * inflates the layout. initViews fills the texts, reveals the coin views only for a positive
 * count, paints a top-to-bottom gradient and finally requests a feed ad into the ad container. The
 * SuccessView started in initViews is released in onDestroy.
 */
package vip.qfq.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import ad.api.AdHost;
import app.core.battery.BatteryMonitor;

import vip.qfq.system.views.SuccessView;

public class QfqSuccessActivity extends AppCompatActivity {
    /**
     * Null until initViews finds it, so onDestroy checks it before releasing.
     */
    public SuccessView mSuccessView;
    /**
     * Read in onCreate only when the window is non-null, and reused by initViews for the gradient.
     */
    public String startColor;
    public String endColor;
    public String feedCode;

    /**
     * Colors run from top to bottom in array order. initViews passes the start color first, then
     * the end color.
     */
    public static GradientDrawable createGradient(int[] colors) {
        GradientDrawable gd = new GradientDrawable();
        gd.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gd.setColors(colors);
        return gd;
    }

    /**
     * A null context is ignored. The extra keys here must match the ones read in onCreate and
     * initViews.
     */
    public static void launch(Context context, String title, String coinTips, String feedCode, int rewardCoin, String startColor, String endColor) {
        if (context == null) return;

        Intent intent = new Intent(context, QfqSuccessActivity.class);
        intent.putExtra("BACKGROUND_START_COLOR", startColor);
        intent.putExtra("BACKGROUND_END_COLOR", endColor);
        intent.putExtra("TITLE", title);
        intent.putExtra("STATUS_TEXT", coinTips);
        intent.putExtra("FEED_CODE", feedCode);
        intent.putExtra("REWARD_COIN", rewardCoin);
        // Starting an activity from a non-Activity context, such as the application or a service,
        // requires FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            // setStatusBarColor only takes effect when the window draws the system bar backgrounds
            // and the status bar is not translucent.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            final Intent intent = getIntent();
            if (intent != null) {
                startColor = intent.getStringExtra("BACKGROUND_START_COLOR");
                endColor = intent.getStringExtra("BACKGROUND_END_COLOR");
                // parseColor throws on a null or malformed string. The catch then leaves the
                // default status bar color.
                try {
                    window.setStatusBarColor(Color.parseColor(startColor));
                } catch (Exception ignored) {
                }
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);

        // Runs after setContentView because it looks views up by id.
        initViews();
    }

    @Override
    public void onDestroy() {
        if (mSuccessView != null) {
            mSuccessView.release();
        }
        super.onDestroy();
    }

    public void initViews() {
        mSuccessView = findViewById(R.id.success_view);
        // Started before any extras are read, so the animation runs even without an intent.
        mSuccessView.start();

        Intent intent = getIntent();
        if (intent != null) {
            feedCode = intent.getStringExtra("FEED_CODE");

            String title = intent.getStringExtra("TITLE");
            TextView tvTitle = findViewById(R.id.tv_back);
            tvTitle.setText(title);
            // The title label doubles as a close button. The click is reported to analytics after
            // finish.
            tvTitle.setOnClickListener(v -> {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            String status = intent.getStringExtra("STATUS_TEXT");
            int rewardCoin = intent.getIntExtra("REWARD_COIN", 0);
            // Coin views are shown only for a positive coin count.
            if (rewardCoin > 0) {
                // The suffix introduces the coin count that tv_coin shows next to it.
                status += "，本次共获得金币";

                // rewardCoin
                final TextView tvCoin = findViewById(R.id.tv_coin);
                tvCoin.setVisibility(View.VISIBLE);
                tvCoin.setText(String.valueOf(rewardCoin));

                // btnFinish
                final Button finishButton = findViewById(R.id.btn_finish);
                finishButton.setVisibility(View.VISIBLE);
                finishButton.setOnClickListener(v -> {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            TextView tvStatus = findViewById(R.id.tv_status);
            tvStatus.setText(status);

            // A missing or malformed color makes parsing throw. The content then keeps the
            // background from the layout.
            try {
                View v = findViewById(R.id.content);
                int[] colors = {Color.parseColor(startColor), Color.parseColor(endColor)};
                v.setBackground(createGradient(colors));
            } catch (Exception ignored) {
            }
        }

        // With no intent, feedCode stays null and loadAd requests nothing.
        loadAd();
    }

    /**
     * Requests an ad only when BatteryMonitor supplies an AdHost and the feed code is non-empty.
     * Otherwise the container stays as laid out. A shown ad gets a white rounded background, and
     * an error hides the container with GONE.
     */
    public final void loadAd() {
        AdHost adHost = BatteryMonitor.getInstance().getAdHost();
        if (adHost != null && !TextUtils.isEmpty(feedCode)) {
            final ViewGroup adContainer = findViewById(R.id.ad_container);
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
        }
    }
}
