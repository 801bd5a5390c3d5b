package app.ui.usercenter;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.push.model.ChannelConfig;
import backend.BackendServer;
import backend.User;
import vip.qfq.component.sdk.QfqManager;
import vip.qfq.sdk.ad.startup.QfqAdSdk2;

/**
 * Test support: the app started as it starts (QfqManager with its config, SDK init and sign-in)
 * against a fresh backend stand-in, and waiting for answers that arrive on the main looper.
 */
public class UserTestSupport {

    public static final String PUSH_SECRET = "push-secret";

    /** Starts a server and the SDK, and waits until QfqManager reports the sign-in. */
    public static BackendServer startApp() throws Exception {
        return startApp(new BackendServer());
    }

    /** Starts the given server, then the SDK against it. */
    public static BackendServer startApp(BackendServer server) throws Exception {
        QfqAdSdk2.instance = null;
        QfqAdSdk2.initDone.set(false);
        QfqAdSdk2.configRequested.set(false);
        UserCenterManager.getInstance().homeSettingHelper.homeSettingLiveData.setValue(null);
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChannelConfig config = new ChannelConfig();
        config.setAppId("1001");
        config.setName("Saver");
        config.setLabel(PUSH_SECRET);
        config.setSecret(PUSH_SECRET);
        QfqManager manager = QfqManager.getInstance();
        manager.init(app, config);
        manager.initSdk(app);
        waitFor(() -> manager.sdkInitResult != null);
        assertTrue(manager.sdkInitResult);
        return server;
    }

    /** A video ad entry for the code in the server's config. */
    public static void addVideoAd(BackendServer server, String code) throws Exception {
        server.settings.adList.put(new JSONObject().put("adModule", code).put("channel", "csj")
                .put("adId", "945" + Math.abs(code.hashCode() % 1000000)).put("renderType", 1));
    }

    /** The signed-in user as the server keeps it. */
    public static User user(BackendServer server) {
        return server.users.byToken(QfqAdSdk2.getInstance().getUserToken());
    }

    /** Runs the main looper (its clock included) until the condition holds, at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
