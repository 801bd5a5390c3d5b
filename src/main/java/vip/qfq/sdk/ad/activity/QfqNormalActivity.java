/*
 * Shows a full-width feed ad over the lock screen and raises a stored opening count each time it
 * is created. The screen closes on its close button, when no ad loader can be built for AD_CODE,
 * or through the second callback given to FeedAds.load. The loader is released in onDestroy.
 */
package vip.qfq.sdk.ad.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.mmkv.MMKV;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.impl.FeedAds;

/**
 * The lock-screen ad: a feed ad shown over the lock screen. Each opening counts towards the
 * NORMAL_COUNT limit that QfqInnerEventUtil.showNormalView checks.
 */
public class QfqNormalActivity extends Activity {
    public static final String AD_CODE = "lock_screen_feed";

    private QfqFeedAdLoader feedAdLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowWhenLocked exists from API 27. Older releases use the window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.qfq_activity_normal);
        MMKV mmkv = MMKV.defaultMMKV();
        // MMKV's decodeInt gives 0 for a missing key, so the first opening stores 1 and the second
        // stores 2.
        mmkv.encode("NORMAL_COUNT", mmkv.decodeInt("NORMAL_COUNT") + 1);
        findViewById(R.id.qfq_normal_close).setOnClickListener(v -> finish());

        ViewGroup container = findViewById(R.id.qfq_normal_ad_container);
        // The ad is as wide as the screen in pixels. finish is passed in the callback slot that
        // the other screens use to hide their ad container.
        feedAdLoader = FeedAds.load(this, AD_CODE, getResources().getDisplayMetrics().widthPixels,
                container, null, this::finish);
        // A null loader means the config has no entry for AD_CODE. The screen closes at once, but
        // the count above has already been raised.
        if (feedAdLoader == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The loader is null when creation failed, so it is released only when one exists.
        if (feedAdLoader != null) {
            feedAdLoader.onAdDestroy();
        }
        super.onDestroy();
    }
}
