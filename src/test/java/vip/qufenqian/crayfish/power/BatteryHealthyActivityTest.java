/*
 * Tests battery care under the app's own application class. startBattery starts the battery
 * monitor and feeds it a battery broadcast, idling the main looper so it is delivered. The care
 * screen's score comes from the shared PowerSaverManager.INSTANCE, whose health field the tests
 * set directly. A care stores the score and problem count under LATEST_BATTERY_HEALTHY_SCORE_INFO
 * and starts the success page; the next visit then shows a countdown and the running total. The
 * second test saves totals under a German default locale and checks they come back with a dot.
 */
package vip.qufenqian.crayfish.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.qfq.sdk.ad.SdkTestSupport.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

import app.core.battery.BatteryMonitor;
import app.power.PowerSaverManager;
import app.util.PrefsUtil;
import vip.qufenqian.crayfish.application.MyApplication;
import vip.qufenqian.crayfish.entities.power.BatteryHealth;
import vip.qufenqian.crayfish.view.BatteryHealthyProgressView;
import vip.qufenqian.powermaster.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class BatteryHealthyActivityTest {

    private static Application startBattery() {
        Application app = RuntimeEnvironment.getApplication();
        BatteryMonitor.getInstance().init(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 301));
        ShadowLooper.idleMainLooper();
        return app;
    }

    @Test
    public void detectsProblemsExtendsSavesAndShowsTheSuccessPageThenTheCountdown() throws Exception {
        Application app = startBattery();
        // Never cared for: the score is drawn from the lowest band.
        PowerSaverManager.INSTANCE.health = null;

        BatteryHealthyActivity care = Robolectric.buildActivity(BatteryHealthyActivity.class).setup().get();
        // Read after the screen starts, as the score the screen must show.
        BatteryHealth health = PowerSaverManager.INSTANCE.getBatteryHealth();
        assertTrue(health.score < 100);
        TextView status = care.findViewById(R.id.statusTv);
        BatteryHealthyProgressView progress = care.findViewById(R.id.batteryProgress);
        // The button text changes to the extend prompt once detection finishes; only then are the
        // score and problem count on the progress view final.
        waitFor(() -> status.getText().toString().startsWith("一键延长"));
        assertEquals(health.score, progress.getProgress());
        assertEquals(health.problemCount, progress.problemCurrent);

        status.performClick();
        waitFor(() -> shadowOf(care).peekNextStartedActivity() != null);
        // The care fills the progress to 100 before starting the success page.
        assertEquals(100, progress.getProgress());
        Intent success = shadowOf(care).getNextStartedActivity();
        assertEquals(BatteryHealthySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(String.valueOf(health.problemCount), success.getStringExtra("problemCount"));
        // The stored record starts with the score, the problem count and a comma, and further
        // fields follow.
        assertTrue(PrefsUtil.getString(app, "LATEST_BATTERY_HEALTHY_SCORE_INFO").startsWith(health.score + "," + health.problemCount + ","));

        BatteryHealthySuccessActivity page = Robolectric.buildActivity(BatteryHealthySuccessActivity.class, success).setup().get();
        assertEquals("共修复了" + health.problemCount + "项问题", ((TextView) page.findViewById(R.id.infoTv1)).getText().toString());

        // Just cared for: perfect, and the countdown to the next care shows instead of the button.
        BatteryHealthyActivity again = Robolectric.buildActivity(BatteryHealthyActivity.class).setup().get();
        // Right after a care, the button is hidden and the finished panel is shown.
        assertEquals(View.GONE, again.findViewById(R.id.statusTv).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.statusFinishedPnl).getVisibility());
        TextView countdown = again.findViewById(R.id.statusFinishedTv);
        String shown = countdown.getText().toString();
        // A mm:ss countdown below three minutes, from 00:00 to 02:59.
        assertTrue(shown, shown.matches("0[0-2]:[0-5][0-9]"));
        assertEquals("1次", ((TextView) again.findViewById(R.id.totalCountTv)).getText().toString());
        // One second of looper time must change the shown countdown.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNotEquals(shown, countdown.getText().toString());
    }

    @Test
    public void totalsAreSavedAndShownInADecimalCommaLocale() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            Application app = startBattery();
            BatteryHealth health = new BatteryHealth();
            health.lifespan = 22.5f;
            health.totalHealthyCount = 1;
            health.totalLifespan = 10f;
            PowerSaverManager.INSTANCE.health = health;
            PowerSaverManager.INSTANCE.saveBatteryHealth(app);

            BatteryHealthyActivity care = Robolectric.buildActivity(BatteryHealthyActivity.class).setup().get();
            assertEquals("2次", ((TextView) care.findViewById(R.id.totalCountTv)).getText().toString());
            // 1 + 1 = 2 cares and 10 + 22.5 = 32.5 hours, written with a dot despite the locale.
            assertEquals("32.5小时", ((TextView) care.findViewById(R.id.totalLifeTv)).getText().toString());
        } finally {
            // Restores the default locale, which is JVM-wide and would otherwise change later
            // tests.
            Locale.setDefault(locale);
        }
    }
}
