/*
 * Exercises QfqManager start-up. init stores a ChannelConfig, then initSdk fetches the ad config
 * and signs in against the server. Each registered callback receives one boolean per attempt with
 * the outcome. setUp clears the singleton's callbacks and sdkInitResult, which outlive a test,
 * then registers a callback that records every result.
 */
package vip.qfq.component.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.push.model.ChannelConfig;
import vip.qfq.sdk.ad.SdkTestSupport;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

@RunWith(RobolectricTestRunner.class)
public class QfqManagerTest extends SdkTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private final QfqManager manager = QfqManager.getInstance();
    /**
     * Collects each boolean passed to the callback, in order; tests compare the whole list, which
     * proves exactly one report per attempt.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // The manager is a singleton, so callbacks and the result left by earlier tests are
        // cleared before this one registers.
        manager.callbacks.clear();
        manager.sdkInitResult = null;
        manager.init(app, new ChannelConfig.Builder().withAppId("1001").withDefaultChannelId("store").build());
        manager.addCallback(results::add);
    }

    private void initSdk(boolean withPermission) {
        if (withPermission) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // init runs again with the config the manager already holds, after any permission grant
        // and before initSdk.
        manager.init(app, manager.getConfig());
        manager.initSdk(app);
        waitFor(() -> !results.isEmpty());
    }

    @Test
    public void initFetchesTheConfigAndCallbacksGetTrueAfterLogin() {
        initSdk(true);
        assertEquals(List.of(true), results);
        assertNotNull(QfqAdSdkCore.getInstance().getAdConfig());
        // The token the SDK holds must equal the one the server issued for this device id, which
        // proves the sign-in reached the server.
        assertEquals(server.users.byDevice(QfqAdSdkCore.getInstance().getDeviceId()).token,
                QfqAdSdkCore.getInstance().getUserToken());
        // The config has no label, the push secret: push is not started, so it has no channel.
        assertNull(app.getSystemService(NotificationManager.class).getNotificationChannel("common"));
    }

    @Test
    public void refusedServerGivesFalse() {
        // With the server stopped every request fails, so the single report is false.
        server.stop();
        initSdk(true);
        assertEquals(List.of(false), results);
    }

    @Test
    public void withoutPermissionFalseThenReloadSdkRetries() {
        initSdk(false);
        assertEquals(List.of(false), results);
        // The retry reports to the same callback, so the list grows to two and keeps the earlier
        // false first.
        manager.reloadSdk(app);
        waitFor(() -> results.size() == 2);
        assertEquals(List.of(false, true), results);
    }
}
