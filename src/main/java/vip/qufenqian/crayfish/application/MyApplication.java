/*
 * Wires the app together at process start: it stores the instance for getInstance, then
 * initialises QfqManager with channel settings read from resources. It next starts QfqManager's
 * SDK and the splash manager. Last, it gives BatteryMonitor its ad host, JSON requester and scan
 * config.
 */
package vip.qufenqian.crayfish.application;

import android.app.Application;

import ad.bridge.AdHostImpl;
import ad.bridge.ApiRequestBridge;
import app.core.battery.BatteryMonitor;
import app.push.model.ChannelConfig;
import sdk.core.system.boost.ScanConfig;
import vip.qfq.component.sdk.QfqManager;
import vip.qfq.component.splash.QfqSplashManager;
import vip.qufenqian.powermaster.R;

/**
 * The app: builds the channel settings shipped as resources (the channel is the manifest's
 * UMENG_CHANNEL, which QfqManager reads), starts the SDK and the splash, and hands the ad host,
 * the JSON requester and the RAM scan config to the battery monitor.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any initialisation, so getInstance is already non-null during the calls
        // below.
        instance = this;

        QfqManager.getInstance().init(this, createChannelConfig());
        QfqManager.getInstance().initSdk(this);
        QfqSplashManager.getInstance().init(this);

        BatteryMonitor.getInstance().setAdHost(new AdHostImpl());
        BatteryMonitor.getInstance().setJsonRequester(new ApiRequestBridge());
        BatteryMonitor.getInstance().setScanConfig(new ScanConfig());
    }

    /**
     * Every value comes from resources, with the test-environment flag as a boolean resource, so
     * builds switch environments without code changes.
     */
    public ChannelConfig createChannelConfig() {
        ChannelConfig config = new ChannelConfig();
        config.setAppId(getString(R.string.qfq_config_app_id));
        config.setKey(getString(R.string.qfq_config_app_key));
        config.setLabel(getString(R.string.qfq_config_label));
        config.setSecret(getString(R.string.qfq_config_secret));
        config.setTestEnvironment(getResources().getBoolean(R.bool.qfq_config_test_environment));
        return config;
    }
}
