/*
 * Tests battery cool-down. Each test first starts the battery monitor and feeds it a battery
 * broadcast of 365 tenths of a degree, so 36.5 °C is the temperature the screens show. The first
 * test installs a second package and two running processes, lets the cool-down screen list them,
 * taps the button, and follows the cooling animation to the success page. The second stores a
 * recent cooling time so the cool-down screen sends the user to the waiting page, which counts
 * down and returns. LATEST_BATTERY_COOLING_TIME in the prefs links the two: cooling writes it, and
 * the cool-down screen's choice of page follows it.
 */
package vip.qufenqian.crayfish.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.qfq.sdk.ad.SdkTestSupport.waitFor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.core.battery.BatteryMonitor;
import app.power.PackageAdapter;
import app.util.PrefsUtil;
import vip.qufenqian.crayfish.entities.app.PackageModel;
import vip.qufenqian.crayfish.view.BatteryCooldownProgressView;
import vip.qufenqian.powermaster.R;

@RunWith(RobolectricTestRunner.class)
public class BatteryCoolDownActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BatteryMonitor.getInstance().init(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        // The broadcast is delivered only when the main looper runs, so it is idled before any
        // screen reads the temperature.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTemperatureAndRunningAppsAndOneTapCoolsDownToTheSuccessPage() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // The label the list shows for this package.
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(game);
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(game.packageName, 2, null);
        // Two running processes, this app's own and the game's, both listed below.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(own, other));

        BatteryCoolDownActivity coolDown = Robolectric.buildActivity(BatteryCoolDownActivity.class).setup().get();
        BatteryCooldownProgressView progress = coolDown.findViewById(R.id.progress);
        RecyclerView apps = coolDown.findViewById(R.id.recyclerView);
        // The progress and the list are filled in after the screen starts, so both are waited for.
        waitFor(() -> progress.getProgress() == 100 && apps.getVisibility() == View.VISIBLE);
        assertEquals(36.5f, progress.currentTemperature, 0.001f);
        PackageAdapter adapter = (PackageAdapter) apps.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // Index 1 is the game; its name comes from the label set above.
        assertEquals("Game", ((PackageModel) adapter.packages.get(1)).name);

        coolDown.findViewById(R.id.moreTv).performClick();
        ShadowLooper.idleMainLooper();
        Intent cooling = shadowOf(coolDown).getNextStartedActivity();
        assertEquals(BatteryCoolingActivity.class.getName(), cooling.getComponent().getClassName());
        // With two processes the drop is between 1 and 3 degrees, so from 36.5 the new temperature
        // falls between 33.5 and 35.5.
        float newTemperature = cooling.getFloatExtra("newTemperature", 0);
        // Two processes: a drop of 1 plus 0 to 2.
        assertTrue(newTemperature >= 33.5f && newTemperature <= 35.5f);

        BatteryCoolingActivity animation = Robolectric.buildActivity(BatteryCoolingActivity.class, cooling).setup().get();
        waitFor(() -> shadowOf(animation).peekNextStartedActivity() != null);
        Intent success = shadowOf(animation).getNextStartedActivity();
        assertEquals(BatteryCoolDownSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success page gets the same float as text with the degree sign appended.
        assertEquals(newTemperature + "℃", success.getStringExtra("temperature"));
        assertEquals(View.VISIBLE, animation.findViewById(R.id.statusPnl).getVisibility());
        // Cooling stores its time, the value that sends a later visit within the window to the
        // waiting page.
        assertTrue(PrefsUtil.getLong(app, "LATEST_BATTERY_COOLING_TIME") > 0);
    }

    @Test
    public void withinTwoMinutesTheWaitingPageCountsDownThenReturnsToCoolDown() throws Exception {
        // Cooled 100 seconds ago, inside the two-minute window, so at most 120 − 100 = 20 seconds
        // remain.
        PrefsUtil.putLong(app, "LATEST_BATTERY_COOLING_TIME", System.currentTimeMillis() - 100 * 1000L);
        BatteryCoolDownActivity coolDown = Robolectric.buildActivity(BatteryCoolDownActivity.class).setup().get();
        // The cool-down screen hands over to the waiting page and closes.
        assertTrue(coolDown.isFinishing());
        Intent waiting = shadowOf(coolDown).getNextStartedActivity();
        assertEquals(BatteryCoolDownWaitingActivity.class.getName(), waiting.getComponent().getClassName());

        BatteryCoolDownWaitingActivity page = Robolectric.buildActivity(BatteryCoolDownWaitingActivity.class, waiting).setup().get();
        TextView countdown = page.findViewById(R.id.infoTv2);
        // At most 20 seconds are left (less the time the pages took to open).
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("00:[0-2][0-9] 后可以再次降温"));
        assertEquals("当前温度：36.5℃", ((TextView) page.findViewById(R.id.infoTv1)).getText().toString());
        // After the countdown runs out, the page shows its two-second notice before it moves on.
        waitFor(() -> "2秒后自动前往降温页面...".equals(countdown.getText().toString()));
        assertTrue(shadowOf(page).peekNextStartedActivity() == null);
        // Two more seconds of looper time, and the page starts the cool-down screen again and
        // finishes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(BatteryCoolDownActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
