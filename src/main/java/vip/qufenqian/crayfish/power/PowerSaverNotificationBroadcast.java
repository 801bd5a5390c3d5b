/*
 * Handles taps on the warning notification. For the PowerSaverNotificationClick action it passes
 * the type extra, or -1 when it is absent, to BatteryNavigator.openWarningTarget.
 */
package vip.qufenqian.crayfish.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.helper.BatteryNavigator;

public class PowerSaverNotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "PowerSaverNotificationClick".equals(intent.getAction())) {
            BatteryNavigator.openWarningTarget(context, intent.getIntExtra("type", -1));
        }
    }
}
