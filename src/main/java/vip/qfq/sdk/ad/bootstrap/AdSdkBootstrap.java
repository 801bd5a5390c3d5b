/*
 * Starts the analytics SDK with a resolved server address, at most once per process, guarded by a
 * static flag.
 */
package vip.qfq.sdk.ad.bootstrap;

import android.app.Application;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;

import vip.qfq.sdk.ad.inner.QfqSensorsUtil;
import vip.qfq.sdk.ad.outer.network.NetworkClient;

/**
 * Starts the analytics SDK once the first config has loaded; later calls do nothing.
 */
public class AdSdkBootstrap {

    private static boolean started;

    /**
     * synchronized makes the check and the setting of started one step, so two threads cannot both
     * start the SDK.
     */
    public static synchronized void init(Application application) {
        if (started) {
            return;
        }
        // The flag is set before starting, so a start that throws is not retried by later calls.
        started = true;
        SAConfigOptions options = new SAConfigOptions(NetworkClient.resolve(QfqSensorsUtil.SA_SERVER_URL));
        QfqSensorsUtil.initSensorSdk(application, options);
    }
}
