/*
 * Runs a junk clean that pays coins, from the clean screen to the success screen. The confirm
 * button in the clean screen's dialog is pressed, the clean screen finishes and starts the success
 * screen, and the signed-in user's balance must reach 88. The success screen is then built from
 * the very intent the clean screen started, and its texts, status bar and gradient are checked.
 * Finally it is recreated and left for over a second to show the award is not paid twice. The
 * battery monitor singleton holds the ad host and request bridge only for this test.
 */
package vip.qfq.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ad.bridge.AdHostImpl;
import ad.bridge.ApiRequestBridge;
import app.core.battery.BatteryMonitor;
import backend.User;
import vip.qfq.sdk.ad.SdkTestSupport;
import vip.qfq.system.junk.activity.QfqCleanRomActivity;

/**
 * A junk clean with coins: the reward video, one award for the clean, then the success screen
 * showing the coins the account gained.
 */
@RunWith(RobolectricTestRunner.class)
public class QfqSuccessActivityTest extends SdkTestSupport {

    @After
    public void tearDown() {
        // BatteryMonitor is a process-wide singleton, so the ad host and requester are cleared to
        // keep them out of later tests.
        BatteryMonitor.getInstance().setAdHost(null);
        BatteryMonitor.getInstance().setJsonRequester(null);
    }

    @Test
    public void cleanWithCoinsPaysOnceAndTheSuccessScreenShowsTheAmount() throws Exception {
        User user = signIn("clean_reward");
        BatteryMonitor.getInstance().setAdHost(new AdHostImpl());
        BatteryMonitor.getInstance().setJsonRequester(new ApiRequestBridge());
        Application app = RuntimeEnvironment.getApplication();

        // REWARD_COIN 88 is the amount expected later both on the balance and in the coin text.
        QfqCleanRomActivity clean = Robolectric.buildActivity(QfqCleanRomActivity.class,
                new Intent(app, QfqCleanRomActivity.class).putExtra("VIDEO_CODE", "clean_reward")
                        .putExtra("REWARD_COIN", 88)).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(vip.qfq.sdk.R.id.qfq_ext_confirm).performClick();
        waitFor(clean::isFinishing);
        Intent started = shadowOf(clean).getNextStartedActivity();
        assertEquals(QfqSuccessActivity.class.getName(), started.getComponent().getClassName());
        // The balance is polled rather than read once, as the award may land after the screen
        // change.
        waitFor(() -> user.coin == 88);

        ActivityController<QfqSuccessActivity> controller = Robolectric.buildActivity(QfqSuccessActivity.class, started).setup();
        QfqSuccessActivity success = controller.get();
        assertEquals("垃圾清理", ((TextView) success.findViewById(R.id.tv_back)).getText().toString());
        assertEquals("清理完成，本次共获得金币", ((TextView) success.findViewById(R.id.tv_status)).getText().toString());
        TextView coin = success.findViewById(R.id.tv_coin);
        assertEquals(View.VISIBLE, coin.getVisibility());
        assertEquals("88", coin.getText().toString());
        // The status bar takes the same colour as the first stop of the content gradient.
        assertEquals(Color.parseColor("#FFB600"), success.getWindow().getStatusBarColor());
        GradientDrawable background = (GradientDrawable) success.findViewById(R.id.content).getBackground();
        assertArrayEquals(new int[]{Color.parseColor("#FFB600"), Color.parseColor("#F77E00")}, background.getColors());

        // A report the success screen sent, shown or recreated (a rotation), would arrive within a second.
        controller.recreate();
        long shown = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() > shown + 1000);
        // Still 88, not 176: neither the first show nor the recreation added a second award.
        assertEquals(88, user.coin);
    }
}
