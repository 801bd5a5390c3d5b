/*
 * Checks the foreground notification that PowerSaverService posts in response to battery
 * broadcasts. At a normal level it shows the level; once the level is low it switches to the
 * warning layout. A tap on the warning goes through PowerSaverNotificationBroadcast to
 * SuperPowerSaverActivity and brings the normal layout back. The remaining-time text is computed
 * from a BatteryInfo. The LATEST_CLICK_WARNING_VIEW_TIME preference gates the warning: set to now
 * it holds the warning back, and set to 0 it lets the warning appear. BatteryMonitor is
 * initialised before the first broadcast so that the service has a level when it is created.
 */
package vip.qufenqian.crayfish.power;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import app.core.battery.BatteryMonitor;
import app.core.battery.state.BatteryInfo;
import app.util.PrefsUtil;
import vip.qufenqian.powermaster.R;

@RunWith(RobolectricTestRunner.class)
public class PowerSaverServiceTest {

    /**
     * Sends an ordinary, non-sticky broadcast with a fixed temperature extra. It then idles the
     * main looper so that receivers registered on it have handled the broadcast before the caller
     * asserts anything.
     */
    private static void sendLevel(Application app, int level) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void postsTheBatteryNotificationThenTheWarningWhoseTapOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initialised before sendLevel so that the monitor is registered in time to hear the 80%
        // reading.
        BatteryMonitor.getInstance().init(app);
        sendLevel(app, 80);
        // A warning was just tapped: none is shown for five minutes.
        PrefsUtil.putLong(app, "LATEST_CLICK_WARNING_VIEW_TIME", System.currentTimeMillis());
        // Only create() is called; the foreground notification checked below already exists at
        // that point, without any start command.
        ServiceController<PowerSaverService> controller = Robolectric.buildService(PowerSaverService.class).create();
        PowerSaverService service = controller.get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.battery_notification_normal, notification.contentView.getLayoutId());
        // Inflates the RemoteViews so that the test can read the texts the notification would
        // display.
        View normal = notification.contentView.apply(app, null);
        assertEquals("当前电量:80%", ((TextView) normal.findViewById(R.id.tv_title)).getText().toString());

        // Long after that tap, the level falls to 15%: the low-battery warning replaces it.
        PrefsUtil.putLong(app, "LATEST_CLICK_WARNING_VIEW_TIME", 0L);
        // Sent after the timestamp has been reset, so this reading is the one that brings up the
        // warning.
        sendLevel(app, 15);
        notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.battery_notification_warning, notification.contentView.getLayoutId());
        View warning = notification.contentView.apply(app, null);
        assertEquals("电量低于20%", ((TextView) warning.findViewById(R.id.batteryWarnTitleTv)).getText().toString());
        assertEquals("超级省电", ((TextView) warning.findViewById(R.id.batteryWarnOperateTv)).getText().toString());

        // The saved intent inside the content PendingIntent is handed straight to the receiver,
        // standing in for the user's tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        new PowerSaverNotificationBroadcast().onReceive(app, tap);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SuperPowerSaverActivity.class.getName(), opened.getComponent().getClassName());
        // The tap dismisses the warning: the battery notification is back.
        assertEquals(R.layout.battery_notification_normal,
                shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
        // Ends the service's lifecycle inside this test.
        controller.destroy();
    }

    @Test
    public void estimateShowsTheWholeHoursAndTheMinutesLeft() {
        Application app = RuntimeEnvironment.getApplication();
        BatteryMonitor.getInstance().init(app);
        sendLevel(app, 80);
        // Holds the warning back so that the posted notification is the normal layout, which
        // carries the estimate.
        PrefsUtil.putLong(app, "LATEST_CLICK_WARNING_VIEW_TIME", System.currentTimeMillis());
        ServiceController<PowerSaverService> controller = Robolectric.buildService(PowerSaverService.class).create();
        // 3000 mAh at 50% drawing 1000 mA: one and a half hours.
        BatteryInfo info = new BatteryInfo();
        info.level = 50;
        info.capacity = 3000;
        info.current = 1000;
        // Calls the listener directly, skipping the broadcast path. The 1.5 hours split into 1
        // whole hour and 0.5 × 60 = 30 minutes.
        controller.get().onBatteryChanged(info);

        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        View normal = notification.contentView.apply(app, null);
        assertEquals("预计可用: 1小时30分钟", ((TextView) normal.findViewById(R.id.tv_content)).getText().toString());
        controller.destroy();
    }
}
