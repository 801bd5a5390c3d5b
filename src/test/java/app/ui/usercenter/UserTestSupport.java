/*
 * Brings the app up for user-center tests. startApp clears the cached home setting, starts a
 * BackendServer through startServer and grants storage permissions. It then gives QfqManager a
 * channel config whose label and secret are PUSH_SECRET, starts the SDK and blocks until the init
 * result is set. The returned server is the one the SDK talks to, so callers can seed or inspect
 * it.
 */
package app.ui.usercenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.push.model.ChannelConfig;
import backend.BackendServer;
import vip.qfq.component.sdk.QfqManager;
import vip.qfq.sdk.ad.SdkTestSupport;

/**
 * Test support: the app started as it starts (QfqManager with its config, SDK init and sign-in)
 * against a fresh backend stand-in; the rest comes from SdkTestSupport.
 */
public class UserTestSupport extends SdkTestSupport {

    public static final String PUSH_SECRET = "push-secret";

    /** Starts a server and the SDK, and waits until QfqManager reports the sign-in. */
    public static BackendServer startApp() throws Exception {
        return startApp(new BackendServer());
    }

    /** Starts the given server, then the SDK against it. */
    public static BackendServer startApp(BackendServer server) throws Exception {
        // Cleared first because the home setting lives on the UserCenterManager singleton, so a
        // value left by an earlier test would otherwise carry into this one.
        UserCenterManager.getInstance().homeSettingHelper.homeSettingLiveData.setValue(null);
        startServer(server);

        Application app = RuntimeEnvironment.getApplication();
        // Granted before initSdk: QfqManagerTest shows that without these permissions the first
        // init reports false.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChannelConfig config = new ChannelConfig();
        config.setAppId("1001");
        config.setName("Saver");
        // The label is set too; QfqManagerTest notes that a config without a label does not start
        // push.
        config.setLabel(PUSH_SECRET);
        config.setSecret(PUSH_SECRET);
        QfqManager manager = QfqManager.getInstance();
        manager.init(app, config);
        manager.initSdk(app);
        // waitFor polls until initSdk sets a non-null result, and the assertion after it fails the
        // caller's test unless that result is true.
        waitFor(() -> manager.sdkInitResult != null);
        assertTrue(manager.sdkInitResult);
        return server;
    }
}
