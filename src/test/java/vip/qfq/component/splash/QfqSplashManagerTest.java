/*
 * Checks QfqSplashManager.loadSplash against ad configs loaded through AdConfigFixture. A slot
 * with one entry shows, then reports the slot and code 1. A failing first platform falls through
 * to the next entry before reporting code 2, and a slot with no entries reports 2 at once. The
 * registered AdEventListener records slot names and error codes in one list, in arrival order.
 */
package vip.qfq.component.splash;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.dialog.AdEventListener;
import vip.qfq.sdk.ad.impl.AdConfigFixture;

@RunWith(RobolectricTestRunner.class)
public class QfqSplashManagerTest {

    private final List<Object> events = new ArrayList<>();
    private AppCompatActivity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        QfqSplashManager.getInstance().callbacks.clear();
        // A null token removes every pending message, so a timeout left from an earlier test
        // cannot add events.
        QfqSplashManager.getInstance().timeoutHandler.removeCallbacksAndMessages(null);
        QfqSplashManager.getInstance().registerCallback(new AdEventListener() {
            @Override
            public void onAdShow(String slot) {
                events.add(slot);
            }

            @Override
            public void onAdErrorCode(int errorCode) {
                events.add(errorCode);
            }
        });
        // The activity is only created, never set up, and the container is not attached to it.
        activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        container = new FrameLayout(activity);
    }

    @Test
    public void splashShowsThenFinishesOnTimeover() {
        AdConfigFixture.load(AdConfigFixture.entry("splash", "csj_un", "9101", 1));
        QfqSplashManager.getInstance().loadSplash(activity, container, "splash");
        ShadowLooper.idleMainLooper();

        // The shown ad is the container's first child, a TextView whose text is Ad.
        assertEquals("Ad", ((android.widget.TextView) container.getChildAt(0)).getText().toString());
        // Events arrive as the slot name on show, then error code 1 when the splash finishes.
        assertEquals(Arrays.asList("splash", 1), events);
    }

    @Test
    public void splashErrorTriesTheBackupPlatformThenFinishesWithError() {
        AdConfigFixture.load(AdConfigFixture.entry("splash", "csj_un", "9101", 1),
                AdConfigFixture.entry("splash", "gdt", "9102", 1));
        // With the container invisible, no show event is expected: the only event is code 2, after
        // both entries were tried.
        container.setVisibility(View.INVISIBLE);
        QfqSplashManager.getInstance().loadSplash(activity, container, "splash");
        ShadowLooper.idleMainLooper();

        // Counts log lines under the manager's tag that start with loadSplash:, one per platform
        // attempted, so 2 proves the backup entry was tried.
        long loads = ShadowLog.getLogsForTag(QfqSplashManager.TAG).stream()
                .filter(item -> item.msg.startsWith("loadSplash:")).count();
        assertEquals(2, loads);
        assertEquals(Arrays.asList(2), events);
    }

    @Test
    public void splashWithoutLoaderFinishesWithError() {
        // With no entries for the slot, the error is reported synchronously; the assertion runs
        // without idling the looper.
        AdConfigFixture.load();
        QfqSplashManager.getInstance().loadSplash(activity, container, "splash");

        assertEquals(Arrays.asList(2), events);
    }
}
