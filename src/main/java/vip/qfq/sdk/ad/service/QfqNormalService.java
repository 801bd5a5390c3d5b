/*
 * A started service that registers a receiver for ACTION_USER_PRESENT on its first start command
 * and passes each such broadcast to QfqInnerEventUtil.showNormalView. Later start commands, such
 * as those sent by the SDK's polling, find the receiver already set and only return START_STICKY,
 * so each instance has one receiver. onDestroy unregisters it and clears the field.
 */
package vip.qfq.sdk.ad.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import vip.qfq.sdk.ad.inner.QfqInnerEventUtil;

/**
 * Stays running and, each time the user unlocks the screen, asks for the lock-screen view
 * (QfqInnerEventUtil.showNormalView checks whether it may show).
 */
public class QfqNormalService extends Service {

    private BroadcastReceiver unlockReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (unlockReceiver == null) {
            unlockReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    QfqInnerEventUtil.showNormalView(context);
                }
            };
            registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
