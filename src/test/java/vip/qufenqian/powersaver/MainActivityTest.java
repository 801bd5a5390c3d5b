/*
 * Checks that creating MainActivity starts both the battery readings and PowerSaverService. The
 * level sent before the activity exists must reach BatteryMonitor, and the looper is idled so that
 * posted startup work runs.
 */
package vip.qufenqian.powersaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.battery.BatteryMonitor;
import vip.qufenqian.crayfish.power.PowerSaverService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void openingTheMainScreenStartsTheBatteryReadingsAndTheBatteryService() {
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so a receiver registered later, during create(), still gets the 42% reading at
        // once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        Robolectric.buildActivity(MainActivity.class).create();
        ShadowLooper.idleMainLooper();

        assertNotNull(BatteryMonitor.getInstance().getBatteryInfo());
        assertEquals(42, BatteryMonitor.getInstance().getBatteryInfo().getLevel());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PowerSaverService.class.getName(), service.getComponent().getClassName());
    }
}
