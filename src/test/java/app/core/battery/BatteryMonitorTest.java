/*
 * Checks that the BatteryMonitor singleton, once init is called, turns ACTION_BATTERY_CHANGED
 * broadcasts into BatteryInfo objects, hands them to its listeners, and keeps the latest one after
 * a listener is removed.
 */
package app.core.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.core.battery.state.BatteryInfo;
import app.core.battery.state.BatteryListener;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

    @Test
    public void batteryBroadcastReachesListenersAsAPercentageUntilRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        BatteryMonitor monitor = BatteryMonitor.getInstance();
        monitor.init(app);
        // Nothing is stored until the first broadcast arrives.
        assertNull(monitor.getBatteryInfo());
        List<BatteryInfo> heard = new ArrayList<>();
        BatteryListener listener = heard::add;
        monitor.addListener(listener);

        // Level 30 of scale 50 gives "60%", voltage 4200 (millivolts) gives "4.20V", and
        // temperature 315 (tenths of a degree) gives "31.5℃".
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        // The broadcast reaches the receiver only when the main looper runs.
        ShadowLooper.idleMainLooper();
        monitor.removeListener(listener);
        // After removal, this level-10 broadcast still updates the stored info to level 10, but
        // the removed listener is not called, so it heard exactly one reading.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10));
        ShadowLooper.idleMainLooper();

        assertEquals(1, heard.size());
        BatteryInfo info = heard.get(0);
        assertEquals("60%", info.getLevelText());
        assertEquals("4.20V", info.getVoltageText());
        assertEquals("31.5℃", info.getTemperatureText());
        assertEquals(10, monitor.getBatteryInfo().getLevel());
    }
}
