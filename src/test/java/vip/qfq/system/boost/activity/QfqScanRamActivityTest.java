/*
 * Runs the memory boost flow. The scan screen derives the used memory from the shadowed system
 * memory info, runs its animators and asks through the reward video dialog. It then starts the
 * boost screen and finishes, while the award reaches the signed-in user. The used memory travels
 * from the scan screen's fakeMemory field to the boost screen in the FAKE_MEMORY extra, where 1536
 * MiB is shown as 1.5. The battery monitor singleton holds the ad host and request bridge only for
 * this test.
 */
package vip.qfq.system.boost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ad.bridge.AdHostImpl;
import ad.bridge.ApiRequestBridge;
import app.core.battery.BatteryMonitor;
import backend.User;
import vip.qfq.sdk.ad.SdkTestSupport;
import vip.qfq.system.R;

@RunWith(RobolectricTestRunner.class)
public class QfqScanRamActivityTest extends SdkTestSupport {

    @After
    public void tearDown() {
        // Clears the singleton's ad host and requester so later tests start without them.
        BatteryMonitor.getInstance().setAdHost(null);
        BatteryMonitor.getInstance().setJsonRequester(null);
    }

    @Test
    public void scanCountsUpAcceleratesPlaysTheRewardVideoAndOpensTheBoostScreenWithTheCoins() throws Exception {
        User user = signIn("accelerate_reward");
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L * 1024 * 1024 * 1024;
        // With 4 GiB total and 1536 MiB in use, total minus available, the figure fakeMemory must
        // hold, is 1536 MiB.
        memory.availMem = memory.totalMem - 1536L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        BatteryMonitor.getInstance().setAdHost(new AdHostImpl());
        BatteryMonitor.getInstance().setJsonRequester(new ApiRequestBridge());

        Intent start = new Intent(app, QfqScanRamActivity.class)
                .putExtra("VIDEO_CODE", "accelerate_reward").putExtra("REWARD_COIN", 88);
        // Robolectric runs the animators to their end while the screen starts: the count-up, the
        // acceleration and the rocket leaving have run by the time setup returns.
        QfqScanRamActivity scan = Robolectric.buildActivity(QfqScanRamActivity.class, start).setup().get();
        assertEquals(1536L * 1024 * 1024, scan.fakeMemory);
        assertEquals("正在加速", scan.statusText.getText().toString());
        // With the animators run to their end, the shown value has counted down to 0.
        assertEquals("0", scan.valueText.getText().toString());

        // A positive reward coin asks through the extended video dialog first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog's reward line carries the REWARD_COIN extra, 88 here.
        assertEquals("+88金币", ((TextView) ask.findViewById(vip.qfq.sdk.R.id.qfq_ext_reward)).getText().toString());
        ask.findViewById(vip.qfq.sdk.R.id.qfq_ext_confirm).performClick();

        // Peeks so the intent stays queued for getNextStartedActivity below, and waits until that
        // next start is the boost screen.
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null
                && QfqBoostActivity.class.getName().equals(shadowOf(scan).peekNextStartedActivity().getComponent().getClassName()));
        Intent boostIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(1536L * 1024 * 1024, boostIntent.getLongExtra("FAKE_MEMORY", 0));
        assertTrue(scan.isFinishing());
        waitFor(() -> user.coin == 88);

        // Created only: attached to a window, its endless ripples would keep Robolectric drawing frames.
        QfqBoostActivity boost = Robolectric.buildActivity(QfqBoostActivity.class, boostIntent).create().get();
        // 1536 MiB divided by 1024 is 1.5, the used memory in GiB.
        assertEquals("1.5", ((TextView) boost.findViewById(R.id.tv_value)).getText().toString());
        TextView coin = boost.findViewById(R.id.tv_coin);
        assertEquals(View.VISIBLE, coin.getVisibility());
        assertEquals("88", coin.getText().toString());
    }
}
