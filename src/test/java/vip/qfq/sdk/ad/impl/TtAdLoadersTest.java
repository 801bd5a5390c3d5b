/*
 * Runs the csj feed and full-screen loaders against a started SDK and records each listener
 * callback by name in events. A test can then assert which callbacks fired and in what order. Each
 * test builds an Activity, starts a load and idles the main looper so the posted callbacks run
 * before the checks.
 */
package vip.qfq.sdk.ad.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.QfqFullScreenAdLoader;
import vip.qfq.sdk.ad.SdkTestSupport;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;

/**
 * The app's loaders over the ad network stand-ins: the feed ad renders into its container,
 * the full-screen ad reports show, then close.
 */
@RunWith(RobolectricTestRunner.class)
public class TtAdLoadersTest extends SdkTestSupport {

    /**
     * Per-test record of callback names; JUnit makes a new instance per test, so each test starts
     * with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startSdk() throws Exception {
        server = startServer();
        // The result of init is not asserted here.
        init(true);
    }

    @Test
    public void feedAdRendersIntoItsContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new TtFeedAdLoader(new QfqAdSlot(), new QfqAdInfo("feed1", "csj", 0), activity).loadFeedAd(container,
                new QfqFeedAdLoader.FeedAdListener() {
                    public void onError(int code, String message) { events.add("error"); }
                    public void onAdClicked() { events.add("click"); }
                    public void onAdShow() { events.add("show"); }
                });
        // Load callbacks are posted to the main looper and run only when it idles.
        ShadowLooper.idleMainLooper();
        // The rendered ad is a single child view added to the container.
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        // Showing is reported on render, before the click the test makes.
        assertEquals(Arrays.asList("show", "click"), events);
    }

    @Test
    public void fullScreenAdReportsShowThenClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TtFullScreenAdLoader(new QfqAdSlot(), new QfqAdInfo("full1", "csj", 0), "user", activity)
                .loadFullScreenAd(new QfqFullScreenAdLoader.FullScreenAdListener() {
                    public void onError(int code, String message) { events.add("error"); }
                    public void onAdShow() { events.add("show"); }
                    public void onAdVideoBarClick() { events.add("click"); }
                    public void onAdClose() { events.add("close"); }
                    public void onSkippedVideo() { events.add("skip"); }
                });
        ShadowLooper.idleMainLooper();
        // The full-screen ad shows and closes on its own, with no click or skip reported.
        assertEquals(Arrays.asList("show", "close"), events);
    }
}
