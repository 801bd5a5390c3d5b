/*
 * Exercises the ad bridge under Robolectric. Each test loads slot entries through AdConfigFixture,
 * calls AdLauncher or AdHostImpl, then drains the main looper so the queued load and show
 * callbacks run before the assertions. Every listener writes into one shared list, so a single
 * assertEquals checks both which answers came and in what order. Tests that expect a failed load
 * pass an empty ad id. Dialogs are found through ShadowDialog and driven by clicking their
 * buttons.
 */
package ad.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ad.api.AdHost;
import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.activity.dialog.QfqCsjAdDialogActivity;
import vip.qfq.sdk.ad.impl.AdConfigFixture;
import vip.qfq.sdk.ad.impl.BaseAdLoader;
import vip.qfq.sdk.ad.util.AdEventReporter;

@RunWith(RobolectricTestRunner.class)
public class AdLauncherTest {

    private Activity activity;
    private FrameLayout container;
    /**
     * Holds strings, error codes and booleans from the listeners in arrival order; it is rebuilt
     * with each test instance, so it starts empty every time.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        // These are static collections that live as long as the test JVM, so a dialog manager or
        // callback left by an earlier test would otherwise still be registered here.
        AdLauncher.dialogManagers.clear();
        AdLauncher.callbacks.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the container spans the screen width and
        // its height follows the ad view.
        activity.setContentView(container, new ViewGroup.LayoutParams(-1, -2));
    }

    @Test
    public void feedAdFillsTheContainer() {
        // The entry's arguments are the ad code, the source, the ad id and the ad type that the
        // later calls pass: 0 in the feed and dialog tests, 2 for interaction, 4 for reward video
        // and 5 for full screen.
        AdConfigFixture.load(AdConfigFixture.entry("home_feed", "csj_un", "9001", 0));
        new AdHostImpl().loadFeedAd(activity, container, "home_feed", new AdHost.AdDisplayListener() {
            @Override
            public void onAdShow() {
                results.add("show");
            }

            @Override
            public void onError(int code, String msg) {
                results.add(code);
            }
        });
        // Loading is posted to the main looper, so without this idle the list would still be empty
        // and the container childless.
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("show"), results);
        // The loaded ad is added as the container's first child, a TextView whose text is "Ad".
        assertEquals("Ad", ((TextView) container.getChildAt(0)).getText().toString());
    }

    @Test
    public void feedAdInAFixedWidthContainerTakesThatWidth() {
        AdConfigFixture.load(AdConfigFixture.entry("home_feed", "csj_un", "9001", 0));
        // A fixed 300 px width on the container is copied into the ad view's layout params instead
        // of a match-parent width.
        container.setLayoutParams(new FrameLayout.LayoutParams(300, -2));
        // No listener is passed; the load must still fill the container without one.
        AdLauncher.loadFeedAd(activity, container, "home_feed", null);
        ShadowLooper.idleMainLooper();

        assertEquals(300, container.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void feedAdErrorShowsTheFallbackImage() {
        // With an empty ad id the load fails: the listener gets code 11000, and the drawable from
        // getImageResId is shown in an ImageView in place of the ad.
        AdConfigFixture.load(AdConfigFixture.entry("home_feed", "csj_un", "", 0));
        AdLauncher.loadFeedAd(activity, container, "home_feed", new FeedAdListenerAdapter() {
            @Override
            public int getImageResId() {
                return android.R.drawable.ic_menu_gallery;
            }

            @Override
            public void onError(int code, String message) {
                results.add(code);
            }
        });
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(11000), results);
        assertTrue(container.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void videoAdIsVisibleOnCloseAndNotWithoutLoader() {
        AdConfigFixture.load(AdConfigFixture.entry("task_video", "csj_un", "9002", 4));
        AdHostImpl host = new AdHostImpl();
        // The listener receives a boolean: true after the video for a configured code closes,
        // false for a code that has no loader.
        host.showRewardAd(activity, 4, "task_video", results::add);
        ShadowLooper.idleMainLooper();
        // No looper idle follows, yet the list already holds the second answer, so the false for
        // an unknown code is delivered at once.
        host.showRewardAd(activity, 4, "unknown_code", results::add);

        assertEquals(Arrays.asList(true, false), results);
        // Only the video that actually showed is counted for type 4; the failed call adds nothing.
        assertEquals(1, AdEventReporter.getVideoCount(4));
    }

    @Test
    public void videoAdErrorRunsTheBackupSlot() {
        // Both entries share one ad code. The first has an empty id and fails, and the second
        // source takes over, so the listener gets a single true and never hears of the first
        // failure.
        AdConfigFixture.load(AdConfigFixture.entry("task_video", "csj_un", "", 4),
                AdConfigFixture.entry("task_video", "gdt", "9003", 4));
        AdLauncher.loadVideoAd(activity, "task_video", results::add);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(true), results);
    }

    @Test
    public void type5LoadsAFullScreenAd() {
        AdConfigFixture.load(AdConfigFixture.entry("full_video", "csj_un", "9004", 5));
        new AdHostImpl().showRewardAd(activity, 5, "full_video", results::add);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(true), results);
        // Type 5 is counted separately from type 4, so the full-screen show leaves the
        // reward-video count at zero.
        assertEquals(1, AdEventReporter.getVideoCount(5));
        assertEquals(0, AdEventReporter.getVideoCount(4));
    }

    @Test
    public void interactionAdScreenShowsTheAdThenFinishes() {
        AdConfigFixture.load(AdConfigFixture.entry("usercenter_interaction", "csj_un", "9007", 2));
        AdLauncher.showInteractionAd(activity, 2, "usercenter_interaction", true);
        // Robolectric only records the started intent, so the test builds the ad dialog screen
        // from it by hand.
        Intent started = shadowOf(activity).getNextStartedActivity();
        QfqCsjAdDialogActivity screen = Robolectric.buildActivity(QfqCsjAdDialogActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        // The dismissal is seen only through the loader's log line under BaseAdLoader.TAG.
        assertTrue(ShadowLog.getLogsForTag(BaseAdLoader.TAG).stream()
                .anyMatch(item -> item.msg.equals("QFQInteractionAd.onDismiss")));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void showDialogDeliversTheClickedButtonOnceAndEmptyOnClose() {
        AdConfigFixture.load(AdConfigFixture.entry("dialog_feed", "csj_un", "9005", 0));
        // The setters return the same object, so they chain; the reward count 100 shows in the
        // count view and the ad code fills the dialog's ad container.
        RewardPopupInfo popup = new RewardPopupInfo().setRewardCount(100).setMultipleCount(2).setAdCode("dialog_feed");
        AdLauncher.showDialog(activity, "reward", popup, results::add);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("100", ((TextView) dialog.findViewById(R.id.qfq_reward_count)).getText().toString());
        assertEquals("Ad", ((TextView) ((ViewGroup) dialog.findViewById(R.id.qfq_reward_ad_container)).getChildAt(0)).getText().toString());
        // With a multiple of 2, the top button answers "click-double" and dismisses the dialog.
        dialog.findViewById(R.id.qfq_reward_top_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        RewardPopupInfo closable = new RewardPopupInfo();
        // This second popup sets no ad code. Three seconds of delayed looper work run before its
        // close button is pressed.
        closable.visible = true;
        AdLauncher.showDialog(activity, "reward", closable, results::add);
        Dialog second = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        second.findViewById(R.id.qfq_reward_close).performClick();
        ShadowLooper.idleMainLooper();

        // Each dialog answers exactly once: the first button's answer is not repeated when that
        // dialog closes, and closing the second gives the empty string.
        assertEquals(Arrays.asList("click-double", ""), results);
    }

    @Test
    public void rewardDialogIsTrueAfterTheVideo() {
        AdConfigFixture.load(AdConfigFixture.entry("ext_video", "csj_un", "9006", 4));
        // The prefix, the count and the unit are joined with no separator, so "+", 100 and the
        // unit give the text "+100" followed by the unit.
        new AdHostImpl().showExtVideoDialog(activity, 4, "ext_video", "+", 100, "金币", results::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("+100金币", ((TextView) dialog.findViewById(R.id.qfq_ext_reward)).getText().toString());
        // Confirm plays the video for the configured code, and the listener gets true after it.
        dialog.findViewById(R.id.qfq_ext_confirm).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(true), results);
    }

    @Test
    public void extVideoDialogIsFalseOnADialogError() {
        // Loading no entries leaves "missing_video" without a slot, so the confirm click answers
        // false.
        AdConfigFixture.load();
        AdLauncher.pullExtVideoDialog(activity, 2, 4, "missing_video", null, 0, null, "去看看", "看视频", results::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("去看看", ((TextView) dialog.findViewById(R.id.qfq_ext_confirm)).getText().toString());
        dialog.findViewById(R.id.qfq_ext_confirm).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(false), results);
    }
}
